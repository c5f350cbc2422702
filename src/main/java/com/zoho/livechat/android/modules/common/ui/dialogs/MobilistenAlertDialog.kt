package com.zoho.livechat.android.modules.common.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.livechat.android.databinding.SiqAlertDialogBinding

/**
 * The live chat's alert dialog, drawn with [SiqAlertDialogBinding].
 */
object MobilistenAlertDialog {
    /**
     * Shows a dialog; null without a context. A null title or negative text hides that view.
     * Each button runs its action, then closes the dialog. [colorCode] and
     * [negativeButtonTextColor] colour the positive and the negative button's text, [isRTL] lays
     * the dialog out right to left, and a spanned [message] keeps its links clickable.
     */
    fun display(
        context: Context?,
        title: String?,
        message: CharSequence?,
        positiveButtonText: String?,
        positiveAction: DialogInterface.OnClickListener?,
        colorCode: Int? = null,
        negativeButtonText: String? = null,
        negativeAction: DialogInterface.OnClickListener? = null,
        negativeButtonTextColor: Int? = null,
        onDismissListener: DialogInterface.OnDismissListener? = null,
        isCancelable: Boolean = true,
        isRTL: Boolean = false
    ): AlertDialog? {
        // Without a context there is nothing to inflate the layout into.
        context ?: return null
        val binding = SiqAlertDialogBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .setCancelable(isCancelable)
            .setOnDismissListener(onDismissListener)
            .create()
        binding.siqTitleTextView.setTextOrHide(title)
        // The message view is always shown, even when the message is null.
        binding.siqSubTitleTextView.text = message
        // Links in a Spanned message respond to taps only with LinkMovementMethod.
        if (message is Spanned) binding.siqSubTitleTextView.movementMethod = LinkMovementMethod.getInstance()
        // These are the layout's own buttons, not the builder's, so a null label hides the button.
        binding.siqPositiveButton.setButton(dialog, positiveButtonText, colorCode, positiveAction, DialogInterface.BUTTON_POSITIVE)
        binding.siqNegativeButton.setButton(dialog, negativeButtonText, negativeButtonTextColor, negativeAction, DialogInterface.BUTTON_NEGATIVE)
        // This is set on the root, so the whole layout mirrors.
        if (isRTL) binding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
        // The dialog is shown before it is returned, so the caller gets a visible dialog it can
        // dismiss.
        dialog.show()
        return dialog
    }

    private fun TextView.setTextOrHide(value: CharSequence?) {
        text = value
        // GONE rather than INVISIBLE, so a hidden title or button takes no space; an empty string
        // still shows.
        visibility = if (value == null) View.GONE else View.VISIBLE
    }

    private fun TextView.setButton(
        dialog: AlertDialog,
        label: String?,
        color: Int?,
        action: DialogInterface.OnClickListener?,
        which: Int
    ) {
        setTextOrHide(label)
        color?.let { setTextColor(it) }
        // The action runs before dismiss, so the dismiss listener fires after it.
        setOnClickListener {
            action?.onClick(dialog, which)
            dialog.dismiss()
        }
    }
}
