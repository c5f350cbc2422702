/*
 * Suspend wrappers on ChatFragment: one shows the upload size-limit dialog, and one clears input
 * focus and then scrolls to the bottom.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

internal suspend fun ChatFragment.showFileUploadSizeExceeded() {
    showFileUploadSizeExceededDialog()
}

internal suspend fun ChatFragment.clearMessageFocusAndScrollToBottom() {
    chatViewHolder.msgEditText.clearFocus()
    scrollToBottom()
}
