/*
 * Ties the two channel interactors to the Flutter engine's lifecycle. On attach it builds one
 * interactor per channel name on the engine's binding and attaches it, and on detach it detaches
 * both. The lateinit fields carry the interactors between the two callbacks, so detaching depends
 * on attaching having run first.
 */
package co.ab180.airbridge.flutter

import co.ab180.airbridge.flutter.module.PlacementInteractor
import co.ab180.airbridge.flutter.module.SwitchInteractor
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** The plug-in that Flutter creates: opens the placement and switch channels while attached. */
class AirbridgeFlutterPlugin : FlutterPlugin {
    private lateinit var placement: PlacementInteractor
    private lateinit var switches: SwitchInteractor

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        placement = PlacementInteractor(binding, PLACEMENT_CHANNEL).apply { attach() }
        switches = SwitchInteractor(binding, SWITCH_CHANNEL).apply { attach() }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        placement.detach()
        switches.detach()
    }

    companion object {
        const val PLACEMENT_CHANNEL = "co.ab180.airbridge.flutter/placement"
        const val SWITCH_CHANNEL = "co.ab180.airbridge.flutter/switch"
    }
}
