/*
 * Returns the shared ConversationsRepository, building it from the application context on first
 * call and caching it in ConversationsRepository.instance under its lock.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.provider.MobilistenInitProvider

internal object ConversationsRepositoryProvider : () -> ConversationsRepository {
    override fun invoke(): ConversationsRepository {
        val context = MobilistenInitProvider.application()!!
        // The null check and the assignment both happen inside the lock, so two threads cannot
        // each build a repository.
        return synchronized(ConversationsRepository.lock) {
            ConversationsRepository.instance ?: ConversationsRepository(context)
                .also { ConversationsRepository.instance = it }
        }
    }
}
