/*
 * Supplies a callback that does nothing, wherever a () -> Unit is required.
 */
package com.zoho.livechat.android.modules.messages.ui.viewmodels

internal object AddMessageAsyncNoOp : () -> Unit {
    override fun invoke() = Unit
}
