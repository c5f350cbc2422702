package com.zoho.livechat.android.modules.common.ui.result.entities

/** The errors the host app gets from a start-chat call. */
sealed class SalesIQError(val code: Int, val message: String?) {
    object UnknownError : SalesIQError(600, "Unknown error")
    object NoBotsAvailable : SalesIQError(6, "No bots available")
    /**
     * Carries the code and message as received, for errors without an object of their own.
     */
    class DynamicError(code: Int, message: String?) : SalesIQError(code, message)
}
