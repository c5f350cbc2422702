package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

/** Sends a message again; the result is true when its file is over the upload limit. */
internal class RetrySendingMessageUseCase(private val messagesRepository: MessagesRepository) {
    /**
     * The Boolean is separate from success or failure, which the SalesIQResult carries itself.
     */
    internal suspend operator fun invoke(chatId: String, messageId: String): SalesIQResult<Boolean> =
        messagesRepository.retrySendingMessage(chatId, messageId)
}
