package com.zoho.livechat.android.modules.messages.ui.fragments

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatFragmentExternalSyntheticLambda21(@JvmField val fragment: ChatFragment) : ActivityResultCallback<ActivityResult> {

    /**
     * Results that were cancelled or have any other code are dropped without notice.
     */
    override fun onActivityResult(result: ActivityResult) {
        // -1 means the picker returned a result; it is handled on the IO dispatcher.
        if (result.resultCode == -1) {
            // The job is tied to the fragment's lifecycle and is cancelled when that ends.
            fragment.lifecycleScope.launch(
                Dispatchers.IO,
                block = { fragment.handleFilePickerResult(result) }
            )
        }
    }
}
