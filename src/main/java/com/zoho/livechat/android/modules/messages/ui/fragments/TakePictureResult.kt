/*
 * Handles the camera activity result for the chat screen. It stops early when the result is null,
 * is not RESULT_OK, or no camera image URI is cached. Otherwise it notifies the content resolver,
 * loads the image file on the IO dispatcher and queues it for media scanning. A file under
 * MessagesRepository.FILE_SIZE_LIMIT goes down one of four paths chosen by salesIQChat, while a
 * larger one is deleted and a size-limit toast is shown. Exceptions inside the try block are only
 * logged.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.app.Activity
import android.media.MediaScannerConnection
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.lascade.marinetracker.R
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.handleTakePictureResult(activityResult: ActivityResult?) {
    val result = activityResult ?: return
    val imageUri = SalesIQCache.cameraimageuri
    if (result.resultCode != Activity.RESULT_OK || imageUri == null) {
        return
    }
    activity?.contentResolver?.apply {
        notifyChange(imageUri, null)
    }
    // Runs on Dispatchers.IO so file loading stays off the caller's thread; the result may be
    // null.
    val compressedFile = withContext(Dispatchers.IO) {
        LiveChatUtil.loadImageFile(LDChatConfig.FileType.IMAGE)
    }
    // Registers the file with the media scanner, when loading returned one.
    compressedFile?.let { MediaScannerConnection.scanFile(context, arrayOf(it.absolutePath), null, IgnoredScanCompletedListener()) }
    try {
        var file: File? = null
        var imageLength: Long = 0
        val mimeType = MobilistenUtil.File.getMimeType(SalesIQCache.cameraimageuri)
        val timestamp: Long = LDChatConfig.getServerTime()
        val fileName: String? = compressedFile?.name
        withContext(Dispatchers.IO) {
            file = compressedFile
            // With no loaded file the length stays 0, which still passes the size check below.
            imageLength = compressedFile?.length() ?: 0
        }
        // The comparison is strict, so a file of exactly FILE_SIZE_LIMIT bytes takes the
        // delete-and-toast branch.
        if (imageLength < MessagesRepository.FILE_SIZE_LIMIT) {
            val questionStringId = R.string.livechat_messages_sharefile_ques

            // Only the final branch shares the picture. With no chat, status 7 or status 6, the
            // share-file question string is sent instead, then the chat list and bottom view are
            // refreshed.
            when {
                salesIQChat == null -> {
                    val message = this.getString(questionStringId)
                    this.handleNewChatRequest(message, questionStringId)
                    refreshChatList()
                    this.handleBottomView()
                }
                salesIQChat?.status == 7 -> {
                    this.handleProactiveReplyMessage(getString(questionStringId), questionStringId)
                    refreshChatList()
                    this.handleBottomView()
                    return
                }
                salesIQChat?.status == 6 -> {
                    this.handleTriggerReplyMessage(getString(questionStringId), questionStringId)
                    refreshChatList()
                    this.handleBottomView()
                }
                else -> {
                    this.handleBottomView()
                    this.shareFile(null, file!!, mimeType, imageLength, fileName, timestamp)
                }
            }

        } else {
            file?.delete()
            Toast.makeText(ZohoLiveChat.getApplicationManager()?.application, R.string.mobilisten_file_upload_size_limit_exceeded, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        LiveChatUtil.log(e)
    }
}
