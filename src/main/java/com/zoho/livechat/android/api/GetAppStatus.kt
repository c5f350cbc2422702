/*
 * Runs on its own thread and blocks that thread until the request ends. Only a successful reply is
 * kept, as JSON text under app_status in the shared preferences. Only then is a receivelivechat
 * broadcast with message appstatus sent; a failure, or a missing application, ends the thread
 * without a report.
 */
package com.zoho.livechat.android.api

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.data.remote.ApiClient
import com.zoho.livechat.android.provider.MobilistenInitProvider
import kotlinx.coroutines.runBlocking

/** Fetches the app status (the app's chat settings, departments and bots), keeps it and tells the screen. */
class GetAppStatus(private val appId: String?) : Thread() {
    override fun run() {
        // A null app id is sent as an empty app_id value.
        val response = runBlocking { ApiClient.request("GET", "/appstatus?app_id=${appId.orEmpty()}") }
        if (response.isSuccess) {
            DataModule.preferences.edit().putString("app_status", response.data.toString()).apply()
            val app = MobilistenInitProvider.application() ?: return
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("receivelivechat").putExtra("message", "appstatus"))
        }
    }
}
