/*
 * Answers whether a given MessageAction is enabled by asking the repository, returning its wrapped
 * Boolean.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.MessageAction

class MessageActionUseCases(private val messagesRepository: MessagesRepository) {
    /**
     * Public and not suspending; each call asks the repository again, since nothing is cached
     * here.
     */
    fun isEnabled(action: MessageAction): SalesIQResult<Boolean> =
        messagesRepository.isActionEnabled(action)
}
