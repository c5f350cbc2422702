package com.zoho.livechat.android.modules.uts.domain.usecases

import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.uts.data.UTSRepository

/** Starts the chat of a bot; the result is its chat id. */
internal class InitiateTriggerUseCase(private val uTSRepository: UTSRepository) {
    /**
     * Arguments go through unchanged; a null acknowledgementKey makes the repository start a new
     * chat.
     */
    internal suspend operator fun invoke(botId: String, acknowledgementKey: String?, validateDepartment: Boolean): SalesIQResult<String> =
        uTSRepository.initiateTrigger(botId, acknowledgementKey, validateDepartment)
}
