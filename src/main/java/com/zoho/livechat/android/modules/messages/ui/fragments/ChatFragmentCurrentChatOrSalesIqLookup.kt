/*
 * Looks up the chat for the fragment's current chat id and falls back to the fragment's
 * salesIQChat when that lookup returns null.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

internal class ChatFragmentCurrentChatOrSalesIqLookup(private val fragment: ChatFragment) {
    fun lookup(): SalesIQChat? = LiveChatUtil.getChat(fragment.currentChatId) ?: fragment.salesIQChat
}
