/*
 * Exposes the Airbridge SDK switches to Flutter: enabling the SDK, general tracking and in-app
 * purchase tracking, plus a query for each state. Every handler ignores its arguments, calls one
 * Airbridge method and answers the channel result, either with null or with the value the query
 * returns. init registers the nine handlers on a MethodStream by name, and attach and detach
 * forward to it.
 */
package co.ab180.airbridge.flutter.module

import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.flutter.architecture.MethodStream
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

class SwitchInteractor(
    binding: FlutterPlugin.FlutterPluginBinding,
    name: String,
) {
    private val stream = MethodStream(binding, name)

    /**
     * Setters reply with null only after the SDK call returns, so a Flutter await completes once
     * the change has been requested.
     */
    private val enableSDK: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        Airbridge.enableSDK()
        result.success(null)
    }

    private val disableSDK: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        Airbridge.disableSDK()
        result.success(null)
    }

    /**
     * Queries pass the SDK's answer straight through as the result value.
     */
    private val isSDKEnabled: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        result.success(Airbridge.isSDKEnabled())
    }

    private val startTracking: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        Airbridge.startTracking()
        result.success(null)
    }

    private val stopTracking: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        Airbridge.stopTracking()
        result.success(null)
    }

    private val isTrackingEnabled: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        result.success(Airbridge.isTrackingEnabled())
    }

    private val startInAppPurchaseTracking: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        Airbridge.startInAppPurchaseTracking()
        result.success(null)
    }

    private val stopInAppPurchaseTracking: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        Airbridge.stopInAppPurchaseTracking()
        result.success(null)
    }

    private val isInAppPurchaseTrackingEnabled: (Map<*, *>, MethodChannel.Result) -> Unit = lambda@{ _, result ->
        result.success(Airbridge.isInAppPurchaseTrackingEnabled())
    }

    /**
     * The keys here are the method names Flutter must send; a name not listed maps to no handler
     * in this class.
     */
    init {
        stream.setMethods(mapOf(
            "enableSDK" to enableSDK,
            "disableSDK" to disableSDK,
            "isSDKEnabled" to isSDKEnabled,
            "startTracking" to startTracking,
            "stopTracking" to stopTracking,
            "isTrackingEnabled" to isTrackingEnabled,
            "startInAppPurchaseTracking" to startInAppPurchaseTracking,
            "stopInAppPurchaseTracking" to stopInAppPurchaseTracking,
            "isInAppPurchaseTrackingEnabled" to isInAppPurchaseTrackingEnabled,
        ))
    }

    fun attach() {
        stream.attach()
    }

    fun detach() {
        stream.detach()
    }
}
