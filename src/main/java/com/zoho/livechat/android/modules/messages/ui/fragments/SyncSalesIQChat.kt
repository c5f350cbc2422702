/*
 * Hands the fragment's current salesIQChat to CursorUtility.syncConversation as a suspend
 * extension.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.provider.CursorUtility

internal suspend fun ChatFragment.syncSalesIQChat() {
    CursorUtility.syncConversation(salesIQChat)
}
