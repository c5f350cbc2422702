/*
 * Keeps the visitor's authentication as JSON in the settings and exchanges it with the server.
 * authenticate posts either a refresh token or the user id and JWT, then stores the copy carrying
 * the new tokens; logout revokes the refresh token before forgetting the authentication. Every
 * other member reads the stored copy afresh through the same property, so no copy is held in
 * memory.
 */
package com.zoho.livechat.android.modules.jwt.data

import android.content.Context
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.jwt.domain.entities.AuthenticationType
import com.zoho.livechat.android.modules.jwt.domain.entities.SalesIQAuth

/** The visitor's authentication: the host app's JWT exchanged on the server for tokens, kept in the settings. */
internal class AuthenticationRepository(context: Context) {
    /**
     * Each read parses the saved JSON again, and each write serialises the whole value; a null
     * value is written as a null string under KEY.
     */
    private var stored: SalesIQAuth?
        get() = DataModule.preferences.getString(KEY, null)?.let { DataModule.gson.fromJson(it, SalesIQAuth::class.java) }
        set(value) = DataModule.preferences.edit().putString(KEY, value?.let { DataModule.gson.toJson(it) }).apply()

    /** Initialisation signs in with the JWT; renewal uses the refresh token; validation renews only an expired access token. */
    suspend fun authenticate(salesIQAuth: SalesIQAuth, authenticationType: AuthenticationType): SalesIQResult<SalesIQAuth> {
        val current = stored
        // If the access token is still valid, the stored copy is returned with no request; every
        // other case calls the server.
        if (authenticationType == AuthenticationType.ApiCallValidation && isAccessTokenValid().data) return SalesIQResult.success(current!!)
        // Initialisation ignores any stored refresh token and so always signs in with the user id
        // and JWT; other types do the same only when no refresh token is stored.
        val refreshToken = current?.refreshToken.takeIf { authenticationType != AuthenticationType.Initialisation }
        val body = if (refreshToken != null) mapOf("refresh_token" to refreshToken) else mapOf("user_id" to salesIQAuth.userId, "jwt" to salesIQAuth.jwt)
        // expires_in is in seconds, so 3600 gives an expiry of now plus 3,600,000 ms. The user id
        // and JWT come from the passed-in salesIQAuth, not from the stored copy.
        return ApiClient.request("POST", "/visitor/authenticate", body).map { json ->
            salesIQAuth.copy(
                accessToken = json.get("access_token").asString,
                refreshToken = json.get("refresh_token").asString,
                accessTokenExpiry = System.currentTimeMillis() + json.get("expires_in").asLong * 1000,
            ).also { stored = it }
        }
    }

    /**
     * The default expiry of 0 is never valid.
     */
    fun isAccessTokenValid(): SalesIQResult<Boolean> =
        SalesIQResult.success(stored?.let { it.accessToken != null && it.accessTokenExpiry > System.currentTimeMillis() } == true)

    fun isRefreshTokenExists(): SalesIQResult<Boolean> = SalesIQResult.success(stored?.refreshToken != null)

    fun isUserLoggedIn(): SalesIQResult<Boolean> = SalesIQResult.success(stored != null)

    fun getAuth(): SalesIQResult<SalesIQAuth> =
        stored?.let { SalesIQResult.success(it) } ?: SalesIQResult.failure(SalesIQResult.Error(NOT_AUTHENTICATED, "No visitor authentication"))

    fun getStoredRefreshToken(): SalesIQResult<String> =
        stored?.refreshToken?.let { SalesIQResult.success(it) } ?: SalesIQResult.failure(SalesIQResult.Error(NOT_AUTHENTICATED, "No refresh token"))

    /** Revokes the refresh token on the server, then forgets the authentication. */
    suspend fun logout(): SalesIQResult<Unit> {
        val refreshToken = stored?.refreshToken
        val response = if (refreshToken == null) SalesIQResult.success(Unit) else ApiClient.request("POST", "/visitor/logout", mapOf("refresh_token" to refreshToken)).map { }
        // The authentication is forgotten only when revocation succeeded or there was no refresh
        // token to revoke.
        if (response.isSuccess) stored = null
        return response
    }

    fun setAuth(salesIQAuth: SalesIQAuth) {
        stored = salesIQAuth
    }

    private companion object {
        const val KEY = "visitor_auth"
        const val NOT_AUTHENTICATED = 1301
    }
}
