package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.salesiqembed.ktx.show
import kotlinx.coroutines.flow.collectLatest

internal class CollectEditMessageFlow(private val fragment: ChatFragment) {

    suspend fun run() {
        fragment.chatViewModel.currentEditMessage.collectLatest {
            // Runs on every change, entering or leaving edit mode, so the send and action buttons
            // match the current mode.
            fragment.setSendInputButtonState(false)
            fragment.setActionButtonState()
            if (it == null) {
                /* If currentEditMessage is empty, editMessage mode is closed,
                   So hide the editMessage On Screen View */
                fragment.chatViewHolder.separatorView.show()
                changeEditReplyLayoutHeight(fragment)

                /*if no message needs to get edited and has originalMessageContent text,
                  then set it to original one*/
                if (!fragment.chatViewModel.originalMessageContent.value.isNullOrEmpty()) {
                    // Restoring the draft typed before editing started takes priority over
                    // clearing the field for status 2.
                    fragment.chatViewHolder.msgEditText.setText(fragment.chatViewModel.originalMessageContent.value.toString())
                    // Moves the cursor to the end of the restored text.
                    fragment.chatViewHolder.msgEditText.setSelection(fragment.chatViewHolder.msgEditText.length())
                } else if (fragment.salesIQChat?.status == 2) {
                    /*Resetting the msgEdittext,
                      even if the user has some text in the editor*/
                    fragment.chatViewHolder.msgEditText.setText(null)
                }
            }
        }
    }
}
