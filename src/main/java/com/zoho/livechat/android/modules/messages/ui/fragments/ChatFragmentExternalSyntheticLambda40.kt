package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

class ChatFragmentExternalSyntheticLambda40(
    @JvmField val fragment: ChatFragment,
    @JvmField val value: String
) : DialogInterface.OnCancelListener {

    /**
     * Cancelling with back or an outside touch still delivers the captured string.
     */
    override fun onCancel(dialogInterface: DialogInterface?) {
        ChatFragment.`$r8$lambda$3M3WZiZRv1mguXTTCszfZaa7rK8`(fragment, value)
    }
}
