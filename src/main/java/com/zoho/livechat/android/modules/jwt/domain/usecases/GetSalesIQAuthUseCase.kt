/*
 * Reads the current auth from the repository and returns it wrapped in a SalesIQResult,
 * synchronously.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository
import com.zoho.livechat.android.modules.jwt.domain.entities.SalesIQAuth

internal class GetSalesIQAuthUseCase(private val authenticationRepository: AuthenticationRepository) {
    /**
     * Pairs with SetSalesIQAuthUseCase, which writes through the same repository's setAuth;
     * nothing is cached in this class.
     */
    internal operator fun invoke(): SalesIQResult<SalesIQAuth> {
        return authenticationRepository.getAuth()
    }
}
