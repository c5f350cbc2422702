package com.zoho.livechat.android.modules.jwt.domain.entities

/** A visitor's authentication: the host app's user id and JWT, and the tokens the server grants. */
data class SalesIQAuth(
    val userId: String,
    val jwt: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val accessTokenExpiry: Long = 0,
)
