package com.zoho.livechat.android.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.lascade.marinetracker.R
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog

/**
 * Helpers for refused permissions, which can only be granted again from the app's settings screen.
 */
object ManifestPermissionUtil {
    /**
     * Tells why a refused permission is needed and offers the app's settings screen, started for
     * a result under [requestCode]. Returns the shown dialog, or null without an activity.
     */
    fun showAndGetAlertDialog(activity: Activity?, requestCode: Int, message: String): AlertDialog? {
        activity ?: return null
        return MobilistenAlertDialog.display(
            activity,
            null,
            message,
            activity.getString(R.string.mobilisten_permission_settings),
            { _, _ ->
                val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                // The "package" URI points the settings screen at this app. The caller's
                // onActivityResult gets [requestCode] when the user comes back.
                activity.startActivityForResult(settings, requestCode)
            },
            negativeButtonText = activity.getString(android.R.string.cancel)
        )
    }
}
