package com.zoho.salesiqembed.ktx

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lascade.marinetracker.R
import com.zoho.livechat.android.utils.CustomTypefaceSpan

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = View.GONE
}

/** A copy of [drawable] painted in [color]; null when the resource can't be loaded. */
fun changeDrawableColor(context: Context, @DrawableRes drawable: Int, color: Int): Drawable? =
    ContextCompat.getDrawable(context, drawable)?.mutate()?.apply {
        // mutate() gives this drawable its own state, so the filter doesn't tint other users of
        // the same resource. SRC_IN keeps the shape's alpha and replaces its colour.
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

/** Shows the typing indicator as the toolbar's subtitle, in the regular typeface. */
fun Toolbar.setSubTitleWithTypeface() {
    subtitle = SpannableString(context.getString(R.string.mobilisten_typing)).apply {
        setSpan(CustomTypefaceSpan(Typeface.DEFAULT), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
