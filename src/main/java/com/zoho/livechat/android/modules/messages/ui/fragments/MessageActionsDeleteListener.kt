/*
 * Handles the confirm button of the delete-message dialog. It closes the dialog, then routes
 * deletion through the fragment's view model based on the message's state.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.bottomsheets.MessageActionsBottomSheet

internal class MessageActionsDeleteListener(
    private val data: MessageActionsBottomSheet.MessageOperationData,
    private val fragment: ChatFragment
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        val message = data.message

        when {
            // For a message with a conversation id, failed sends are removed by chat id and id
            // with the flag true. Every other status is deleted on the server by conversation id
            // and uniqueID.
            message?.conversationId != null -> {
                if (message.status == Message.Status.Failure) {
                    fragment.chatViewModel.deleteMessage(
                        message.chatId,
                        message.id,
                        true
                    )
                } else {
                    fragment.chatViewModel.deleteMessageFromRemote(
                        message.conversationId!!,
                        message.uniqueID
                    )
                }
            }
            // A message without a conversation id is deleted by chat id and id only. A null
            // message gets nothing beyond the dismiss.
            message != null -> {
                fragment.chatViewModel.deleteMessage(message.chatId, message.id)
            }
        }
    }
}
