/*
 * Forwards every global layout pass of the observed view tree to ChatFragment's static
 * layout-change handler, together with the held fragment.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.ViewTreeObserver

class ChatLayoutChangeListener(@JvmField val fragment: ChatFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        ChatFragment.onChatLayoutChange(fragment)
    }
}
