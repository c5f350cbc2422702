/*
 * Returns the repository's wrapped answer on whether a refresh token is present, adding no logic
 * of its own.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository

internal class GetIsRefreshTokenExistsUseCase(private val authenticationRepository: AuthenticationRepository) {
    /**
     * Runs synchronously on the caller's thread, since it is not a suspend function.
     */
    internal operator fun invoke(): SalesIQResult<Boolean> {
        return authenticationRepository.isRefreshTokenExists()
    }
}
