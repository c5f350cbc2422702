/*
 * Maps a server error code to the message a screen shows, per module. getErrorData takes the
 * module's list and returns the first entry whose code equals the error's code. It falls back to
 * Unknown (-1) when nothing matches, including when the error has no code. For example, 1102 under
 * Messages gives MessageSendingFailed, but under Conversations it gives Unknown.
 */
package com.zoho.livechat.android.modules.common.ui.entities

import androidx.annotation.StringRes
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.common.result.SalesIQResult

/** The error catalogue: server error codes per module and the message the screen shows for each. */
sealed class SalesIQError(val code: Int, @StringRes val stringResourceId: Int) {
    enum class Module { Conversations, Messages }

    object Unknown : SalesIQError(-1, R.string.mobilisten_general_failure_error)

    sealed class Conversations(code: Int, @StringRes stringResourceId: Int) : SalesIQError(code, stringResourceId) {
        object LeaveAsMissedConversationEmbedOnline : Conversations(1201, R.string.mobilisten_general_failure_error)
    }

    sealed class Messages(code: Int, @StringRes stringResourceId: Int) : SalesIQError(code, stringResourceId) {
        object MessageAlreadyDelivered : Messages(1101, R.string.mobilisten_general_failure_error)
        object MessageSendingFailed : Messages(1102, R.string.mobilisten_error_message_sending_failed)
        object NoConversationDetailsFoundForGivenId : Messages(1103, R.string.mobilisten_error_no_conversation)
    }

    companion object {
        /**
         * This map is built on first use; an error object not listed here is never returned by
         * getErrorData.
         */
        private val all by lazy {
            mapOf(
                Module.Conversations to listOf(Conversations.LeaveAsMissedConversationEmbedOnline),
                Module.Messages to listOf(
                    Messages.MessageAlreadyDelivered, Messages.MessageSendingFailed, Messages.NoConversationDetailsFoundForGivenId
                ),
            )
        }

        fun getErrorData(error: SalesIQResult.Error, module: Module): SalesIQError =
            all[module]?.firstOrNull { it.code == error.code } ?: Unknown
    }
}
