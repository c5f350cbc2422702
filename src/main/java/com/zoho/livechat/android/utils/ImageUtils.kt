/*
 * Names, copies and resizes chat files, using the Application held by MobilistenInitProvider for
 * the files folder, the cache folder and the content resolver. Picked content is written into the
 * cache, putImageInSdcard copies files into a livechat folder under files, and checkImageDimension
 * re-encodes oversized images there as JPEG. Methods using application()!! throw before the
 * provider has started.
 */
package com.zoho.livechat.android.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import java.io.InputStream

object ImageUtils {
    /** The file of this name in the app's chat files folder. */
    fun getFileFromDisk(fileName: String): File =
        File(MobilistenInitProvider.application()!!.filesDir, "livechat").apply { mkdirs() }.resolve(fileName)

    /** [fileName] with [time] before its extension, so that each sent copy has its own name. */
    fun getFileName(fileName: String?, time: Long): String {
        val name = fileName ?: "file"
        // A dot at index 0 is not treated as an extension: with time 5, "photo.jpg" becomes
        // "photo_5.jpg", ".env" becomes ".env_5" and "report" becomes "report_5".
        val dot = name.lastIndexOf('.').takeIf { it > 0 } ?: name.length
        return name.substring(0, dot) + "_" + time + name.substring(dot)
    }

    fun getFileNameFromUri(uri: Uri?): String {
        uri ?: return "file"
        val app = MobilistenInitProvider.application()
        val name = runCatching {
            app?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.getOrNull()
        // The resolver's display name comes first, then the URI's last path segment, then "file";
        // a failing query falls through because of runCatching.
        return name ?: uri.lastPathSegment ?: "file"
    }

    fun writeFileToCacheDirectory(stream: InputStream?, fileName: String): File? {
        stream ?: return null
        val file = File(MobilistenInitProvider.application()!!.cacheDir, fileName)
        stream.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    fun putImageInSdcard(file: File?, name: String): File {
        val target = getFileFromDisk(name)
        // The equality check avoids copying a file onto itself; with a null file only the target
        // path is returned.
        if (file != null && file != target) file.copyTo(target, overwrite = true)
        return target
    }

    fun getDimensions(width: Int, height: Int): Message.Attachment.Dimensions? =
        if (width > 0 && height > 0) Message.Attachment.Dimensions(width, height) else null

    /** The image, scaled down to at most 1600 pixels a side into [fileName] when it is larger. */
    fun checkImageDimension(file: File, fileName: String): File? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only the bounds are decoded first, so measuring the image costs no pixel memory.
        BitmapFactory.decodeFile(file.absolutePath, options)
        val largest = maxOf(options.outWidth, options.outHeight)
        if (largest <= 1600) return file
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return file
        // For a 3200×2400 image the scale is 0.5, giving 1600×1200.
        val scale = 1600f / largest
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        val target = getFileFromDisk(fileName)
        target.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return target
    }
}
