/*
 * Fills in a default before Gson's delegate adapter builds MakePurchaseArgs from JSON.
 */
package com.selnodex.internal.crossplatform

import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader

@InternalSelnodexApi
public class MakePurchaseArgsTypeAdapterFactory : BaseTypeAdapterFactory<MakePurchaseArgs>(MakePurchaseArgs::class.java) {

    private companion object {
        const val IS_OFFER_PERSONALIZED = "is_offer_personalized"
    }

    override fun read(`in`: JsonReader, delegateAdapter: TypeAdapter<MakePurchaseArgs>, elementAdapter: TypeAdapter<JsonElement>): MakePurchaseArgs? {
        // asJsonObject throws when the input is not a JSON object, so arrays or primitives never
        // reach the delegate.
        val elem = elementAdapter.read(`in`).asJsonObject

        // Only an absent key gets false; a value sent explicitly is left unchanged.
        if (!elem.has(IS_OFFER_PERSONALIZED)) {
            elem.addProperty(IS_OFFER_PERSONALIZED, false)
        }

        return delegateAdapter.fromJsonTree(elem)
    }
}
