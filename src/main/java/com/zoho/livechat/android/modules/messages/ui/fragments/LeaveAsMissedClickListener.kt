/*
 * Forwards a press on the leave-as-missed dialog button to a static ChatFragment handler, passing
 * the held chat, the fragment and the dialog itself.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

import com.zoho.livechat.android.models.SalesIQChat

class LeaveAsMissedClickListener(
    @JvmField val chat: SalesIQChat,
    @JvmField val fragment: ChatFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        ChatFragment.onLeaveAsMissedClick(chat, fragment, dialogInterface)
    }
}
