/*
 * Calls the given completion callback immediately in the calling coroutine and returns.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

internal suspend fun addMessageAsyncComplete(onComplete: () -> Unit) {
    onComplete()
}
