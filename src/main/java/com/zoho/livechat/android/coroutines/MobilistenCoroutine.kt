package com.zoho.livechat.android.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope of work that outlives a screen, such as sending a message. */
object MobilistenCoroutine {
    /**
     * SupervisorJob keeps one failed job from cancelling its siblings, and nothing here ever
     * cancels the scope.
     */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
