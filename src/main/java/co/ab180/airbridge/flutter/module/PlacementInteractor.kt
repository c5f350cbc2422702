/*
 * Bridges three placement calls from Flutter to the Airbridge SDK: tracking-link clicks,
 * impressions and tracking-link creation. Each handler is a lambda taking the decoded argument map
 * and a channel result, and init hands all three to a MethodStream keyed by method name. The
 * arguments carry a link or channel plus two MethodStreamCallback values, and SDK outcomes come
 * back through those callbacks, each one run on the main looper via post. attach and detach just
 * forward to the stream.
 */
package co.ab180.airbridge.flutter.module

import android.net.Uri
import android.os.Handler
import android.os.Looper
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.flutter.architecture.MethodStream
import co.ab180.airbridge.flutter.architecture.MethodStreamCallback
import co.ab180.airbridge.flutter.extension.toStringAnyMap
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class PlacementInteractor(binding: FlutterPlugin.FlutterPluginBinding, name: String) {
    private val stream = MethodStream(binding, name)

    /**
     * Answers result with whatever Airbridge.click returns; if trackingLink is not a String or
     * either callback is absent, the lambda ends without answering result at all.
     */
    private val click: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val url =
            (arguments["trackingLink"] as? String)?.let { Uri.parse(it) } ?: return@lambda
        (arguments["onSuccess"] as? MethodStreamCallback)?.let { onSuccess ->
                (arguments["onFailure"] as? MethodStreamCallback)?.let { onFailure ->
                    result.success(
                        Airbridge.click(
                            url,
                            { clickSuccess(onSuccess) },
                            { clickFailure(it, onFailure) },
                        )
                    )
                }
            }
    }

    /**
     * Same flow as click, but the posting to the main looper is done here rather than inside a
     * helper, so impressionFailure already runs on the main thread.
     */
    private val impression: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val url =
            (arguments["trackingLink"] as? String)?.let { Uri.parse(it) } ?: return@lambda
        (arguments["onSuccess"] as? MethodStreamCallback)?.let { onSuccess ->
                (arguments["onFailure"] as? MethodStreamCallback)?.let { onFailure ->
                    result.success(
                        Airbridge.impression(
                            url,
                            { post { onSuccess.call(null) } },
                            { post { impressionFailure(it, onFailure) } },
                        )
                    )
                }
            }
    }

    private val createTrackingLink: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ arguments, result ->
        val channel =
            (arguments["channel"] as? String) ?: return@lambda
        // The option map goes through toStringAnyMap before reaching the SDK; a non-map option
        // stops the call just as a missing channel does.
        val option =
            (arguments["option"] as? Map<*, *>)?.toStringAnyMap() ?: return@lambda
        (arguments["onSuccess"] as? MethodStreamCallback)?.let { onSuccess ->
                (arguments["onFailure"] as? MethodStreamCallback)?.let { onFailure ->
                    Airbridge.createTrackingLink(
                        channel,
                        option,
                        {
                            post {
                                onSuccess.call(
                                    mapOf(
                                        "shortURL" to it.shortURL.toString(),
                                        "qrcodeURL" to it.qrcodeURL.toString(),
                                    )
                                )
                            }
                        },
                        { post { onFailure.call(it.localizedMessage) } },
                    )
                    // The result is answered at once with null; the short and QR code URLs arrive
                    // later through onSuccess as strings.
                    result.success(null)
                }
            }
    }

    init {
        stream.setMethods(mapOf(
            "click" to click,
            "impression" to impression,
            "createTrackingLink" to createTrackingLink,
        ))
    }

    private fun clickSuccess(callback: MethodStreamCallback) {
        post {
            callback.call(null)
        }
    }

    private fun clickFailure(error: Throwable, callback: MethodStreamCallback) {
        post {
            callback.call(error.localizedMessage)
        }
    }

    /**
     * Does not post by itself; it relies on the impression handler calling it inside post.
     */
    private fun impressionFailure(error: Throwable, callback: MethodStreamCallback) {
        callback.call(error.localizedMessage)
    }

    /**
     * A new main-looper Handler is made on each call, so SDK outcomes reach the Flutter callbacks
     * on the main thread.
     */
    private fun post(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post {
            runnable.run()
        }
    }

    fun attach() {
        stream.attach()
    }

    fun detach() {
        stream.detach()
    }

}
