package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

class ChatFragmentExternalSyntheticLambda39(
    @JvmField val fragment: ChatFragment,
    @JvmField val value: String
) : DialogInterface.OnClickListener {

    /**
     * The dialog is passed along with the string; the button index is ignored.
     */
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        ChatFragment.`$r8$lambda$vAmWjtN52oxZJEH2Pr5UjfjRJnw`(fragment, value, dialogInterface)
    }
}
