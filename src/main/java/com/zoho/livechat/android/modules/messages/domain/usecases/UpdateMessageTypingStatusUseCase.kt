/*
 * Holds a messages repository and declares no operations of its own.
 */
package com.zoho.livechat.android.modules.messages.domain.usecases

import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository

internal class UpdateMessageTypingStatusUseCase(private val messagesRepository: MessagesRepository)
