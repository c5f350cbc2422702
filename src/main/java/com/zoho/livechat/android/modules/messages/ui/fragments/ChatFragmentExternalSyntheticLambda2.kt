package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter

class ChatFragmentExternalSyntheticLambda2(
    @JvmField val adapter: AttachmentDialogAdapter,
    @JvmField val fragment: ChatFragment
) : AttachmentDialogAdapter.DialogClickListener {

    /**
     * Passes the tapped position, together with the adapter and fragment, to the fragment's
     * handler.
     */
    override fun onItemClick(position: Int) {
        ChatFragment.`$r8$lambda$hnHoWlsIlLAj1vbrzHwxA_s5Qc0`(adapter, fragment, position)
    }
}
