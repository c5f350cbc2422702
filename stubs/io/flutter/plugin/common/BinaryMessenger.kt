// Stand-in for the Flutter engine's binary messenger (the engine is a host program, not served):
// it routes method calls in memory, uncoded, between the plug-in's channels and the Dart side,
// which whoever holds the engine plays.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** The Dart side: receives each call the plug-in makes on a channel (channel name, call). */
    var dart: (String, MethodCall) -> Unit = { _, _ -> }

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** A call from Dart; false when the channel has no handler (Dart's missing-plug-in case). */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMethodCall(call, result)
        return true
    }
}
