/*
 * Closes the dialog and then hands the held message to the fragment when a dialog button is
 * pressed.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

import com.zoho.livechat.android.modules.messages.domain.entities.Message

class BotFileUploadCardClickListener(
    @JvmField val fragment: ChatFragment,
    @JvmField val message: Message
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // With a null dialog, dismissal is skipped, but the fragment still receives the message.
        dialogInterface?.dismiss()
        fragment.onBotFileUploadCardClick(message)
    }
}
