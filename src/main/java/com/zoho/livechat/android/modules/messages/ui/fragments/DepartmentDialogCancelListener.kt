/*
 * Reports a cancelled department dialog to a static ChatFragment handler along with the held
 * string; the cancelled dialog itself is not passed on.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

class DepartmentDialogCancelListener(
    @JvmField val fragment: ChatFragment,
    @JvmField val value: String
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialogInterface: DialogInterface?) {
        ChatFragment.onDepartmentDialogCancel(fragment, value)
    }
}
