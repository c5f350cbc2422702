package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.flow.Flow

/** The chat's messages (of one type, if given) as a flow that emits after each write. */
internal class GetMessagesUseCase(private val messagesRepository: MessagesRepository) {
    /**
     * Suspends only to obtain the flow; messages arrive only while it is collected, so callers
     * must keep collecting to see later writes.
     */
    internal suspend operator fun invoke(conversationId: String?, chatId: String?, type: Message.Type? = null): SalesIQResult<Flow<List<Message>>> =
        messagesRepository.getMessages(conversationId, chatId, type)
}
