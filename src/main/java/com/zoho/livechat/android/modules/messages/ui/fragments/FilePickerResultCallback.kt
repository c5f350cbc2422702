/*
 * Receives the file picker's activity result and passes it to the fragment's handler in a
 * coroutine, but only when the result reports success.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilePickerResultCallback(@JvmField val fragment: ChatFragment) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // A returned result is handled on the IO dispatcher.
        if (result.resultCode == Activity.RESULT_OK) {
            // Launched in the fragment's lifecycle scope, so the work is cancelled if the
            // fragment's lifecycle is destroyed first.
            fragment.lifecycleScope.launch(
                Dispatchers.IO,
                block = { fragment.handleFilePickerResult(result) }
            )
        }
    }
}
