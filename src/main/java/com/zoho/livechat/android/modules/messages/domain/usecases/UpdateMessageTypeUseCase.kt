/*
 * Forwards a chat id, user id and new Message.Type to the repository's updateMessageType and
 * returns its wrapped result.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal class UpdateMessageTypeUseCase(private val messagesRepository: MessagesRepository) {
    /**
     * userId is non-null while chatId may be null, so only a missing user id is rejected at
     * compile time.
     */
    internal suspend operator fun invoke(chatId: String?, userId: String, type: Message.Type): SalesIQResult<Unit> {
        return messagesRepository.updateMessageType(chatId, userId, type)
    }
}
