/*
 * Replaces the view model's transfer-progress state with the given list, and StateFlow skips the
 * emission when the list equals the current value.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.messages.domain.entities.MessageProgress

internal suspend fun ChatViewModel.updateMessageDataTransferProgress(
    list: List<MessageProgress>
) {
    messageDataTransferProgressMutableStateFlow.value = list
}
