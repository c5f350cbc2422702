/*
 * Checks the typed address when the send button is pressed. A valid address opens a confirmation
 * dialog whose two buttons have their own listeners, and an invalid address shows a short toast.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import android.util.Patterns
import android.widget.EditText
import android.widget.Toast

import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.utils.LiveChatUtil

class EmailTranscriptSendListener(
    @JvmField val editText: EditText,
    @JvmField val fragment: ChatFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // The keyboard is hidden first, on both the valid and the invalid path.
        LiveChatUtil.hideKeyboard(editText)
        val email = editText.text.toString()
        // A valid address asks for confirmation before sending; anything else shows an error toast.
        if (email.trim().length > 0
            && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
        ) {
            // The same untrimmed email goes into the confirmation message and to the confirm
            // listener, while the change listener receives only the fragment.
            MobilistenAlertDialog.display(
                fragment.context,
                null,
                fragment.getString(R.string.livechat_gdpr_emailconfirm, email),
                fragment.getString(R.string.livechat_gdpr_emailconfirm_send),
                EmailTranscriptConfirmListener(fragment, email),
                null,
                fragment.getString(R.string.livechat_gdpr_emailconfirm_change),
                EmailTranscriptChangeListener(fragment)
            )
        } else {
            Toast.makeText(fragment.context, R.string.livechat_messages_email_wrong, Toast.LENGTH_SHORT).show()
        }
    }
}
