/*
 * Pushes message transfer progress from the view model into the chat list, refreshing only the
 * rows whose messages are found in the adapter.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import kotlinx.coroutines.flow.collectLatest

internal class CollectMessageProgressFlow(private val fragment: ChatFragment) {

    suspend fun run() {
        fragment.chatViewModel.messageDataTransferProgressStateFlow.collectLatest { list ->
            list.forEach {
                // A null adapter gives -1 through the elvis, so that entry is skipped like an
                // unknown message.
                val position = fragment.messagesAdapter?.getPosition(it.messageId) ?: -1
                if (position != -1) {
                    // The payload list lets the adapter do a partial bind carrying the Progress
                    // tag, message id and progress value, rather than rebinding the whole row.
                    fragment.messagesAdapter?.notifyItemChanged(
                        position,
                        listOf(
                            MessagesAdapter.Payload.Progress,
                            it.messageId, it.progress
                        )
                    )
                }
            }
        }
    }
}
