/*
 * Turns a file picker result into one of two outcomes, found from its URI, MIME type, name and
 * size. A file under the size limit opens a share preview with an input stream to its content. Any
 * other file shows a size-exceeded dialog whose button reopens the picker. Both UI calls switch to
 * the Main dispatcher.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import android.net.Uri
import androidx.activity.result.ActivityResult
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.salesiqembed.ktx.toLongOrZero
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.handleFilePickerResult(result: ActivityResult?) {
    try {
        val fileUri: Uri? = result?.data?.data
        val attachmentType = MobilistenUtil.File.getMimeType(fileUri)
        val fileName = ImageUtils.getFileNameFromUri(fileUri)
        var inputStream: InputStream? = null
        val size = fileUri?.let { size(it) }.toLongOrZero()
        // The comparison is strict, so a file whose size equals FILE_SIZE_LIMIT is treated as too
        // large.
        if (size < MessagesRepository.FILE_SIZE_LIMIT) {
            inputStream = getStream(fileUri)
            withContext(Dispatchers.Main) {
                showSharePreview(
                    attachmentType,
                    inputStream,
                    fileName,
                    fileUri?.let { size(it) }.toLongOrZero()
                )
            }
        } else {
            withContext(Dispatchers.Main) {
                showFileUploadSizeExceededDialog(
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                        // The dialog is dismissed first, then the picker is relaunched so the user
                        // can choose a different file.
                        openFilePicker()
                    }
                )
            }
        }
    } catch (e: Throwable) {
        // Any failure, such as the stream not opening, is only logged, and neither the preview nor
        // the dialog appears.
        LiveChatUtil.log(e)
    }
}
