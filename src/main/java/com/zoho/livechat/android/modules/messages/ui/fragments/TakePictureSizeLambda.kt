/*
 * Makes the compressed copy of a captured image under a name built from fileName and messageTime.
 * It passes the file and its byte length back through the Ref holders, with size 0 when there is
 * no file.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.utils.ImageUtils
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun ChatFragment.takePictureSizeLambda(
    file: Ref.ObjectRef<File?>,
    imageFile: File,
    fileName: String,
    messageTime: Long,
    size: Ref.LongRef,
) {
    val compressedFileName: String = ImageUtils.getFileName(fileName, messageTime)
    val compressedFile: File? = ImageUtils.checkImageDimension(imageFile, compressedFileName)
    file.element = compressedFile
    size.element = compressedFile?.length() ?: 0
}
