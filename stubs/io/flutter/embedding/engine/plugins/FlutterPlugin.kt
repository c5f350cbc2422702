// Stand-in for the Flutter engine's plug-in interface (the engine is a host program, not served).
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    /**
     * Carries only the messenger; the real binding also gives the application context, texture and
     * platform-view registries and assets.
     */
    class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}
