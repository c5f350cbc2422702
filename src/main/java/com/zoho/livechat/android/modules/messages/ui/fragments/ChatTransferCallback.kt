/*
 * Shows a short toast when a chat transfer request fails; success and completion do nothing.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lascade.marinetracker.R
import com.zoho.livechat.android.api.ApiResponseCallback
import com.zoho.livechat.android.constants.SalesIQConstants
import com.zoho.livechat.android.utils.MobilistenUtil
import kotlinx.coroutines.launch

/**
 * Response callback for a chat transfer; on error it shows a toast describing the failure.
 */
internal class ChatTransferCallback(private val fragment: ChatFragment) : ApiResponseCallback {

    override fun onSuccess() {
    }

    override fun onError(errorCode: Int, title: String?, errorString: String?) {
        // Runs in the fragment's lifecycleScope, so nothing is shown once that lifecycle is
        // destroyed and the scope is cancelled.
        fragment.lifecycleScope.launch {
            // Only the two transfer-specific codes get their own text; any other code falls back
            // to the general failure message, and the title and errorString parameters are never
            // used.
            val errorString = when (errorCode) {
                SalesIQConstants.Error.Codes.NO_ONLINE_USER_IN_DEPARTMENT.code -> fragment.getString(R.string.mobilisten_error_chat_transfer_no_online_user_failure)
                SalesIQConstants.Error.Codes.CHAT_TRANSFER_ALREADY_IN_PROGRESS.code -> fragment.getString(R.string.mobilisten_error_chat_transfer_already_in_progress_failure)
                else -> fragment.getString(R.string.mobilisten_general_failure_error)
            }
            MobilistenUtil.showToast(Toast.LENGTH_SHORT, errorString)
        }
    }

    override fun onComplete() {
    }
}
