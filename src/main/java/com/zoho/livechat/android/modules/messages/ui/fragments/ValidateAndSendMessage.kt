/*
 * Completes a message send after validation, and the callback always hears the result first. A
 * failed check shows the optional error toast and stops. A passing check clears the draft, syncs
 * the chat on Dispatchers.IO and empties the input box, then sends the text as a form message or a
 * plain message.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.widget.Toast
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.livechat.android.utils.SalesIQCache
import com.zoho.salesiqembed.ktx.toLongOr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.validateAndSendMessage(
    validationCallback: ((Boolean) -> Unit)?,
    validationStatus: Boolean,
    isFormMessage: Boolean,
    enteredTextMessage: String?,
    errorMessage: String?
) {
    validationCallback?.invoke(validationStatus)
    if (!validationStatus) {
        errorMessage?.let { MobilistenUtil.showToast(Toast.LENGTH_SHORT, it) }
        return
    }

    var text = enteredTextMessage

    // Cleared before the sync below so the stored chat no longer keeps the draft.
    salesIQChat?.draft = ""
    var isNewConversation = true
    var thresholdMillis: Long? = null

    // Department-only form replies post the typed text locally, then send the chat's department
    // name as a continuing conversation, with the local message id as the threshold.
    if (isFormMessage && LiveChatUtil.hasOnlyDepartmentsSuggestions(SalesIQCache.currentSalesIQFormMessage) && salesIQChat?.departmentName != null && salesIQChat?.departmentName?.isNotEmpty() == true) {
        val message = getNewMessageInstance(salesIQChat, text)
        if (message != null) {
            thresholdMillis = message.id.toLongOr()
            chatViewModel.addMessageAsync(message, firstCompletelyVisibleItemPosition == 0)
        }
        text = salesIQChat?.departmentName
        isNewConversation = false
    }
    withContext(Dispatchers.IO) {
        syncSalesIQChat()
    }
    chatViewHolder.msgEditText.setText("")
    if (text != null) {
        if (isFormMessage) {
            sendFormMessage(
                text, isNewConversation,
                thresholdMillis
            )
        } else {
            sendMessage(text)
        }
    }
}
