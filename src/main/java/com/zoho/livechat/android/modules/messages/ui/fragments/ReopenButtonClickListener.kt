/*
 * Forwards every click on its view to the fragment's reopen handler, whichever view it is.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.view.View

internal class ReopenButtonClickListener(private val fragment: ChatFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.handleReopenButtonClick()
    }
}
