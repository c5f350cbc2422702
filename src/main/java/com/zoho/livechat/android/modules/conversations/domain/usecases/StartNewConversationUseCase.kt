/*
 * Starts a new conversation by passing its seven arguments to the conversations repository in the
 * same order: acknowledgement key, department, online and bot-attender flags, optional attender
 * email and id, and page title; the chat result comes back unchanged.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

internal class StartNewConversationUseCase(private val conversationsRepository: ConversationsRepository) {
    internal suspend operator fun invoke(
        acknowledgementKey: String,
        departmentId: String,
        isOnline: Boolean,
        isBotAttender: Boolean,
        attenderEmail: String?,
        attenderId: String?,
        pageTitle: String?,
    ): SalesIQResult<SalesIQChat> = conversationsRepository.startNewConversation(
        acknowledgementKey, departmentId, isOnline, isBotAttender, attenderEmail, attenderId, pageTitle,
    )
}
