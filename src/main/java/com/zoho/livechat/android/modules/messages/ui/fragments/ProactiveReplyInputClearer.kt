package com.zoho.livechat.android.modules.messages.ui.fragments

/**
 * Clears the message input field when invoked with true.
 */
internal class ProactiveReplyInputClearer(private val fragment: ChatFragment) : (Boolean) -> Unit {
    override fun invoke(isClosed: Boolean) {
        // A false value leaves the typed text untouched.
        if (isClosed) fragment.chatViewHolder.msgEditText.setText("")
    }
}
