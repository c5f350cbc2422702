/*
 * Stores the given auth through the repository's setAuth, the write counterpart of
 * GetSalesIQAuthUseCase.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository
import com.zoho.livechat.android.modules.jwt.domain.entities.SalesIQAuth

internal class SetSalesIQAuthUseCase (
    private val authenticationRepository: AuthenticationRepository
){
    /**
     * Returns nothing, so callers get no result to check from this call.
     */
    internal operator fun invoke(salesIQAuth: SalesIQAuth) {
        authenticationRepository.setAuth(salesIQAuth)
    }
}
