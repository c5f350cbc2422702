/*
 * Lists the message actions whose enabled state MessageActionUseCases looks up.
 */
package com.zoho.livechat.android.modules.messages.domain.entities

enum class MessageAction {
    Retry,
    Reply,
    Edit,
    Copy,
    Delete,
    Read,
}
