/*
 * Clickable text span for a policy link that opens policyUrl through LiveChatUtil.openUrl when
 * tapped.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil

class ChatFragmentPolicyClickableSpan(
    private val fragment: ChatFragment,
    private val policyUrl: String?
) : ClickableSpan() {
    override fun onClick(textView: View) {
        LiveChatUtil.openUrl(policyUrl)
    }

    /**
     * Keeps the default span styling from super, then replaces the colour with the activity's
     * accent colour and forces an underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ResourceUtil.fetchAccentColor(fragment.getActivity())
        ds.isUnderlineText = true
    }
}
