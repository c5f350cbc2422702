/*
 * Sends a picked, captured or recorded file as an attachment message through chatViewModel. It
 * first resolves a file, then reads image bounds and media duration. When the chat has all its
 * ids, it sends the message, disabling input first when the file is too big. It always ends by
 * hiding the loader, re-enabling the attach button and resetting the message action state on the
 * main thread. The exception is when no file or stream is given: the function then returns before
 * any of this.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.UploadFileType
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.shareFileLambda(
    file: File?,
    messageTime: Long?,
    stream: InputStream?,
    fileName: String?,
    size: Long,
    mimetype: String?,
    isVoiceNote: Boolean
) {
    // This time also serves as the clientMessageId and goes into the cache file name.
    val time = messageTime ?: LDChatConfig.getServerTime()
    // A given file is used as is; otherwise the stream is copied into the cache directory.
    val compressedFile = file
        ?: stream?.run { ImageUtils.writeFileToCacheDirectory(this, ImageUtils.getFileName(fileName, time)) }
        ?: return
    // Bounds are read only for images no larger than the upload size limit. Larger images, and all
    // other types, send null dimensions.
    val dimensions = if (size <= MessagesRepository.FILE_SIZE_LIMIT && mimetype?.contains("image") == true) {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
        // allocating pixels, so its return value is not needed.
        options.inJustDecodeBounds = true
        options.inInputShareable = false
        options.inPurgeable = true
        options.inPreferredConfig = Bitmap.Config.ALPHA_8
        options.inDither = true
        BitmapFactory.decodeFile(compressedFile.absolutePath, options)
        ImageUtils.getDimensions(options.outWidth, options.outHeight)
    } else null
    var duration = -1L
    var durationStr: String? = null
    var isVideoCorruptionError = false
    // When the fragment has no context, duration stays -1 and durationStr stays null.
    if ((mimetype?.contains("video") == true || mimetype?.contains("audio") == true) && context != null) {
        val mmr = MediaMetadataRetriever()
        runCatching { mmr.setDataSource(context, Uri.fromFile(compressedFile)) }
            .onFailure {
                // This flag later turns a video into a plain File message. Duration extraction
                // still runs afterwards.
                isVideoCorruptionError = true
                LiveChatUtil.log(it)
            }
        // A missing or non-numeric duration becomes -1.
        duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: -1L
        mmr.release()
        if (duration != -1L) {
            // Formats the duration as zero-padded "mm:ss"
            val seconds = duration / 1000
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            durationStr = "${if (minutes < 10L) "0" else ""}$minutes" + ":" +
                "${if (remainingSeconds < 10L) "0" else ""}$remainingSeconds"
        }
    }
    // Without all three ids nothing is sent, but the loader and attach button are still reset
    // below.
    if (salesIQChat?.chid != null && salesIQChat?.visitorid != null && salesIQChat?.rchatid != null) {
        // At or above the upload size limit the send is marked offline, and text, attachment and
        // voice input are disabled on the main thread first.
        val isOffline = size >= MessagesRepository.FILE_SIZE_LIMIT
        if (isOffline) {
            withContext(Dispatchers.Main) {
                sendMessage.isEnabled = false
                exFileContainer.isEnabled = false
                fileAttachLayout.visibility = View.GONE
                mediaAttachLayout.visibility = View.GONE
                // The media attach button is shown only when the edit/reply panel is hidden.
                if (clEditReplyLayout.visibility != View.VISIBLE) {
                    mediaAttach.show()
                } else {
                    mediaAttach.hide()
                }
                chatEdittext.isEnabled = false
                voiceNoteImageButton.isEnabled = false
            }
        }
        chatViewModel.sendMessage(
            acknowledgementKey = salesIQChat?.convID,
            chatId = salesIQChat?.chid!!,
            visitorId = salesIQChat?.visitorid!!,
            message = null,
            messageType = when {
                mimetype?.contains("image") == true -> Message.Type.Image
                mimetype?.contains("video") == true && !isVideoCorruptionError -> Message.Type.Video
                mimetype?.contains("audio") == true -> Message.Type.Audio
                else -> Message.Type.File
            },
            clientMessageId = time.toString(),
            attachment = Message.Attachment(
                type = mimetype,
                fileSize = size,
                filename = fileName,
                tmpPath = compressedFile.absolutePath,
                mime = mimetype,
                dimensions = dimensions
            ), extras = Message.Extras(
                tmpPath = compressedFile.absolutePath,
                fileName = compressedFile.name,
                size = size,
                duration = duration,
                durationStr = durationStr,
                uploadFileType = if (isVoiceNote) UploadFileType.VoiceNote else UploadFileType.Attachment
            ), file = compressedFile
        )
    }
    // This step runs whether or not a message was sent.
    withContext(Dispatchers.Main) {
        fileLoading.visibility = View.GONE
        fileAttachButton.isEnabled = true
    }
    chatViewModel.resetMessageActionState()
}
