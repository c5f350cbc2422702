/*
 * Gson factory that reads WebPaywallArgs from a JSON object with a paywall or product entry.
 * create returns null for other types so Gson tries other factories, and parses nested values with
 * delegate adapters that skip this factory.
 */
package com.selnodex.internal.crossplatform

import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class WebPurchaseArgsTypeAdapterFactory : TypeAdapterFactory {

    companion object {
        const val PAYWALL = "paywall"
        const val PRODUCT = "product"
    }

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!WebPaywallArgs::class.java.isAssignableFrom(type.rawType)) return null

        val paywallAdapter = gson.getDelegateAdapter(this, TypeToken.get(SelnodexPaywall::class.java))
        val productAdapter = gson.getDelegateAdapter(this, TypeToken.get(SelnodexPaywallProduct::class.java))
        val elementAdapter = gson.getAdapter(JsonElement::class.java)

        // The adapter is wrapped with nullSafe, so a JSON null comes back as null before read
        // runs.
        return object : TypeAdapter<WebPaywallArgs>() {
            override fun write(out: JsonWriter, value: WebPaywallArgs) {
            }

            override fun read(`in`: JsonReader): WebPaywallArgs? {
                val elem = elementAdapter.read(`in`).asJsonObject

                // The paywall key is checked first, so an object with both keys becomes Paywall; a
                // missing key or a non-object value is skipped via runCatching.
                elem.runCatching { getAsJsonObject(PAYWALL) }.getOrNull()?.let { paywallJson ->
                    return WebPaywallArgs.Paywall(paywallAdapter.fromJsonTree(paywallJson))
                }

                elem.runCatching { getAsJsonObject(PRODUCT) }.getOrNull()?.let { productJson ->
                    return WebPaywallArgs.Product(productAdapter.fromJsonTree(productJson))
                }

                // When neither key is usable, the result is null rather than an error.
                return null
            }
        }.nullSafe() as TypeAdapter<T>
    }

}
