package com.zoho.livechat.android.modules.messages.ui.fragments

import androidx.activity.result.ActivityResultCallback

import com.lascade.marinetracker.R
import com.zoho.livechat.android.utils.ManifestPermissionUtil
import com.zoho.livechat.android.utils.MobilistenUtil

class ChatFragmentExternalSyntheticLambda18(@JvmField val fragment: ChatFragment) : ActivityResultCallback<Boolean> {

    // Handles a refused microphone permission request.
    override fun onActivityResult(result: Boolean) {
        // A granted permission needs nothing more here.
        if (!result) {
            // True means the user may still be asked again, so a toast is enough.
            if (fragment.shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
                MobilistenUtil.showToast(R.string.mobilisten_permission_microphone_denied, 0)
            } else {
                // Otherwise a dialog is shown with request code 305, the same code the
                // dialog-dismiss handler reports.
                ManifestPermissionUtil.showAndGetAlertDialog(
                    fragment.activity, 305,
                    fragment.resources.getString(R.string.livechat_permission_microphone)
                )?.setOnDismissListener(ChatFragmentExternalSyntheticLambda11(fragment))
            }
        }
    }
}
