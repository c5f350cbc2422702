/*
 * Forwards a chat id and one of three flow kinds (Waiting, Missed, Ended) to the conversations
 * repository, which returns that flow's text for the chat, possibly null.
 */
package com.zoho.livechat.android.modules.conversations.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository

class GetFlowMessageUseCase(private val conversationsRepository: ConversationsRepository) {
    /** The flows whose texts the app status gives. */
    enum class Type { Waiting, Missed, Ended }

    internal operator fun invoke(chatId: String, type: Type): SalesIQResult<String?> =
        conversationsRepository.getFlowMessage(chatId, type)
}
