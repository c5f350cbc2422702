/*
 * Looks up a chat by chat id through LiveChatUtil.getChat whenever lookup is called; callers must
 * handle null.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal class ChatFragmentChatLookup(private val chatId: String?) {
    fun lookup(): SalesIQChat? = LiveChatUtil.getChat(chatId)
}
