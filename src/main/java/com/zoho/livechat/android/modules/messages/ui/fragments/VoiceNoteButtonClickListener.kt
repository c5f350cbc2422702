/*
 * Forwards a click on the voice note button to ChatFragment's static handler, passing both the
 * clicked view and the fragment.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

class VoiceNoteButtonClickListener(@JvmField val fragment: ChatFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ChatFragment.onVoiceNoteButtonClick(view, fragment)
    }
}
