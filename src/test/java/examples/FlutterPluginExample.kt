/*
 * Plays both the engine and Dart against the plug-in's two method channels: calls go in through
 * the executor's send, and whatever the plug-in sends back to Dart is printed by the handler set
 * on the executor. Each call reports whether a handler existed and whether a result came back.
 */
package examples

import android.os.Looper
import co.ab180.airbridge.flutter.AirbridgeFlutterPlugin.Companion.PLACEMENT_CHANNEL
import co.ab180.airbridge.flutter.AirbridgeFlutterPlugin.Companion.SWITCH_CHANNEL
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Example (not part of the test run): plays the engine and Dart. The engine registers the plug-in
 * when created; every method of both channels is called, then the main looper runs the callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterPluginExample {
    @Test
    fun run() {
        val engine = FlutterEngine()
        val dart = engine.dartExecutor
        dart.dart = { channel, call -> println("Dart <- $channel ${call.method}(${call.arguments})") }
        // answered only counts results delivered before send returns; a result posted to the main
        // looper prints later, at the idle call, after this call has already reported no answer.
        fun call(channel: String, method: String, arguments: Map<String, Any?>? = null) {
            var answered = false
            val shown = "$method(${arguments ?: ""})"
            val handled = dart.send(channel, MethodCall(method, arguments), object : MethodChannel.Result {
                override fun success(result: Any?) = println("$shown answered $result").also { answered = true }
                override fun notImplemented() = println("$shown is not implemented").also { answered = true }
            })
            if (!handled) println("$shown: no handler on $channel") else if (!answered) println("$shown: no answer")
        }
        val callbacks = mapOf("onSuccess" to "clickDone", "onFailure" to "clickFailed")
        call(PLACEMENT_CHANNEL, "click", mapOf("trackingLink" to "https://example.com/spring") + callbacks)
        // This link has no scheme or host, both of which Airbridge.take() requires, so there it
        // ends in onFailure.
        call(PLACEMENT_CHANNEL, "click", mapOf("trackingLink" to "spring sale") + callbacks)
        call(PLACEMENT_CHANNEL, "impression", mapOf("trackingLink" to 42) + callbacks) // bad argument: no answer
        call(PLACEMENT_CHANNEL, "impression", mapOf("trackingLink" to "https://example.com/banner",
            "onSuccess" to "seen", "onFailure" to "notSeen"))
        call(PLACEMENT_CHANNEL, "createTrackingLink", mapOf("channel" to "newsletter",
            "option" to mapOf("campaign" to "spring"), "onSuccess" to "linkMade", "onFailure" to "linkFailed"))
        // Airbridge keeps these switches as shared in-memory state, so order matters: most getters
        // are queried right after their switch changes, and the list ends with all three switches
        // back on.
        for (method in listOf("disableSDK", "isSDKEnabled", "enableSDK", "isSDKEnabled", "stopTracking",
                "isTrackingEnabled", "startTracking", "stopInAppPurchaseTracking", "isInAppPurchaseTrackingEnabled",
                "startInAppPurchaseTracking", "isInAppPurchaseTrackingEnabled")) {
            call(SWITCH_CHANNEL, method)
        }
        call(SWITCH_CHANNEL, "reset")
        println("-- main looper runs")
        shadowOf(Looper.getMainLooper()).idle()
        // After destroy, the call below shows what send reports once the engine is gone.
        engine.destroy()
        call(SWITCH_CHANNEL, "isTrackingEnabled")
    }
}
