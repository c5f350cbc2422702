/*
 * Runs the JWT use cases against the ChatServer that LiveChatTest starts, with all of them sharing
 * one AuthenticationRepository. signIn authenticates user1 with a token and returns the saved
 * auth, and the other use cases then read the access and refresh tokens it stored. The tests cover
 * validity, renewal after an expired access token, logout, and a sign-in with an empty token,
 * checking error codes 1301 and 1302.
 */
package com.zoho.livechat.android.modules.jwt.domain.usecases

import com.zoho.livechat.android.LiveChatTest
import com.zoho.livechat.android.modules.jwt.data.AuthenticationRepository
import com.zoho.livechat.android.modules.jwt.domain.entities.AuthenticationType
import com.zoho.livechat.android.modules.jwt.domain.entities.SalesIQAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticationUseCasesTest : LiveChatTest() {
    private val repository by lazy { AuthenticationRepository(RuntimeEnvironment.getApplication()) }
    private val authenticate by lazy { AuthenticateIfNeededUseCase(repository) }

    private fun signIn() = runBlocking { authenticate(SalesIQAuth("user1", "a.b.c"), AuthenticationType.Initialisation).data }

    @Test
    fun authenticateKeepsTheTokensThatTheChecksAndRenewalUse() = runBlocking {
        val auth = signIn()
        assertTrue(GetIsAccessTokenValidUseCase(repository)().data)
        assertTrue(GetIsRefreshTokenExistsUseCase(repository)().data)
        assertTrue(GetIsUserLoggedInUseCase(repository)().data)
        assertEquals(auth, GetSalesIQAuthUseCase(repository)().data)
        assertEquals(auth.refreshToken, GetStoredRefreshTokenUseCase(repository)().data)
        // With a valid access token, ApiCallValidation returns the same access token rather than a
        // new one.
        assertEquals(auth.accessToken, authenticate(auth, AuthenticationType.ApiCallValidation).data.accessToken)

        // An accessTokenExpiry of 0 makes the stored token invalid. The next ApiCallValidation
        // must then renew it, giving a new access token with the same refresh token.
        SetSalesIQAuthUseCase(repository)(auth.copy(accessTokenExpiry = 0))
        assertFalse(GetIsAccessTokenValidUseCase(repository)().data)
        val renewed = authenticate(auth, AuthenticationType.ApiCallValidation).data
        assertNotEquals(auth.accessToken, renewed.accessToken)
        assertEquals(auth.refreshToken, renewed.refreshToken)
        assertTrue(GetIsAccessTokenValidUseCase(repository)().data)
    }

    @Test
    fun logOutRevokesTheRefreshTokenAndForgetsTheVisitor() = runBlocking {
        val auth = signIn()
        assertTrue(LogOutUseCase(repository)().isSuccess)
        assertFalse(GetIsUserLoggedInUseCase(repository)().data)
        assertFalse(GetIsRefreshTokenExistsUseCase(repository)().data)
        // After logout, reading the stored refresh token gives error 1301.
        assertEquals(1301, GetStoredRefreshTokenUseCase(repository)().error?.code)

        // The old auth is stored again, yet renewal with its refresh token still fails with 1301,
        // so logout took effect beyond the local store.
        SetSalesIQAuthUseCase(repository)(auth)
        assertEquals(1301, authenticate(auth, AuthenticationType.Renewal).error?.code)
    }

    @Test
    fun authenticationWithoutAJwtFailsAndKeepsNothing() = runBlocking {
        // An empty token fails with 1302 and stores nothing, so reading the auth then gives 1301.
        assertEquals(1302, authenticate(SalesIQAuth("user1", ""), AuthenticationType.Initialisation).error?.code)
        assertFalse(GetIsUserLoggedInUseCase(repository)().data)
        assertEquals(1301, GetSalesIQAuthUseCase(repository)().error?.code)
    }
}
