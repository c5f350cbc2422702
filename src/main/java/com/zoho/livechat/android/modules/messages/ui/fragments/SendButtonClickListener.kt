/*
 * Forwards each click on the send button to ChatFragment's static handler with the held fragment.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

class SendButtonClickListener(@JvmField val fragment: ChatFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ChatFragment.onSendButtonClick(fragment)
    }
}
