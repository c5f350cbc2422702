/*
 * Value types passed between the message layers: a sync result flag, one message's transfer
 * progress, and the kind of file being uploaded.
 */
package com.zoho.livechat.android.modules.messages.domain.entities

data class MessageSyncData(val isAllMessagesReceivedFromTop: Boolean)

data class MessageProgress(val messageId: String, val progress: Int)

enum class UploadFileType { VoiceNote, Attachment }
