/*
 * Holds the suspended state of loadTriggeredChat between steps. On resumption it keeps the
 * incoming result and flags the label as resumed. It then calls loadTriggeredChat again, passing
 * null and itself, so execution continues from the saved step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zoho.livechat.android.modules.messages.ui.fragments

internal class LoadTriggeredChatContinuation(
    private val fragment: ChatFragment,
    completion: kotlin.coroutines.Continuation<Any?>?
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    /**
     * Values kept across the suspension so the resumed call can pick them up again.
     */
    var savedFragment: ChatFragment? = null
    var savedAcknowledgementKey: String? = null

    var label = 0
    var result: Result<Any?> = Result.success(null)

    override fun invokeSuspend(result: Result<Any?>): kotlin.Any? {
        this.result = result
        // Sign bit marks a resumed call so loadTriggeredChat continues from the saved state
        this.label = this.label or Int.MIN_VALUE
        return (fragment::loadTriggeredChat as (String?, kotlin.coroutines.Continuation<Any?>) -> Any?)(null, this)
    }
}
