/*
 * Holds either a paywall or a single paywall product as the argument for a web purchase.
 */
package com.selnodex.internal.crossplatform

import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct

public sealed class WebPaywallArgs {

    public class Paywall(public val value: SelnodexPaywall) : WebPaywallArgs()

    public class Product(public val value: SelnodexPaywallProduct) : WebPaywallArgs()

}
