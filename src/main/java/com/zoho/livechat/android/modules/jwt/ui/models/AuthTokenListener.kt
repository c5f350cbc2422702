/*
 * Declares an empty internal interface with no methods to implement.
 */
package com.zoho.livechat.android.modules.jwt.ui.models

internal interface AuthTokenListener
