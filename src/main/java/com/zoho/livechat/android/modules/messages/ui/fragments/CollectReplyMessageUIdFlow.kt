/*
 * When the reply target id becomes null, the separator is shown again and the edit/reply layout
 * height is recomputed; non-null values do nothing here.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.salesiqembed.ktx.show
import kotlinx.coroutines.flow.collectLatest

internal class CollectReplyMessageUIdFlow(private val fragment: ChatFragment) {

    suspend fun run() {
        fragment.chatViewModel.replyMessageUId.collectLatest {
            if (it == null) {
                fragment.chatViewHolder.separatorView.show()
                changeEditReplyLayoutHeight(fragment)
            }
        }
    }
}
