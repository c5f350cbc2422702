/*
 * Obtains from the repository a flow of transfer progress for one chat; each emission is a whole
 * list of message id and percentage pairs rather than a single update.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.MessageProgress
import kotlinx.coroutines.flow.Flow

internal class GetMessageDataTransferProgressUseCase(private val messagesRepository: MessagesRepository) {
    internal suspend operator fun invoke(chatId: String): SalesIQResult<Flow<List<MessageProgress>>> =
        messagesRepository.getMessageDataTransferProgress(chatId)
}
