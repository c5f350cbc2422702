package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

class ChatFragmentExternalSyntheticLambda35(@JvmField val fragment: ChatFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // The clicked view is passed on together with the fragment.
        ChatFragment.`$r8$lambda$Una_mTsUdPtxkz90LSWM8_HKUkQ`(view, fragment)
    }
}
