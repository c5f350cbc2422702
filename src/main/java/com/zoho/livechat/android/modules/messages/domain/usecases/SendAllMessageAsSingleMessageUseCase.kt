/*
 * Sends a list of messages as one combined message by forwarding visitor, reference and chat ids
 * plus the list to the repository.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message

class SendAllMessageAsSingleMessageUseCase(private val messagesRepository: MessagesRepository){
    suspend operator fun invoke(
         visitorId: String?,
         refId: String?,
        chatId: String?,
        messages: List<Message>
    ): SalesIQResult<Unit> {
        // The fifth argument is always null here, so callers cannot supply it through this use
        // case; an empty list is passed on unchecked.
        return messagesRepository.sendAsSingleMessage(visitorId, refId, chatId, messages, null)
    }
}
