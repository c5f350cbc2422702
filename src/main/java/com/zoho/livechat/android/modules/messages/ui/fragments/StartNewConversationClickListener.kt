/*
 * Forwards a press on the start-new-conversation dialog button to a static ChatFragment handler
 * with the held chat and fragment; the dialog is not passed.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

import com.zoho.livechat.android.models.SalesIQChat

class StartNewConversationClickListener(
    @JvmField val chat: SalesIQChat,
    @JvmField val fragment: ChatFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        ChatFragment.onStartNewConversationClick(chat, fragment)
    }
}
