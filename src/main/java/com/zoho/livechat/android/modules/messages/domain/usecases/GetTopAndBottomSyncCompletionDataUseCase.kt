/*
 * Fetches a chat's MessageSyncData from the repository's top-and-bottom sync completion lookup and
 * returns it wrapped.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData

internal class GetTopAndBottomSyncCompletionDataUseCase(private val messagesRepository: MessagesRepository) {
    /**
     * Suspending; a null chatId is passed through unchecked, so the repository decides the
     * outcome.
     */
    internal suspend operator fun invoke(chatId: String?): SalesIQResult<MessageSyncData> {
        return messagesRepository.getTopAndBottomSyncCompletionData(chatId)
    }
}
