/*
 * Drives the plugin's two method channels on a Robolectric FlutterEngine the way Dart would, and
 * checks both the immediate replies and the calls sent back to Dart. Every answer given to the
 * MethodChannel.Result is collected by call(), and each call the plugin makes to Dart is recorded
 * in dart. Placement callbacks reach dart only after the main looper is idled, while the switch
 * channel answers at once.
 */
package co.ab180.airbridge.flutter

import android.os.Looper
import co.ab180.airbridge.flutter.AirbridgeFlutterPlugin.Companion.PLACEMENT_CHANNEL
import co.ab180.airbridge.flutter.AirbridgeFlutterPlugin.Companion.SWITCH_CHANNEL
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AirbridgeFlutterPluginTest {
    private val engine = FlutterEngine()
    private val dart = mutableListOf<String>()
    private val callbacks = mapOf("onSuccess" to "ok", "onFailure" to "failed")
    private val none = emptyList<Any?>()

    init {
        // Each call back to Dart is stored as text, so invoking the callback named "ok" with null
        // becomes "ok(null)".
        engine.dartExecutor.dart = { _, call -> dart += "${call.method}(${call.arguments})" }
    }

    /** Dart's call: the answers it got, or null when the channel had no handler. */
    private fun call(channel: String, method: String, arguments: Map<String, Any?>?): List<Any?>? {
        val answers = mutableListOf<Any?>()
        val handled = engine.dartExecutor.send(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answers += result }
            override fun notImplemented() { answers += "notImplemented" }
        })
        // Null means send found no handler on the channel; an empty list means the handler gave no
        // answer.
        return answers.takeIf { handled }
    }

    private fun placement(method: String, arguments: Map<String, Any?>?) = call(PLACEMENT_CHANNEL, method, arguments)
    private fun switch(method: String) = call(SWITCH_CHANNEL, method, null)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun placementCallsReachTheSdkAndCallBackOnceTheMainLooperRuns() {
        val link = mapOf("trackingLink" to "https://example.com/a") + callbacks
        // click and impression answer true at once, createTrackingLink answers null, and nothing
        // reaches Dart until the looper runs.
        assertEquals(listOf(true), placement("click", link))
        assertEquals(listOf(true), placement("impression", link))
        val option = mapOf("campaign" to "spring")
        assertEquals(listOf(null), placement("createTrackingLink", mapOf("channel" to "news", "option" to option) + callbacks))
        assertEquals(none, dart)

        idle()
        val url = "https://tracking-link.invalid/news"
        // The option map becomes the query string of both links, and the QR code link adds /qrcode
        // to the path.
        assertEquals(listOf("ok(null)", "ok(null)", "ok({shortURL=$url?campaign=spring, qrcodeURL=$url/qrcode?campaign=spring})"), dart)
    }

    @Test
    fun eachStateQueryFollowsItsSwitches() {
        // Reading the three flags together shows, after each step, which flags a switch changed.
        val states = { listOf("isSDKEnabled", "isTrackingEnabled", "isInAppPurchaseTrackingEnabled").map { switch(it)!!.single() } }
        // disableSDK turns off only the SDK flag; the tracking flags keep their values and are
        // still off after enableSDK.
        assertEquals(listOf(null), switch("disableSDK"))
        assertEquals(listOf(false, true, true), states())
        switch("stopTracking")
        assertEquals(listOf(false, false, true), states())
        switch("stopInAppPurchaseTracking")
        assertEquals(listOf(false, false, false), states())
        switch("enableSDK")
        assertEquals(listOf(true, false, false), states())
        switch("startTracking")
        assertEquals(listOf(true, true, false), states())
        switch("startInAppPurchaseTracking")
        assertEquals(listOf(true, true, true), states())
    }

    @Test
    fun badArgumentsOrAMissingCallbackAnswerNothing() {
        for (method in listOf("click", "impression")) {
            // Each case lacks or mistypes one required argument: no trackingLink, a non-string
            // link, or no onFailure callback; none gets a reply.
            assertEquals(none, placement(method, callbacks))
            assertEquals(none, placement(method, mapOf("trackingLink" to 5) + callbacks))
            assertEquals(none, placement(method, mapOf("trackingLink" to "https://example.com", "onSuccess" to "ok")))
        }
        val option = mapOf("option" to emptyMap<String, Any>())
        // A non-string channel, a non-map option or a missing onSuccess likewise gets no reply
        // and, after idle, leaves dart empty.
        assertEquals(none, placement("createTrackingLink", mapOf("channel" to 1) + option + callbacks))
        assertEquals(none, placement("createTrackingLink", mapOf("channel" to "news", "option" to "x") + callbacks))
        assertEquals(none, placement("createTrackingLink", mapOf("channel" to "news", "onFailure" to "failed") + option))
        idle()
        assertEquals(none, dart)
    }

    @Test
    fun failuresReachOnFailureWithTheMessage() {
        // An invalid link answers false at once, and its reason reaches onFailure once the looper
        // runs; a blank channel fails as empty.
        assertEquals(listOf(false), placement("click", mapOf("trackingLink" to "not a link") + callbacks))
        assertEquals(listOf(false), placement("impression", mapOf("trackingLink" to "ftp://x") + callbacks))
        placement("createTrackingLink", mapOf("channel" to " ", "option" to emptyMap<String, Any>()) + callbacks)
        idle()
        val failures = listOf("not a tracking link: not a link", "not a tracking link: ftp://x", "channel is empty")
        assertEquals(failures.map { "failed($it)" }, dart)
    }

    @Test
    fun unknownMethodIsNotImplementedAndDetachRemovesTheHandlers() {
        assertEquals(listOf("notImplemented"), placement("share", null))
        assertEquals(listOf("notImplemented"), switch("share"))
        // After the engine is destroyed, both channels have no handler, so call returns null.
        engine.destroy()
        assertNull(placement("click", mapOf("trackingLink" to "https://example.com") + callbacks))
        assertNull(switch("isSDKEnabled"))
    }
}
