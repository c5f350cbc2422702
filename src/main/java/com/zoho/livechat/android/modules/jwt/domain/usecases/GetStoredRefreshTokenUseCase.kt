/*
 * Fetches the stored refresh token string from the repository and returns the wrapped result as
 * is.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository

internal class GetStoredRefreshTokenUseCase(private val authenticationRepository: AuthenticationRepository) {
    /**
     * Synchronous; GetIsRefreshTokenExistsUseCase asks the same repository whether a token exists.
     */
    internal operator fun invoke(): SalesIQResult<String>{
        return authenticationRepository.getStoredRefreshToken()
    }
}
