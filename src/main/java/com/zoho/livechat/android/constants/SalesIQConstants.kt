package com.zoho.livechat.android.constants

object SalesIQConstants {
    object Error {
        /** Error codes the server answers a chat transfer with. */
        enum class Codes(val code: Int) {
            /**
             * Compare against code, not the ordinal; the numbers are the server's.
             */
            NO_ONLINE_USER_IN_DEPARTMENT(1101),
            CHAT_TRANSFER_ALREADY_IN_PROGRESS(1102),
        }
    }
}
