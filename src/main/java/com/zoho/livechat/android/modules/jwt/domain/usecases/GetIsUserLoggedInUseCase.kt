/*
 * Reports the repository's logged-in state as a SalesIQResult, passing it through untouched.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository

internal class GetIsUserLoggedInUseCase(private val authenticationRepository: AuthenticationRepository) {
    /**
     * A plain synchronous call; callers must unwrap the result before using the Boolean.
     */
    internal operator fun invoke(): SalesIQResult<Boolean> {
        return authenticationRepository.isUserLoggedIn()
    }
}
