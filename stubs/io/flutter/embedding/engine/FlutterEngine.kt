// Stand-in for the Flutter engine (a host program, not served): no Dart VM runs; whoever creates
// it plays Dart through dartExecutor. Like the real engine, it registers the app's plug-ins
// through GeneratedPluginRegistrant when it is created.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.GeneratedPluginRegistrant

class FlutterEngine {
    val dartExecutor = BinaryMessenger()
    private val binding = FlutterPlugin.FlutterPluginBinding(dartExecutor)
    private val plugins = mutableListOf<FlutterPlugin>()

    init {
        GeneratedPluginRegistrant.registerWith(this)
    }

    /**
     * Adding a second plug-in of the same class attaches it again here; the real engine's registry
     * skips a class it already holds.
     */
    fun addPlugin(plugin: FlutterPlugin) {
        plugins += plugin
        plugin.onAttachedToEngine(binding)
    }

    /** Detaches every plug-in. */
    fun destroy() {
        plugins.forEach { it.onDetachedFromEngine(binding) }
        plugins.clear()
    }
}
