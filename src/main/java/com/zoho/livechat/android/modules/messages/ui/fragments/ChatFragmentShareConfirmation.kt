/*
 * Shows a full-screen overlay that previews content before it is shared from the chat. The stream
 * is first copied to a cache file on the IO dispatcher. The mimetype and a metadata probe then
 * choose between an image preview and a generic file icon. The overlay is added straight to the
 * activity's WindowManager, so both back and send remove it with removeViewImmediate. Send stamps
 * the cached file name with a fresh server time and passes that same time to shareFile.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.text.Spannable
import android.text.SpannableString
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lascade.marinetracker.R
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.image.MobilistenImageUtil
import com.zoho.livechat.android.ui.customviews.ZoomableImageView
import com.zoho.livechat.android.utils.CustomTypefaceSpan
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import com.zoho.salesiqembed.ktx.changeDrawableColor
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * View work happens on the caller's dispatcher, which must be the main thread; only the cache
 * write switches to Dispatchers.IO.
 */
internal suspend fun ChatFragment.showSharePreview(
    mimetype: String?,
    stream: InputStream?,
    fileName: String?,
    size: Long
) {
    // Any failure while inflating, writing or showing the overlay is caught below and only logged,
    // so the caller gets no signal that no preview appeared.
    try {
        val previewView =
            layoutInflater.inflate(R.layout.siq_image_preview, null)

        val previewImageView =
            previewView.findViewById<ZoomableImageView>(R.id.siq_imagepreview)
        val imageBackView =
            previewView.findViewById<ImageView>(R.id.siq_imgpreview_back)
        val imageSendLayout =
            previewView.findViewById<FrameLayout>(R.id.siq_imagepreview_send_layout)
        imageSendLayout.background =
            ResourceUtil.getBackgroundShape(
                ResourceUtil.getColorAttribute(
                    imageSendLayout.context,
                    R.attr.siq_chat_screenshot_preview_icon_background_color
                )
            )
        val imageSendIcon = previewView.findViewById<ImageView>(R.id.siq_imagepreview_send_icon)
        imageSendIcon.setImageDrawable(
            changeDrawableColor(
                imageSendLayout.context,
                R.drawable.salesiq_vector_send,
                Color.WHITE
            )
        )
        val imageTitle = previewView.findViewById<TextView>(R.id.siq_imgpreview_title)
        // Declared var because the title is replaced below once the content type is known.
        var spannableString =
            SpannableString(imageTitle.context.getString(R.string.livechat_messages_sharescreenshot))
        val titleFontSpan = CustomTypefaceSpan(DeviceConfig.getRegularFont())
        spannableString.setSpan(titleFontSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        imageTitle.text = spannableString
        var file: File? = null
        // This time names the cache file. It is a var so the send handler can swap it for a fresh
        // value and pass it on to shareFile.
        var time = LDChatConfig.getServerTime()
        val regularFont = CustomTypefaceSpan(DeviceConfig.getRegularFont())
        withContext(Dispatchers.IO) {
            val cachedFileName = ImageUtils.getFileName(fileName, time)
            file = ImageUtils.writeFileToCacheDirectory(stream, cachedFileName)
        }

        // A video that the retriever cannot read is shown as a plain file instead of a preview
        val retriever = MediaMetadataRetriever()
        // The exception is kept only to choose the branch below.
        val dataSourceError = kotlin.runCatching {
            retriever.setDataSource(file?.absolutePath)
        }.exceptionOrNull()
        if (dataSourceError != null) {
            LiveChatUtil.log(dataSourceError)
        }
        // Released right after the probe, since only whether setDataSource succeeded is used,
        // never the metadata.
        retriever.release()
        // && binds tighter than ||, so any image mimetype gets a preview even if the probe failed,
        // while a video needs a successful probe. For example, image/png always previews, but
        // video/mp4 that fails to probe shows the file icon.
        if ((mimetype?.contains("image") == true) || (mimetype?.contains("video") == true) && dataSourceError == null) {
            spannableString =
                SpannableString(imageTitle.context.getString(R.string.livechat_messages_shareimage))
            spannableString.setSpan(regularFont, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            imageTitle.text = spannableString

            previewImageView.let {
                MobilistenImageUtil.loadImage(
                    it,
                    file?.absolutePath,
                    listener = object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning true tells Glide the failure is handled; the view is
                            // simply left empty.
                            previewImageView.setImageDrawable(null)
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
            }
            previewImageView.restrictZoom()


        } else {
            spannableString =
                SpannableString(imageTitle.context.getString(R.string.livechat_messages_option_sharefile))
            spannableString.setSpan(regularFont, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            imageTitle.text = spannableString
            previewImageView.restrictZoom()
            previewImageView.setImageDrawable(
                changeDrawableColor(
                    requireContext(),
                    R.drawable.ic_salesiq_file_filled,
                    Color.parseColor("#333333")
                )
            )

        }

        val params = WindowManager.LayoutParams()
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // The window is full screen. FLAG_NOT_FOCUSABLE keeps key input going to the window
        // behind, and FLAG_NOT_TOUCH_MODAL passes outside touches through.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val windowManager =
            activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        // With no activity, windowManager is null and nothing is shown, though the listeners below
        // are still attached.
        windowManager?.addView(previewView, params)

        imageBackView.setOnClickListener {
            windowManager?.removeViewImmediate(previewView)
        }

        imageSendLayout.setOnClickListener {
            // Refresh the timestamp in the cached file's name before sharing
            val oldName = file?.name
            var newName = ""
            if (file != null && oldName != null) {
                val oldMillis = time.toString()
                time = LDChatConfig.getServerTime()
                val newMillis = time.toString()
                // If the name lacks the old timestamp text, replace returns it unchanged.
                newName = oldName.replace(oldMillis, newMillis)
            }
            // file is reassigned only when renameTo reports success; otherwise the old path is
            // shared with the new time.
            if (file != null && file!!.renameTo(File(file!!.parent, newName))) {
                file = File(file?.parent, newName)
            }
            windowManager?.removeViewImmediate(previewView)
            // Failures in shareFile are logged here instead of escaping the click handler.
            kotlin.runCatching {
                shareFile(stream, file, mimetype, size, fileName, time)
            }.onFailure { LiveChatUtil.log(it) }

        }
    } catch (th: Throwable) {
        LiveChatUtil.log(th)
    }
}
