/*
 * Checks that AuthProxyOptions compares by the contents of its Bundle and that zza() gives out a
 * Bundle detached from the one it holds. AuthProxyOptions.zza is the shared instance whose zza()
 * is empty, and it must differ from both a filled instance and a null-Bundle one.
 */
package com.google.android.gms.auth.api

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthProxyOptionsTest {
    @Test
    fun equalByContentAndHandsOutCopies() {
        val options = AuthProxyOptions(Bundle().apply { putString("k", "v") })
        assertTrue(AuthProxyOptions.zza.zza().isEmpty)
        assertEquals(options, AuthProxyOptions(Bundle().apply { putString("k", "v") }))
        assertNotEquals(options, AuthProxyOptions(Bundle().apply { putString("k", "w") }))
        assertNotEquals(options, AuthProxyOptions.zza)

        // Writing to the returned Bundle must not reach the stored one, so a second zza() still
        // reads "v".
        options.zza().putString("k", "changed")
        assertEquals("v", options.zza().getString("k"))
    }

    @Test
    fun nullBundleEqualsOnlyNull() {
        assertEquals(AuthProxyOptions(null), AuthProxyOptions(null))
        // Equality is checked in both directions, so equals must agree whichever side holds the
        // null Bundle.
        assertNotEquals(AuthProxyOptions(null), AuthProxyOptions.zza)
        assertNotEquals(AuthProxyOptions.zza, AuthProxyOptions(null))
    }
}
