/*
 * Returns the shared CommonRepository, creating and storing it on first use while holding
 * CommonRepository.lock, so concurrent callers all get one instance.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

import com.zoho.livechat.android.modules.common.data.repositories.CommonRepository
import com.zoho.livechat.android.provider.MobilistenInitProvider

internal object CommonRepositoryProvider : () -> CommonRepository {
    override fun invoke(): CommonRepository {
        // The application is read before the lock, so this throws if it is null, even when an
        // instance already exists.
        val context = MobilistenInitProvider.application()!!
        return synchronized(CommonRepository.lock) {
            CommonRepository.instance ?: CommonRepository(context)
                .also { CommonRepository.instance = it }
        }
    }
}
