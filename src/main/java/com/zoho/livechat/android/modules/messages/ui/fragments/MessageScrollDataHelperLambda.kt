/*
 * Zero-argument factory that creates a new ChatFragment.MessageScrollDataHelper on each
 * invocation.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object MessageScrollDataHelperLambda : Lambda<ChatFragment.MessageScrollDataHelper>(0),
    Function0<ChatFragment.MessageScrollDataHelper> {
    override fun invoke() =
        ChatFragment.MessageScrollDataHelper()
}
