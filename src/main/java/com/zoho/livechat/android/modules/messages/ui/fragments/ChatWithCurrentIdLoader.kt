package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Loads the chat for the fragment's current chat id.
 */
internal class ChatWithCurrentIdLoader(private val fragment: ChatFragment) {
    /**
     * Returns null when no chat matches the current id, so callers must handle absence.
     */
    suspend operator fun invoke(): SalesIQChat? = LiveChatUtil.getChat(fragment.currentChatId)
}
