package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.ViewTreeObserver

class ChatFragmentExternalSyntheticLambda20(@JvmField val fragment: ChatFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Runs on every layout pass while registered, not only once.
     */
    override fun onGlobalLayout() {
        ChatFragment.`$r8$lambda$8ibFQQix4gKk0LEhDbKU3Gj_n0E`(fragment)
    }
}
