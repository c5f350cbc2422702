/*
 * Holds a paywall product by its id alone; equal ids make equal products.
 */
package com.selnodex.models

public data class SelnodexPaywallProduct(val id: String)
