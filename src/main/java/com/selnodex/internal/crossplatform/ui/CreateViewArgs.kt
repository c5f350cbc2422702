/*
 * Arguments for creating a view; Gson reads both flags from the snake_case keys preload_products
 * and personalized_offers.
 */
package com.selnodex.internal.crossplatform.ui

import com.google.gson.annotations.SerializedName

public data class CreateViewArgs(
    @SerializedName("preload_products") val preloadProducts: Boolean,
    @SerializedName("personalized_offers") val personalizedOffers: Boolean,
)
