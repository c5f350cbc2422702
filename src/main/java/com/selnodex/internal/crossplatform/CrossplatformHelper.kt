/*
 * Builds one shared Gson when the object initialises. It registers three type adapter factories
 * and a deserializer for SetFallbackPaywallsArgs, and leaves every other type to Gson's defaults.
 */
package com.selnodex.internal.crossplatform

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The Gson that reads the cross-platform call arguments. */
@InternalSelnodexApi
public object CrossplatformHelper {

    public val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(CreateViewArgsTypeAdapterFactory())
        .registerTypeAdapterFactory(MakePurchaseArgsTypeAdapterFactory())
        .registerTypeAdapterFactory(WebPurchaseArgsTypeAdapterFactory())
        .registerTypeAdapter(SetFallbackPaywallsArgs::class.java, SetFallbackPaywallsArgsDeserializer())
        .create()
}
