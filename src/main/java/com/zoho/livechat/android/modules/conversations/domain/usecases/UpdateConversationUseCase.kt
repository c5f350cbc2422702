/*
 * Forwards a chat id and unread count, either of which may be null, to the repository's
 * updateConversation, and returns only its success or error.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

internal class UpdateConversationUseCase(private val conversationsRepository: ConversationsRepository) {
    internal suspend operator fun invoke(chatId: String?, unreadCount: Int?): SalesIQResult<Unit> =
        conversationsRepository.updateConversation(chatId, unreadCount)
}
