/*
 * Asks the conversations repository to load the draft message from forms into the given chat; the
 * caller gets back only success or the repository's error.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

internal class LoadDraftMessageIntoConversationFromFormsUseCase(private val conversationsRepository: ConversationsRepository) {
    internal suspend operator fun invoke(chatId: String): SalesIQResult<Unit> =
        conversationsRepository.loadDraftMessageIntoConversationFromForms(chatId)
}
