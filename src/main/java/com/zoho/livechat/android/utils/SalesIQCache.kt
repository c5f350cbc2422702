package com.zoho.livechat.android.utils

import android.net.Uri
import com.zoho.livechat.android.models.SalesIQFormMessage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

object SalesIQCache {
    /** Running sends and uploads by "chatId_messageId", so they can be cancelled. */
    val uploadJobs: MutableMap<String, Job> = ConcurrentHashMap()

    /** Where the camera writes the picture being taken for the chat. */
    var cameraimageuri: Uri? = null

    /** The pre-chat form fetched by GetFormConfiguration. */
    var currentSalesIQFormMessage: SalesIQFormMessage? = null
}
