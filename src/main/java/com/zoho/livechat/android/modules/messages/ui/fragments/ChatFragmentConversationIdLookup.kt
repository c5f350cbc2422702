/*
 * Resolves a chat from a conversation id through LiveChatUtil.getChatFromConvID; lookup may return
 * null, so callers must handle absence.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal class ChatFragmentConversationIdLookup(private val conversationId: String?) {
    fun lookup(): SalesIQChat? = LiveChatUtil.getChatFromConvID(conversationId)
}
