/*
 * Reacts to the result of the microphone permission request. A grant needs no action here, while a
 * refusal shows either a short toast or an alert dialog built by the permission helper.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.Manifest
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback

import com.lascade.marinetracker.R
import com.zoho.livechat.android.utils.ManifestPermissionUtil
import com.zoho.livechat.android.utils.MobilistenUtil

class MicrophonePermissionResultCallback(@JvmField val fragment: ChatFragment) : ActivityResultCallback<Boolean> {

    // Handles a refused microphone permission request.
    override fun onActivityResult(result: Boolean) {
        if (!result) {
            // When the system says a rationale is due, only the toast is shown; otherwise the code
            // takes the alert dialog path.
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                MobilistenUtil.showToast(R.string.mobilisten_permission_microphone_denied, Toast.LENGTH_SHORT)
            } else {
                // Because of the safe call, no dismiss listener is attached if the helper returns
                // no dialog.
                ManifestPermissionUtil.showAndGetAlertDialog(
                    fragment.activity, 305,
                    fragment.resources.getString(R.string.livechat_permission_microphone)
                )?.setOnDismissListener(MicrophonePermissionDialogDismissListener(fragment))
            }
        }
    }
}
