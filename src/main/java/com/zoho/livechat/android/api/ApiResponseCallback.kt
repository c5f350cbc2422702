package com.zoho.livechat.android.api

/** How a request thread reports: onSuccess or onError, then always onComplete. */
interface ApiResponseCallback {
    fun onSuccess()
    fun onError(errorCode: Int, title: String?, message: String?)
    /**
     * This runs after onSuccess or onError alike, so cleanup belongs here.
     */
    fun onComplete()
}
