/*
 * Hands the chat id and draft text, which may be null, to the repository's saveDraft and returns
 * only its success or error.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

internal class SaveDraftMessageUseCase(private val conversationsRepository: ConversationsRepository) {
    internal suspend operator fun invoke(chatId: String, draft: String?): SalesIQResult<Unit> =
        conversationsRepository.saveDraft(chatId, draft)
}
