/*
 * Reports a debug entry to the server with the anonymous visitor id and the entry's type and data.
 * map discards the reply body on success and passes a failure through unchanged.
 */
package com.zoho.livechat.android.modules.common.data.repositories

import android.content.Context
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.modules.common.domain.repositories.entities.DebugInfoData
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.ui.viewmodels.CommonRepositoryProvider
import com.zoho.livechat.android.utils.LiveChatUtil

class CommonRepository(context: Context) {
    suspend fun logDebugInfo(debugInfoData: DebugInfoData): SalesIQResult<Unit> = ApiClient.request(
        "POST",
        "/debuginfo",
        mapOf("visitor_id" to LiveChatUtil.getAnnonID(), "type" to debugInfoData.type, "data" to debugInfoData.data),
    ).map { }

    companion object {
        val lock = Any()

        @JvmField
        var instance: CommonRepository? = null

        /**
         * Delegates to CommonRepositoryProvider() and returns what it gives.
         */
        fun getInstance(): CommonRepository = CommonRepositoryProvider()
    }
}
