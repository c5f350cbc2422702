/*
 * Closes the dialog it is attached to and does nothing else; the delete dialog uses it as its
 * cancel action.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

internal class MessageActionsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }
}
