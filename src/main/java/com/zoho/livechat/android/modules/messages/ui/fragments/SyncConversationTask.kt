package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.provider.CursorUtility

/**
 * Syncs the fragment's current chat conversation through CursorUtility.
 */
internal class SyncConversationTask(private val fragment: ChatFragment) {
    suspend operator fun invoke() {
        // Passes the chat as it is, which may be null.
        CursorUtility.syncConversation(fragment.salesIQChat)
    }
}
