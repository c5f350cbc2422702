/*
 * Reads the fragment's currentChatId each time lookup runs, not at construction, and resolves it
 * with LiveChatUtil.getChat.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal class ChatFragmentCurrentChatLookup(private val fragment: ChatFragment) {
    fun lookup(): SalesIQChat? = LiveChatUtil.getChat(fragment.currentChatId)
}
