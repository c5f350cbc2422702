package com.zoho.salesiqembed

import android.app.Activity

object ZohoSalesIQ {
    /**
     * Tracking.getPageTitle gives null for a null activity or one without a title.
     */
    object Tracking {
        /** The title of the page (activity) the visitor is on. */
        @JvmStatic
        fun getPageTitle(activity: Activity?): String? = activity?.title?.toString()
    }
}
