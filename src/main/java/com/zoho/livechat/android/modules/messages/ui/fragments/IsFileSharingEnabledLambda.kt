/*
 * Supplies, on each call, the current file-sharing setting from LiveChatUtil as a zero-argument
 * Boolean function.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.utils.LiveChatUtil

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object IsFileSharingEnabledLambda : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke() =
        LiveChatUtil.isFileSharingEnabled()
}
