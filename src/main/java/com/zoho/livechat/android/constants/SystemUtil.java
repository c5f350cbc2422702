package com.zoho.livechat.android.constants;

import java.io.File;

/** A screenshot the visitor asked to share in the chat, waiting for the chat screen's "checkandshareScreenshot". */
public class SystemUtil {
    /**
     * These fields are static, so they hold one pending screenshot for the whole process.
     */
    public static boolean istakescreenshot;
    public static File screenurl;
}
