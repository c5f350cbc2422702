package com.zoho.livechat.android.modules.messages.domain.entities

/**
 * A chat message: stored as JSON in the messages table and sent to the server. [id] is the client
 * message id; [uniqueID] is the server's id once the server has the message (the client id before).
 */
data class Message(
    val chatId: String,
    val id: String,
    val uniqueID: String,
    val conversationId: String? = null,
    val acknowledgementKey: String? = null,
    val messageType: Type = Type.Text,
    val status: Status = Status.Sending,
    val sender: String? = null,
    val content: String? = null,
    val comment: String? = null,
    val attachment: Attachment? = null,
    val meta: Meta? = null,
    val markdowns: List<Markdown>? = null,
    val extras: Extras? = null,
    val respondedMessage: RespondedMessage? = null,
    val repliedMessage: Message? = null,
    val isChainedMessage: Boolean = false,
    val isDeleted: Boolean? = null,
    val clientTime: Long = 0,
    val serverTime: Long? = null,
) {
    /**
     * Names are sent as the "type" field and matched against the server's; renaming one changes
     * what is sent and read.
     */
    enum class Type { Text, File, Image, Video, Audio, Question, Feedback }
    enum class Status { Sending, Sent, Failure }
    enum class Position { Top, Bottom }
    enum class Markdown { Emojis }

    /**
     * fileName is kept separately from the filename constructor argument.
     */
    class Attachment(
        val type: String? = null,
        val fileSize: Long = 0,
        filename: String? = null,
        val tmpPath: String? = null,
        val mime: String? = null,
        val dimensions: Dimensions? = null,
        val url: String? = null,
    ) {
        /**
         * Exposed as fileName though given as filename.
         */
        val fileName: String? = filename

        data class Dimensions(val width: Int, val height: Int)
    }

    /**
     * tmpPath is the file used when a failed message is sent again; chainedMessageIds are deleted
     * along with the message.
     */
    data class Extras(
        val tmpPath: String? = null,
        val fileName: String? = null,
        val size: Long = 0,
        val duration: Long = 0,
        val durationStr: String? = null,
        val uploadFileType: UploadFileType? = null,
        val chainedMessageIds: List<String>? = null,
    )

    data class Meta(val displayCard: DisplayCard? = null) {
        data class DisplayCard(val description: String? = null)
    }

    /** The visitor's answer to a question or form message. */
    data class RespondedMessage(val id: String? = null, val value: String? = null)

    data class DisplayName(val name: String, val containsReactions: Boolean)
}
