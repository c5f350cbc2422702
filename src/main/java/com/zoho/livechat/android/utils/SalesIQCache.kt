package com.zoho.livechat.android.utils

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job

object SalesIQCache {
    /** Running sends and uploads by "chatId_messageId", so they can be cancelled. */
    val uploadJobs: MutableMap<String, Job> = ConcurrentHashMap()
}
