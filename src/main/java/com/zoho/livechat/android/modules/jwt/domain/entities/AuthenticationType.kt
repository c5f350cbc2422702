/*
 * Lists the kinds of authentication request handed to the repository's authenticate call.
 */
package com.zoho.livechat.android.modules.jwt.domain.entities

internal enum class AuthenticationType {
    Initialisation,
    Renewal,
    ApiCallValidation
}
