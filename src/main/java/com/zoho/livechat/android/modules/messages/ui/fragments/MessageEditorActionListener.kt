/*
 * Passes each editor action ID and key event from the message field to a static ChatFragment
 * handler.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.KeyEvent
import android.widget.TextView

class MessageEditorActionListener(@JvmField val fragment: ChatFragment) : TextView.OnEditorActionListener {

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        ChatFragment.onMessageEditorAction(fragment, actionId, keyEvent)
        // Returning false marks the action as not consumed, so the default editor handling still
        // runs.
        return false
    }
}
