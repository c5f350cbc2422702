/*
 * Asks the repository whether the current access token is valid and returns its wrapped answer
 * unchanged.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository

internal class GetIsAccessTokenValidUseCase(private val authenticationRepository: AuthenticationRepository) {
    /**
     * Not a suspend function, so the check runs synchronously on the caller's thread.
     */
    internal operator fun invoke(): SalesIQResult<Boolean>{
        return authenticationRepository.isAccessTokenValid()
    }
}
