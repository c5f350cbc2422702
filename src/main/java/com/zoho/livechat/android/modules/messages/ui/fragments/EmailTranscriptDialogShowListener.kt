/*
 * Prepares the email transcript dialog once it appears: it tints the positive button with the
 * theme's accent color and schedules the email field to take focus and open the keyboard.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.lascade.marinetracker.R
import com.zoho.livechat.android.utils.ResourceUtil

class EmailTranscriptDialogShowListener(
    @JvmField val alertDialog: AlertDialog,
    @JvmField val fragment: ChatFragment,
    @JvmField val linearLayout: LinearLayout,
    @JvmField val editText: EditText
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        // AlertDialog.getButton can return null before the dialog is shown, so the tint is applied
        // inside this show callback.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorAttribute(fragment.context, R.attr.colorAccent))
        // Posted on the layout with an 80 ms delay, so that focus and the keyboard are requested
        // after this show callback has returned.
        linearLayout.postDelayed(FocusAndShowKeyboardRunnable(editText), 80L)
    }
}
