/*
 * Joins an existing conversation by passing the chat id and conversation id unchanged to the
 * conversations repository and returning its chat result as it is.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

internal class JoinConversationUseCase(private val conversationsRepository: ConversationsRepository) {
    internal suspend operator fun invoke(chatId: String, conversationId: String): SalesIQResult<SalesIQChat> =
        conversationsRepository.join(chatId, conversationId)
}
