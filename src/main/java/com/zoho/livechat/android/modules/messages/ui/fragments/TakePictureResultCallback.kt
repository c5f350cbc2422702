/*
 * Hands every take-picture activity result to the fragment's handler inside a coroutine in the
 * fragment's lifecycle scope.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class TakePictureResultCallback(@JvmField val fragment: ChatFragment) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // Unlike the file picker callback, this one does not check the result code, so cancelled
        // results reach the handler too.
        fragment.lifecycleScope.launch(
            block = { fragment.handleTakePictureResult(result) }
        )
    }
}
