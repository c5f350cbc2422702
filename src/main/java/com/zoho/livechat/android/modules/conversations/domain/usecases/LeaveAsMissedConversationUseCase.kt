/*
 * Leaves a chat as missed by handing the chat id, acknowledgement key, department, the visitor's
 * message and an optional page title, in that order, to the conversations repository, and returns
 * its missed-conversation result untouched.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.data.MissedConversation

internal class LeaveAsMissedConversationUseCase(private val conversationsRepository: ConversationsRepository) {
    internal suspend operator fun invoke(
        chatId: String,
        acknowledgementKey: String,
        departmentId: String,
        message: String,
        pageTitle: String?,
    ): SalesIQResult<MissedConversation> =
        conversationsRepository.leaveAsMissed(chatId, acknowledgementKey, departmentId, message, pageTitle)
}
