/*
 * Refreshes a chat's date-difference contents through the repository, given a chat id and a sent
 * message id.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

internal class RefreshMessagesUseCase(private val messagesRepository: MessagesRepository) {
    /**
     * Both ids may be null; they go straight to refreshDateDifferenceContents in the same order.
     */
    internal suspend operator fun invoke(chatID: String?, sentMessageId: String?): SalesIQResult<Unit>  =
        messagesRepository.refreshDateDifferenceContents(
            chatID,
            sentMessageId,
        )
}
