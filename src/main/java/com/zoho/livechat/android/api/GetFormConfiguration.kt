/*
 * On its own thread, fetches the form for the current app id. On success it adds the departments
 * from the stored app status to the reply before parsing the reply into the cached form message.
 */
package com.zoho.livechat.android.api

import android.os.Handler
import android.os.Looper
import com.zoho.livechat.android.models.SalesIQFormMessage
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache
import kotlinx.coroutines.runBlocking

/** Fetches the pre-chat form into SalesIQCache, with the departments of the app status, then tells [listener] on the main thread. */
class GetFormConfiguration(private val listener: OnCompleteListener) : Thread() {
    fun interface OnCompleteListener {
        fun onComplete()
    }

    override fun run() {
        val response = runBlocking { ApiClient.request("GET", "/forms?app_id=${LiveChatUtil.getAppID().orEmpty()}") }
        if (response.isSuccess) {
            response.data.add("departments", LiveChatUtil.getAppStatus().get("departments"))
            SalesIQCache.currentSalesIQFormMessage = DataModule.gson.fromJson(response.data, SalesIQFormMessage::class.java)
        }
        // This is posted even when the request failed, so onComplete does not mean the cache was
        // updated.
        Handler(Looper.getMainLooper()).post { listener.onComplete() }
    }
}
