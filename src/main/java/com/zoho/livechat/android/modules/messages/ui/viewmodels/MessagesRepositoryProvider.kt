/*
 * Returns the shared MessagesRepository, creating it from the application context and storing it
 * in MessagesRepository.instance under MessagesRepository.lock on first use.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.provider.MobilistenInitProvider

internal object MessagesRepositoryProvider : () -> MessagesRepository {
    override fun invoke(): MessagesRepository {
        // This throws if the application is not yet available, whether or not an instance is
        // cached.
        val context = MobilistenInitProvider.application()!!
        return synchronized(MessagesRepository.lock) {
            MessagesRepository.instance ?: MessagesRepository(context)
                .also { MessagesRepository.instance = it }
        }
    }
}
