/*
 * Forwards a dialog button press to ChatFragment's department handler with the held string; the
 * dialog and the pressed button index are ignored.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

class DepartmentClickListener(
    @JvmField val fragment: ChatFragment,
    @JvmField val value: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        ChatFragment.onDepartmentClick(fragment, value)
    }
}
