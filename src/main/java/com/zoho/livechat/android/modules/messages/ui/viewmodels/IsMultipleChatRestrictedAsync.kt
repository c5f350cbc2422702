/*
 * Runs the multiple-chat restriction check on the IO dispatcher and gives its Boolean result to
 * the callback.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.utils.LiveChatUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun isMultipleChatRestrictedAsync(onComplete: (Boolean) -> Unit) {
    // onComplete runs in the caller's context after withContext returns, not on IO.
    onComplete(withContext(Dispatchers.IO) { LiveChatUtil.checkMultipleChatRestriction() })
}
