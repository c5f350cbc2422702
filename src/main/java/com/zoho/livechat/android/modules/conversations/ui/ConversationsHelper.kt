package com.zoho.livechat.android.modules.conversations.ui

import com.zoho.livechat.android.utils.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Holds the host app's start-chat callback until the chat it started has its result. */
object ConversationsHelper {
    private var startChatAcknowledgementId: String? = null
    private var startChatCallback: ((FileDownloader) -> Unit)? = null

    /** The host app hands in [callback] for the chat it starts under [acknowledgementKey]. */
    @Synchronized
    fun setStartChatCallback(acknowledgementKey: String, callback: (FileDownloader) -> Unit) {
        // Only one callback waits at a time; a later start replaces the earlier key and callback.
        startChatAcknowledgementId = acknowledgementKey
        startChatCallback = callback
    }

    /** Calls the callback on the main thread, if it waits for [ackId]. */
    suspend fun invokeStartChatCallback(ackId: String?, data: FileDownloader) {
        // Read under the lock but called outside it, so the main-thread call never holds the lock.
        // A null ackId never matches.
        val callback = synchronized(this) { startChatCallback.takeIf { ackId != null && ackId == startChatAcknowledgementId } }
        callback?.let { withContext(Dispatchers.Main) { it(data) } }
    }

    @Synchronized
    fun clearStartChatAcknowledgementIdIfMatches(acknowledgementKey: String?) {
        // Clears only a matching key, so a newer chat's callback is not dropped by an older chat's
        // result.
        if (acknowledgementKey != null && acknowledgementKey == startChatAcknowledgementId) {
            startChatAcknowledgementId = null
            startChatCallback = null
        }
    }
}
