/*
 * Finds the camera capture file. On Android N and later it looks the file up by the name taken
 * from the cached camera URI. Earlier versions use the URI's path directly, which gives null when
 * the URI or path is null.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.os.Build
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File

internal suspend fun ChatFragment.takePictureImageFileLambda(): File? {
    val imageFile: File?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        val fileNameFromUri: String = ImageUtils.getFileNameFromUri(SalesIQCache.cameraimageuri)
        imageFile = ImageUtils.getFileFromDisk(fileNameFromUri)
    } else {
        imageFile = SalesIQCache.cameraimageuri?.path?.let { File(it) }
    }
    return imageFile
}
