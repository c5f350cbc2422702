package com.zoho.livechat.android.utils

import com.zoho.livechat.android.models.VisitorChat
import com.zoho.livechat.android.modules.common.ui.result.entities.SalesIQError

/** The start-chat result handed to the host app: the visitor chat, or the error. */
class FileDownloader private constructor(val data: VisitorChat?, val error: SalesIQError?) {
    /**
     * From outside, exactly one of data and error is non-null.
     */
    constructor(data: VisitorChat) : this(data, null)
    constructor(error: SalesIQError) : this(null, error)
}
