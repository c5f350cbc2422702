/*
 * Function object returning LiveChatUtil.getAnnonID() on every invocation; private to this file.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.utils.LiveChatUtil

private object VisitorWmsIdProvider : () -> Any? {
    override fun invoke(): Any? = LiveChatUtil.getAnnonID()
}
