/*
 * Turns a click on an item in the attachment dialog into a static ChatFragment call, passing the
 * held adapter, the fragment and the clicked position unchanged.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter

class AttachmentTypeClickListener(
    @JvmField val adapter: AttachmentDialogAdapter,
    @JvmField val fragment: ChatFragment
) : AttachmentDialogAdapter.DialogClickListener {

    override fun onItemClick(position: Int) {
        ChatFragment.onAttachmentTypeClick(adapter, fragment, position)
    }
}
