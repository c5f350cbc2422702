/*
 * Delegates logout to the repository's suspending logout call and hands back its Unit result.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository

internal class LogOutUseCase (private val authenticationRepository: AuthenticationRepository) {
    /**
     * Must run inside a coroutine; only success or failure matters, carried by the SalesIQResult.
     */
    internal suspend operator fun invoke(): SalesIQResult<Unit>{
        return authenticationRepository.logout()
    }
}
