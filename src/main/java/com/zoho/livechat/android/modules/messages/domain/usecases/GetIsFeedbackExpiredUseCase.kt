/*
 * Fetches from the repository a checker function that takes a flag and a string and returns a
 * nullable Boolean; it is passed on without being called.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

internal class GetIsFeedbackExpiredUseCase(private val messagesRepository: MessagesRepository) {
    internal operator fun invoke(): SalesIQResult<(Boolean, String) -> Boolean?> =
        messagesRepository.isFeedbackExpired()
}
