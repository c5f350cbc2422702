/*
 * Rewrites incoming view-creation JSON before Gson's delegate adapter maps it to CreateViewArgs.
 */
package com.selnodex.internal.crossplatform

import com.selnodex.internal.crossplatform.ui.CreateViewArgs
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader

@InternalSelnodexApi
public class CreateViewArgsTypeAdapterFactory : BaseTypeAdapterFactory<CreateViewArgs>(CreateViewArgs::class.java) {

    private companion object {
        const val PRELOAD_PRODUCTS = "preload_products"
    }

    override fun read(`in`: JsonReader, delegateAdapter: TypeAdapter<CreateViewArgs>, elementAdapter: TypeAdapter<JsonElement>): CreateViewArgs? {
        val elem = elementAdapter.read(`in`).asJsonObject

        elem.apply {
            // A missing preload_products flag becomes false, so the delegate never sees it absent.
            if (!has(PRELOAD_PRODUCTS)) {
                addProperty(PRELOAD_PRODUCTS, false)
            }
            // remove returns null when the key is absent, so nothing is added; if
            // personalized_offers already exists, add replaces its value.
            remove("android_personalized_offers")?.let {
                add("personalized_offers", it)
            }
        }

        return delegateAdapter.fromJsonTree(elem)
    }

}
