/*
 * Holds either a value or an error, and only a null error counts as success. The private
 * constructor makes the two factories the only way to build a result.
 */
package com.zoho.livechat.android.modules.common.result

/** The outcome of a data-layer call: data on success, [Error] otherwise. */
class SalesIQResult<T> private constructor(private val value: T?, val error: Error?) {
    val isSuccess: Boolean get() = error == null

    @Suppress("UNCHECKED_CAST")
    val data: T get() = value as T

    /**
     * transform runs only on success; a failure keeps its error under the new type.
     */
    inline fun <R> map(transform: (T) -> R): SalesIQResult<R> = if (isSuccess) success(transform(data)) else failure(error!!)

    data class Error(val code: Int? = null, val message: String? = null, val cause: Throwable? = null)

    companion object {
        fun <T> success(data: T): SalesIQResult<T> = SalesIQResult(data, null)
        fun <T> failure(error: Error): SalesIQResult<T> = SalesIQResult(null, error)
    }
}
