/*
 * Dialog click listener that records an accepted translation consent by starting a
 * GDPRTranslationConsent request for this chat id.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import com.zoho.livechat.android.api.GDPRTranslationConsent
import com.zoho.livechat.android.utils.LiveChatUtil

class ChatFragmentTranslationConsentAcceptListener(
    private val fragment: ChatFragment,
    private val chatId: String?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Accepted consent is only sent when the translate consent config is 2
        if (LiveChatUtil.getGoogleTranslateConsentConfig() == 2) {
            // The visitor id is read from the fragment's salesIQChat at click time and is null
            // when that chat is unset.
            GDPRTranslationConsent(fragment.salesIQChat?.visitorid, chatId, true).start()
        }
    }
}
