/*
 * Asks the repository for the last message for an acknowledgement key or a chat id (either may be
 * null) and an operator flag; the wrapped message may be null, which callers must handle.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal class GetLastMessageUseCase(private val messagesRepository: MessagesRepository) {
    internal suspend operator fun invoke(acknowledgementKey: String?, chatId: String?, isOperatorMessage: Boolean): SalesIQResult<Message?> =
        messagesRepository.getLastMessage(acknowledgementKey, chatId, isOperatorMessage)
}
