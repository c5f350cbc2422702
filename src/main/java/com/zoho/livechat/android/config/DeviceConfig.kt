/*
 * Answers device questions through the application context. Connectivity comes from the active
 * network's connected flag and is false when there is no application or no network; the regular
 * font is the system default typeface.
 */
package com.zoho.livechat.android.config

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import com.zoho.livechat.android.provider.MobilistenInitProvider

object DeviceConfig {
    @Suppress("DEPRECATION")
    fun isConnectedToInternet(): Boolean {
        val manager = MobilistenInitProvider.application()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun getRegularFont(): Typeface? = Typeface.DEFAULT
}
