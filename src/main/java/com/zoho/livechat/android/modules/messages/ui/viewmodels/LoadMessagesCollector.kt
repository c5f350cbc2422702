/*
 * Collects each emitted message list for a ChatViewModel. It publishes the list to the view
 * model's message state and marks the first emission after the initial transcript call. It also
 * launches a separate coroutine that clears reply/edit state when the message being replied to or
 * edited is deleted.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.messages.domain.entities.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class LoadMessagesCollector(private val scope: CoroutineScope, private val viewModel: ChatViewModel) : FlowCollector<List<Message>> {
    override suspend fun emit(value: List<Message>) {
        // This check is launched and not awaited, so it may finish after the state flow below has
        // been updated.
        scope.launch {
            // Reset the reply/edit state when the message being replied to or edited has been deleted
            value.find { it.uniqueID == viewModel.replyMessageUId.value || it.uniqueID == viewModel.currentEditMessage.value?.uniqueID }?.let { repliedMessage ->
                if (repliedMessage.isDeleted == true) {
                    viewModel.resetMessageActionState()
                }
            }
        }
        viewModel.messagesMutableStateFlow.value = value
        // The flag is set once, on the first emission after the transcript call completes, and
        // later emissions leave it true.
        if (viewModel.isInitialTranscriptCallCompleted && !viewModel.isMessagesReceivedAfterFirstApi) {
            viewModel.isMessagesReceivedAfterFirstApi = true
        }
    }
}
