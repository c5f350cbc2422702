/*
 * Arguments of a purchase call; Gson reads the flag from is_offer_personalized.
 */
package com.selnodex.internal.crossplatform

import com.google.gson.annotations.SerializedName

public data class MakePurchaseArgs(
    @SerializedName("is_offer_personalized") val isOfferPersonalized: Boolean,
)
