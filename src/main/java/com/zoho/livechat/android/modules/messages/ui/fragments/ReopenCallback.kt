/*
 * Reports the result of reopening a chat. On success it loads the visitor chat for the fragment's
 * conversation id and passes it to the start-chat callback. On error it passes a SalesIQError to
 * that callback and shows an error dialog. onComplete clears the view model's chat-opening flag
 * and triggers its async start-chat callback.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.api.ApiResponseCallback
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.FileDownloader
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callback passed to the ReOpen thread for the reopen question.
 */
internal class ReopenCallback(
    private val fragment: ChatFragment,
    private val reopenQuestion: Message,
) : ApiResponseCallback {

    override fun onSuccess() {
        fragment.lifecycleScope.launch {
            // The chat lookup runs on Dispatchers.IO. If no chat matches the conversation id or
            // the conversion yields null, the coroutine ends without invoking the callback.
            val chat = withContext(Dispatchers.IO) {
                LiveChatUtil.getChatWithAnyId(fragment.salesIQChat?.convID)?.let { LiveChatUtil.getVisitorChatObject(it) }
            }
            val visitorChat = chat ?: return@launch
            ConversationsHelper.invokeStartChatCallback(fragment.salesIQChat?.convID!!, FileDownloader(visitorChat))
        }
    }

    override fun onError(errorCode: Int, title: String?, errorMessage: String?) {
        val chat = fragment.salesIQChat
        // The error is forwarded only when a conversation id exists. The dialog below is shown
        // either way.
        if (chat?.convID != null) {
            fragment.lifecycleScope.launch {
                ConversationsHelper.invokeStartChatCallback(
                    fragment.salesIQChat?.convID!!,
                    FileDownloader(
                        SalesIQError.DynamicError(
                            errorCode,
                            errorMessage
                        )
                    )
                )
            }
        }
        fragment.showErrorDialog(title, errorCode)
    }

    override fun onComplete() {
        fragment.chatViewModel.isChatOpeningApiInProgress = false
        fragment.chatViewModel.invokeStartChatCallbackAsync(fragment.salesIQChat?.convID ?: reopenQuestion.acknowledgementKey ?: "")
    }
}
