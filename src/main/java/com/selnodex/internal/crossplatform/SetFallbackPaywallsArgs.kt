package com.selnodex.internal.crossplatform

/** The fallback paywalls file: an asset id, or else a path. */
public data class SetFallbackPaywallsArgs(val assetIdOrPath: String)
