/*
 * Forwards a click on the connected-to banner to a static ChatFragment handler, passing the view
 * holder and the fragment captured at construction.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

import com.zoho.livechat.android.ui.ChatViewHolder

class ConnectedToBannerClickListener(
    @JvmField val chatViewHolder: ChatViewHolder,
    @JvmField val fragment: ChatFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        ChatFragment.onConnectedToBannerClick(chatViewHolder, fragment)
    }
}
