/*
 * Forwards a press on this email transcript dialog button to a static ChatFragment handler,
 * passing the held string and the dialog but not the button index.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

class EmailTranscriptCancelListener(
    @JvmField val fragment: ChatFragment,
    @JvmField val value: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        ChatFragment.onEmailTranscriptCancel(fragment, value, dialogInterface)
    }
}
