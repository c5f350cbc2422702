/*
 * Forwards one chat id to the repository, which decides which cards are past the threshold; this
 * class adds no checks and returns the repository's result as is.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

/** Deletes the chat's feedback cards older than the feedback time. */
internal class DeleteFeedbackCardsIfThresholdTimeExceededUseCase(private val messagesRepository: MessagesRepository) {
    internal suspend operator fun invoke(chatId: String): SalesIQResult<Unit> =
        messagesRepository.deleteFeedbackCardsIfThresholdTimeExceeded(chatId)
}
