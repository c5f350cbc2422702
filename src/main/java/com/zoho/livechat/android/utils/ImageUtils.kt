package com.zoho.livechat.android.utils

import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File

object ImageUtils {
    /** The file of this name in the app's chat files folder. */
    fun getFileFromDisk(fileName: String): File =
        File(MobilistenInitProvider.application()!!.filesDir, "livechat").apply { mkdirs() }.resolve(fileName)
}
