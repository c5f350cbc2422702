package com.zoho.livechat.android.modules.messages.ui.fragments

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * Used wherever a scan-completion listener is required; the path and uri it gets are ignored.
 */
class IgnoredScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {

    // Nothing is done once the scan completes.
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
