/*
 * Deserializes each cross-platform argument type from a JSON literal with the helper's shared Gson
 * instance and prints the result, so what comes back depends on the adapters registered there.
 */
package examples

import com.selnodex.internal.crossplatform.CrossplatformHelper
import com.selnodex.internal.crossplatform.MakePurchaseArgs
import com.selnodex.internal.crossplatform.SetFallbackPaywallsArgs
import com.selnodex.internal.crossplatform.WebPaywallArgs
import com.selnodex.internal.crossplatform.ui.CreateViewArgs
import org.junit.Test

/** Example (not part of the test run): reads each kind of cross-platform args from JSON. */
class CrossplatformExample {
    @Test
    fun run() {
        val gson = CrossplatformHelper.gson
        println(gson.fromJson("""{"android_personalized_offers":true}""", CreateViewArgs::class.java))
        println(gson.fromJson("{}", MakePurchaseArgs::class.java))
        println(gson.fromJson("""{"asset_id":"","path":"fallback.json"}""", SetFallbackPaywallsArgs::class.java))
        // The JSON carries both keys, so the printed branch shows which subtype the adapter picks;
        // as a statement, this when prints nothing for any other result.
        when (val web = gson.fromJson("""{"paywall":{"id":"main"},"product":{"id":"pro"}}""", WebPaywallArgs::class.java)) {
            is WebPaywallArgs.Paywall -> println("web purchase of ${web.value}")
            is WebPaywallArgs.Product -> println("web purchase of ${web.value}")
        }
    }
}
