/*
 * Coroutine body that sets the fragment's chat to the one LiveChatUtil returns for the
 * acknowledgement key. When the key is null it looks up "trigger_temp_chid" instead. invoke builds
 * a fresh instance through create and runs it at once with a Unit result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zoho.livechat.android.modules.messages.ui.fragments

import com.zoho.livechat.android.utils.LiveChatUtil

internal class LoadTriggeredChatCoroutine(
    private val fragment: ChatFragment,
    private val acknowledgementKey: String?,
    completion: kotlin.coroutines.Continuation<Any?>?
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<kotlin.Unit> {
        return LoadTriggeredChatCoroutine(fragment, acknowledgementKey, completion as kotlin.coroutines.Continuation<Any?>)
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value, completion as kotlin.coroutines.Continuation<*>) as LoadTriggeredChatCoroutine).invokeSuspend(Result.success(kotlin.Unit))
    }

    override fun invokeSuspend(value: Result<Any?>): Any? {
        // Rethrows a failure passed in as the resume result before the fragment is touched.
        value.getOrThrow()
        fragment.salesIQChat =
            LiveChatUtil.getChat(acknowledgementKey ?: "trigger_temp_chid")
        return kotlin.Unit
    }
}
