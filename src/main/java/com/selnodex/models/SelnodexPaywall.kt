/*
 * Holds a paywall by its id alone; equal ids make equal paywalls.
 */
package com.selnodex.models

public data class SelnodexPaywall(val id: String)
