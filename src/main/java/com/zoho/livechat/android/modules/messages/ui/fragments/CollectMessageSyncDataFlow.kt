/*
 * Each sync-data emission reloads the messages the view model already holds into the adapter, then
 * calls readMessageInServerIfPossible.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import kotlinx.coroutines.flow.collectLatest

internal class CollectMessageSyncDataFlow(private val fragment: ChatFragment) {

    suspend fun run() {
        fragment.chatViewModel.messagesSyncDataStateFlow.collectLatest {
            // A null messages value skips the reload, but the server call below still runs.
            fragment.chatViewModel.messagesStateFlow.value?.let { fragment.loadMessagesToAdapter(it) }
            readMessageInServerIfPossible(fragment)
        }
    }
}
