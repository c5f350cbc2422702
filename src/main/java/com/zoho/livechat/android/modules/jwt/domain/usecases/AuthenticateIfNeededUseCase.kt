/*
 * Passes the given auth and request kind straight to the repository's authenticate call and
 * returns its result unchanged.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository
import com.zoho.livechat.android.modules.jwt.domain.entities.AuthenticationType
import com.zoho.livechat.android.modules.jwt.domain.entities.SalesIQAuth

internal class AuthenticateIfNeededUseCase(private val authenticationRepository: AuthenticationRepository) {
    /**
     * Suspending, so it must be called from a coroutine; success or failure comes back as the
     * repository's SalesIQResult, with no checks or retries added here.
     */
    internal suspend operator fun invoke(salesIQAuth: SalesIQAuth, authenticationType: AuthenticationType) : SalesIQResult<SalesIQAuth> {
        return authenticationRepository.authenticate(salesIQAuth,authenticationType)
    }
}
