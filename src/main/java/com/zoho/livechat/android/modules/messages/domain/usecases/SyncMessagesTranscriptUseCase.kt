/*
 * Fetches a chat's transcript through the repository for a time window and a sync direction. It
 * returns sync data holding a flag on messages received from the top; the data itself may be null.
 * The acknowledgement key, conversation and chat ids, window, proactive flag and sync type are
 * forwarded in that order.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData

class SyncMessagesTranscriptUseCase(private val messagesRepository: MessagesRepository) {
    /** Top fetches older messages than the stored ones; Bottom and Reconnection fetch newer ones. */
    enum class MessageSyncType { Top, Bottom, Reconnection }

    internal suspend operator fun invoke(
        acknowledgementKey: String?,
        conversationId: String?,
        chatId: String,
        rChatId: String?,
        messageUId: String?,
        fromTime: Long?,
        toTime: Long?,
        isProactiveChat: Boolean,
        syncType: MessageSyncType,
    ): SalesIQResult<MessageSyncData?> = messagesRepository.syncMessagesTranscript(
        acknowledgementKey, conversationId, chatId, fromTime, toTime, isProactiveChat, syncType,
    )
}
