/*
 * Continues starting a new conversation once form configuration loading completes, but only if a
 * form message is cached. With a single department it starts chat directly; otherwise it shows the
 * pre-chat form. The department check uses the fragment's convID.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.api.GetFormConfiguration
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache

class StartNewConversationListener(
    private val chat: SalesIQChat,
    private val fragment: ChatFragment
) : GetFormConfiguration.OnCompleteListener {

    override fun onComplete() {
        if (SalesIQCache.currentSalesIQFormMessage != null) {
            if (LiveChatUtil.hasOnlySingleDepartment(fragment.salesIQChat?.convID, SalesIQCache.currentSalesIQFormMessage)) {
                fragment.startConversation(chat)
            } else {
                fragment.handlePreChatForm(chat.isTriggeredChat)
            }
        }
    }

}
