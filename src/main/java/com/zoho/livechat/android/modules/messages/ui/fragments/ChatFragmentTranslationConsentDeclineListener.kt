/*
 * Dialog click listener that starts a GDPRTranslationConsent request marking consent declined;
 * unlike the accept listener, it checks no config.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import com.zoho.livechat.android.api.GDPRTranslationConsent

class ChatFragmentTranslationConsentDeclineListener(
    private val fragment: ChatFragment,
    private val chatId: String?
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        GDPRTranslationConsent(fragment.salesIQChat?.visitorid, chatId, false).start()
    }
}
