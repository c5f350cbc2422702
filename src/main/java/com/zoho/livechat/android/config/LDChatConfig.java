package com.zoho.livechat.android.config;

/** Chat settings of the device side. */
public class LDChatConfig {
    public enum FileType { IMAGE }

    /** The time messages and files are stamped with. */
    public static long getServerTime() {
        // This is the device clock in epoch milliseconds, not a time taken from the server.
        return System.currentTimeMillis();
    }
}
