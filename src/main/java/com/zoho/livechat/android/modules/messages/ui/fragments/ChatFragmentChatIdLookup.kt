/*
 * Resolves a chat from its chat id through LiveChatUtil.getChat on each lookup call; the result
 * may be null.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal class ChatFragmentChatIdLookup(private val chatId: String?) {
    fun lookup(): SalesIQChat? = LiveChatUtil.getChat(chatId)
}
