// Stand-in for the Flutter engine's method channel (the engine is a host program, not served):
// calls pass through the in-memory BinaryMessenger as they are, with no codec.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /** The answer to one call from Dart. */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodCallHandler(name, handler)

    fun invokeMethod(method: String, arguments: Any?) = messenger.dart(name, MethodCall(method, arguments))
}
