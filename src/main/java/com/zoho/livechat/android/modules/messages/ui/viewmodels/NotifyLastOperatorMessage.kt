/*
 * Passes the message straight to the callback and returns the callback's Unit result.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal suspend fun notifyLastOperatorMessage(
    onComplete: (Message) -> Unit,
    message: Message
) = onComplete(message)
