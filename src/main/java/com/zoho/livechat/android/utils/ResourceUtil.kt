package com.zoho.livechat.android.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.lascade.marinetracker.R

object ResourceUtil {
    /** The theme's accent colour, 0 without an activity. */
    fun fetchAccentColor(activity: Activity?): Int = getColorAttribute(activity, R.attr.colorAccent)

    /** A filled circle of [color], the background of round icon buttons. */
    fun getBackgroundShape(color: Int): Drawable = GradientDrawable().apply {
        // GradientDrawable starts as a rectangle. An oval fills the bounds, so it is a circle only
        // on square views.
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    /** The colour the context's theme gives [attr]; 0 when there is no context or the theme lacks it. */
    fun getColorAttribute(context: Context?, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (context == null || !context.theme.resolveAttribute(attr, value, true)) return 0
        // An attribute that points at a colour resource is loaded through it, and a colour state
        // list gives its default colour. A literal colour sits in data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
