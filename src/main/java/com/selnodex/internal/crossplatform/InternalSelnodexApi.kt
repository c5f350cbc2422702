package com.selnodex.internal.crossplatform

/** Marks the cross-platform plumbing that is meant for the SDK's own wrappers only. */
public annotation class InternalSelnodexApi
