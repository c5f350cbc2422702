package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.content.DialogInterface

/**
 * Holds the fragment so that closing the dialog by any route reaches its result handler.
 */
class MicrophonePermissionDialogDismissListener(@JvmField val fragment: ChatFragment) : DialogInterface.OnDismissListener {

    // Dismissing the dialog reports a cancelled result for request code 305.
    override fun onDismiss(dialogInterface: DialogInterface?) {
        // The intent is null, so the fragment's result handler must accept code 305 with no data.
        fragment.onActivityResult(305, Activity.RESULT_CANCELED, null)
    }
}
