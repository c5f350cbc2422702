/*
 * Parses JSON through CrossplatformHelper's shared Gson into the argument classes and checks their
 * defaults, key names and the rules for choosing between fields. Some types come back null for
 * unusable input, while others let Gson's JsonSyntaxException through, and the tests pin which
 * type does which.
 */
package com.selnodex.internal.crossplatform

import com.google.gson.JsonSyntaxException
import com.selnodex.internal.crossplatform.ui.CreateViewArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CrossplatformArgsTest {
    /**
     * Using the helper's own Gson keeps whatever adapters and naming it registers in play.
     */
    private val gson = CrossplatformHelper.gson

    private fun createView(json: String) = gson.fromJson(json, CreateViewArgs::class.java)
    private fun fallback(json: String) = gson.fromJson(json, SetFallbackPaywallsArgs::class.java)
    private fun web(json: String) = gson.fromJson(json, WebPaywallArgs::class.java)

    @Test
    fun createViewDefaultsPreloadAndRenamesPersonalizedOffers() {
        // A missing preload_products becomes false, and android_personalized_offers sets
        // personalizedOffers.
        assertEquals(CreateViewArgs(preloadProducts = false, personalizedOffers = true), createView("""{"android_personalized_offers":true}"""))
    }

    @Test
    fun makePurchaseDefaultsOfferPersonalizedToFalse() {
        assertEquals(false, gson.fromJson("{}", MakePurchaseArgs::class.java).isOfferPersonalized)
    }

    @Test
    fun fallbackPrefersAssetIdOverPathAndGivesNullWhenEmptyOrMissing() {
        // asset_id wins when both are given. Both empty or both missing give null, not an object
        // with an empty value.
        assertEquals("a", fallback("""{"asset_id":"a","path":"p"}""")?.assetIdOrPath)
        assertNull(fallback("""{"asset_id":"","path":""}"""))
        assertNull(fallback("{}"))
    }

    @Test
    fun webPurchasePrefersPaywallOverProductAndGivesNullWithNeither() {
        val both = web("""{"paywall":{"id":"w"},"product":{"id":"p"}}""")
        assertEquals("w", (both as WebPaywallArgs.Paywall).value.id)
        assertEquals("p", (web("""{"product":{"id":"p"}}""") as WebPaywallArgs.Product).value.id)
        // A paywall given as a string instead of an object gives null rather than an error.
        assertNull(web("""{"paywall":"w"}"""))
    }

    @Test
    fun explicitValuesAreKept() {
        assertEquals(true, createView("""{"preload_products":true}""").preloadProducts)
        assertEquals(true, gson.fromJson("""{"is_offer_personalized":true}""", MakePurchaseArgs::class.java).isOfferPersonalized)
    }

    @Test
    fun androidPersonalizedOffersOverwritesPersonalizedOffers() {
        // When both keys are present, android_personalized_offers decides, even setting false over
        // true.
        assertEquals(false, createView("""{"personalized_offers":true,"android_personalized_offers":false}""").personalizedOffers)
    }

    @Test
    fun emptyAssetIdFallsBackToPath() {
        // An empty asset_id counts as absent, so the path is used.
        assertEquals("p", fallback("""{"asset_id":"","path":"p"}""")?.assetIdOrPath)
    }

    @Test
    fun nonObjectInputIsNullForFallbackAndFailsForTheFactories() {
        // A JSON string gives null for the fallback type, while an array or a number makes the
        // other two types throw.
        assertNull(fallback("\"p\""))
        assertTrue(runCatching { createView("[]") }.exceptionOrNull() is JsonSyntaxException)
        assertTrue(runCatching { web("1") }.exceptionOrNull() is JsonSyntaxException)
    }
}
