/*
 * Lets callers invoke the use case like a function. It forwards the debug entry to the repository
 * and returns the result unchanged, failures included.
 */
package com.zoho.livechat.android.modules.commonpreferences.domain.usecases

import com.zoho.livechat.android.modules.common.data.repositories.CommonRepository
import com.zoho.livechat.android.modules.common.domain.repositories.entities.DebugInfoData
import com.zoho.livechat.android.modules.common.result.SalesIQResult

internal class LogDebugInfoUseCase(private val commonRepository: CommonRepository) {
    internal suspend operator fun invoke(debugInfoData: DebugInfoData): SalesIQResult<Unit> =
        commonRepository.logDebugInfo(debugInfoData)
}
