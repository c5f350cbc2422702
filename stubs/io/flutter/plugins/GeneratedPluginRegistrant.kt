// Stand-in for the registrant that the Flutter tool generates into a host app (not part of this
// project): it lists the app's plug-ins, and FlutterEngine calls it when it is created.
package io.flutter.plugins

import co.ab180.airbridge.flutter.AirbridgeFlutterPlugin
import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(engine: FlutterEngine) {
        // An exception from the plug-in escapes the engine's constructor here; the generated
        // registrant catches and logs it per plug-in.
        engine.addPlugin(AirbridgeFlutterPlugin())
    }
}
