package com.zoho.livechat.android.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

object MobilistenImageUtil {
    /** Loads the image at [path] (a file path or URL) into [imageView] with Glide. */
    fun loadImage(imageView: ImageView, path: String?, listener: RequestListener<Drawable>? = null) {
        // Glide ties the request to the view's lifecycle and replaces any earlier load into the
        // same view.
        Glide.with(imageView).load(path).listener(listener).into(imageView)
    }
}
