/*
 * Collects the view model's messages state and hands each value to a MessagesStateCollector bound
 * to the fragment; collectLatest cancels unfinished handling when a newer value arrives.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import kotlinx.coroutines.flow.collectLatest

internal class CollectMessagesFlow(private val fragment: ChatFragment) {

    suspend fun run() {
        val messagesStateFlow = fragment.chatViewModel.messagesStateFlow
        messagesStateFlow.collectLatest(
            action = MessagesStateCollector(fragment)
        )
    }
}
