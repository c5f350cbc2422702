/*
 * Cancels a message transfer by passing the message and chat ids to the repository and returning
 * its result.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

internal class CancelMessageTransferProgressUseCase(private val messagesRepository: MessagesRepository) {
    /**
     * Both ids may be null and are forwarded unchecked, in the same order.
     */
    internal suspend operator fun invoke(messageId:String?,chatId: String?):SalesIQResult<Unit>{
        return messagesRepository.cancelMessagesTransfer(messageId,chatId)
    }
}
