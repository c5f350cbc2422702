/*
 * Builds the application manager from the init provider's application on first use and caches it,
 * under the object's lock. While no application is available it returns null and tries again on
 * the next call.
 */
package com.zoho.livechat.android

import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.provider.MobilistenInitProvider

/** The live chat's entry: the application it runs in. */
object ZohoLiveChat {
    private var applicationManager: SalesIQApplicationManager? = null

    @JvmStatic
    @Synchronized
    fun getApplicationManager(): SalesIQApplicationManager? = applicationManager
        ?: MobilistenInitProvider.application()?.let { SalesIQApplicationManager(it) }?.also { applicationManager = it }
}
