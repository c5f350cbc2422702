package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

class ChatFragmentExternalSyntheticLambda29(@JvmField val fragment: ChatFragment) : View.OnClickListener {

    /**
     * The clicked view is ignored; only the fragment is passed on.
     */
    override fun onClick(view: View) {
        ChatFragment.`$r8$lambda$hmBtqo7twyPWZMY5zlh8_IqAfus`(fragment)
    }
}
