/*
 * When run, gives an EditText focus, sends it a click, and then opens the soft keyboard for it, in
 * that order.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.widget.EditText

import com.zoho.livechat.android.utils.LiveChatUtil

class FocusAndShowKeyboardRunnable(@JvmField val editText: EditText) : Runnable {

    override fun run() {
        editText.requestFocus()
        editText.performClick()
        LiveChatUtil.showKeyboard(editText)
    }
}
