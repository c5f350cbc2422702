/*
 * Looks up a chat by acknowledgement key and passes the result to the start-chat callback for that
 * key, either the visitor chat object or an unknown error.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError
import com.zoho.livechat.android.modules.conversations.ui.ConversationsHelper
import com.zoho.livechat.android.utils.FileDownloader
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun invokeStartChatCallbackAsync(acknowledgementKey: String) {
    // getChatWithAnyId can return null, and a null chat is reported as SalesIQError.UnknownError
    // below.
    val chat = LiveChatUtil.getChatWithAnyId(acknowledgementKey)
    // Either branch wraps its value in FileDownloader before passing it as data.
    ConversationsHelper.invokeStartChatCallback(
        ackId = acknowledgementKey,
        data = if (chat != null) FileDownloader(
            LiveChatUtil.getVisitorChatObject(chat)
        ) else FileDownloader(SalesIQError.UnknownError)
    )
}
