/*
 * Hands a list of messages straight to the messages repository to be added and returns its result
 * unchanged; the call suspends, so it must run inside a coroutine.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal class AddMessagesUseCase(private val messagesRepository: MessagesRepository) {
    internal suspend operator fun invoke(messages: List<Message>): SalesIQResult<Unit> =
        messagesRepository.addMessages(messages)
}
