package co.ab180.airbridge.flutter.architecture

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * A method channel whose calls reach the handler kept under the call's method name, with the call's
 * arguments as a map. Dart sends a callback as a string id under a key starting with "on"; the
 * handler gets it as a [MethodStreamCallback].
 */
class MethodStream(binding: FlutterPlugin.FlutterPluginBinding, name: String) {
    private val channel = MethodChannel(binding.binaryMessenger, name)
    private var methods: Map<String, (Map<*, *>, MethodChannel.Result) -> Unit> = emptyMap()

    fun setMethods(methods: Map<String, (Map<*, *>, MethodChannel.Result) -> Unit>) {
        this.methods = methods
    }

    fun attach() {
        channel.setMethodCallHandler { call, result ->
            val method = methods[call.method] ?: return@setMethodCallHandler result.notImplemented()
            // Arguments that are not a map arrive as an empty map. Only string values under keys
            // starting with "on" become callbacks, e.g. onDone: "cb1" becomes a callback that
            // invokes "cb1".
            val arguments = (call.arguments as? Map<*, *> ?: emptyMap<Any, Any>()).mapValues { (key, value) ->
                if (key is String && key.startsWith("on") && value is String) MethodStreamCallback(channel, value) else value
            }
            method(arguments, result)
        }
    }

    fun detach() {
        // This stops dispatch only; callbacks already handed out can still invoke on the channel.
        channel.setMethodCallHandler(null)
    }
}

/** A Dart callback: [call] invokes it over its channel with the value. */
class MethodStreamCallback(private val channel: MethodChannel, private val id: String) {
    fun call(value: Any?) {
        channel.invokeMethod(id, value)
    }
}
