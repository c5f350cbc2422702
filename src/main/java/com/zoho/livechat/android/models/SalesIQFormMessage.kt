package com.zoho.livechat.android.models

/** The pre-chat form the server configures: the departments a visitor can start a chat in. */
class SalesIQFormMessage(val departments: List<String> = emptyList())
