// Stand-in for the attribution SDK's facade (an ad/attribution service, not served): its switches
// live in memory, nothing is sent anywhere, and tracking links are made locally from their input.
package co.ab180.airbridge

import android.net.Uri

class AirbridgeTrackingLink(val shortURL: Uri, val qrcodeURL: Uri)

object Airbridge {
    private var sdkEnabled = true
    private var trackingEnabled = true
    private var inAppPurchaseTrackingEnabled = true

    fun enableSDK() { sdkEnabled = true }
    fun disableSDK() { sdkEnabled = false }
    fun isSDKEnabled() = sdkEnabled
    fun startTracking() { trackingEnabled = true }
    fun stopTracking() { trackingEnabled = false }
    fun isTrackingEnabled() = trackingEnabled
    fun startInAppPurchaseTracking() { inAppPurchaseTrackingEnabled = true }
    fun stopInAppPurchaseTracking() { inAppPurchaseTrackingEnabled = false }
    fun isInAppPurchaseTrackingEnabled() = inAppPurchaseTrackingEnabled

    fun click(trackingLink: Uri, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) =
        take(trackingLink, onSuccess, onFailure)

    fun impression(trackingLink: Uri, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) =
        take(trackingLink, onSuccess, onFailure)

    /** Takes an http(s) link with a host: true and onSuccess; else false and onFailure. */
    private fun take(link: Uri, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit): Boolean {
        val taken = link.scheme in setOf("http", "https") && !link.host.isNullOrEmpty()
        if (taken) onSuccess() else onFailure(IllegalArgumentException("not a tracking link: $link"))
        return taken
    }

    /** The link names the channel in its path and carries the options as query parameters. */
    fun createTrackingLink(
        channel: String,
        option: Map<String, Any?>,
        onSuccess: (AirbridgeTrackingLink) -> Unit,
        onFailure: (Throwable) -> Unit,
    ) {
        if (channel.isBlank()) return onFailure(IllegalArgumentException("channel is empty"))
        val link = Uri.Builder().scheme("https").authority("tracking-link.invalid").appendPath(channel)
        option.forEach { (key, value) -> link.appendQueryParameter(key, value.toString()) }
        val shortURL = link.build()
        onSuccess(AirbridgeTrackingLink(shortURL, shortURL.buildUpon().appendPath("qrcode").build()))
    }
}
