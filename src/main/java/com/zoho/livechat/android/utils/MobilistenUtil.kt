/*
 * Shows toasts and resolves MIME types through the Application held by MobilistenInitProvider,
 * doing nothing or returning null before it exists.
 */
package com.zoho.livechat.android.utils

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.annotation.StringRes
import com.zoho.livechat.android.provider.MobilistenInitProvider

object MobilistenUtil {
    fun showToast(@StringRes resId: Int, duration: Int) {
        val app = MobilistenInitProvider.application() ?: return
        showToast(duration, app.getString(resId))
    }

    /** Shows [message] from any thread. */
    fun showToast(duration: Int, message: String) {
        val app = MobilistenInitProvider.application() ?: return
        // Posting to the main looper lets background threads call this safely for the UI.
        Handler(Looper.getMainLooper()).post { Toast.makeText(app, message, duration).show() }
    }

    object File {
        fun getMimeType(uri: Uri?): String? {
            uri ?: return null
            // The content resolver's type comes first; otherwise the lowercased extension of the
            // URI string is looked up, so "a/B.PNG" gives image/png.
            return MobilistenInitProvider.application()?.contentResolver?.getType(uri)
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase())
        }
    }
}
