/*
 * Opens a fixed web address through the chat utility whenever the view is clicked.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

import com.zoho.livechat.android.utils.LiveChatUtil

class MobilistenLinkClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        LiveChatUtil.openUrl("https://mobilisten.io/")
    }
}
