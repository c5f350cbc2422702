/*
 * Exercises several auth internals through their return values, toString output and exceptions, so
 * exact formats and messages are pinned. The proxy test hands two calls to zzbo and polls until
 * both complete, then checks a failed zzbs call and a zzbw Parcel round trip. The flag tests build
 * typed flags from zzcz and feed raw strings to each one's parser, expecting a value for good
 * input and null for bad. The remaining tests cover memoizing and fixed-value suppliers, zzcd
 * equality and zzdz's index checks.
 */
package com.google.android.gms.internal.auth

import android.net.Uri
import android.os.Looper
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.proxy.ProxyRequest
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthInternalsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each factory below takes a flag name and a default, and the zza of what it returns parses a
     * raw string.
     */
    private val flags = zzcz(Uri.parse("content://com.google.android.gms.phenotype/com.google.android.gms.auth_account"))

    @Test
    fun proxyClientHandsBothCallsOnAndWritesItsParcel() {
        val api = zzbo(context, null)
        val header = api.getSpatulaHeader()
        val proxy = api.performProxyRequest(ProxyRequest.Builder("https://example.invalid/").build())
        // Polls for up to 5000 ms, sleeping 20 ms and idling the main looper each round, until
        // both tasks are complete.
        val deadline = System.currentTimeMillis() + 5000
        while (!(header.isComplete && proxy.isComplete) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // GoogleApiManager took both calls; without Play services here each ends failed.
        assertTrue(header.isComplete && !header.isSuccessful)
        assertTrue(proxy.isComplete && !proxy.isSuccessful)

        val client = GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        val call: zzbj = zzbs(zzbt(), client)
        var got: Any? = null
        call.setResultCallback { got = it }
        // A failed result for this call arrives as a zzbv carrying the status, not as the bare
        // Status.
        call.setFailedResult(Status.RESULT_INTERNAL_ERROR)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Status.RESULT_INTERNAL_ERROR, (got as zzbv).status)

        // Round trip: write, rewind to 0, then read with CREATOR. The read object's zza must be 1
        // and its zzb the header that was written.
        val parcel = Parcel.obtain()
        zzbw().zza("header").writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = zzbw.CREATOR.createFromParcel(parcel)
        assertEquals(1, read.zza)
        assertEquals("header", read.zzb)
    }

    @Test
    fun flagsParseTheirStrings() {
        // Each zza returns the parsed value, not the flag's default.
        assertEquals(42L, flags.zzd("long", 0L).zza("42"))
        assertEquals(true, flags.zze("bool", false).zza("true"))
        assertEquals(false, flags.zze("bool", true).zza("false"))
        assertEquals(1.5, flags.zzc("double", 0.0).zza("1.5"))
        // The bytes parser accepts the empty string and gives a non-null value.
        assertNotNull(flags.zzf("bytes", null, zzhy.zza).zza(""))
    }

    @Test
    fun badFlagStringsYieldNull() {
        // "4x2" shows that the long parser rejects the whole string rather than reading its
        // leading digit.
        assertNull(flags.zzd("long", 0L).zza("4x2"))
        assertNull(flags.zze("bool", false).zza("maybe"))
        assertNull(flags.zzc("double", 0.0).zza("one"))
        // The bytes parser rejects these two strings by giving null instead of throwing.
        assertNull(flags.zzf("bytes", null, zzhy.zza).zza("A"))
        assertNull(flags.zzf("bytes", null, zzhy.zza).zza("CgU"))
    }

    @Test
    fun suppliersAndValues() {
        var runs = 0
        // runs counts calls to the supplier. Two zza calls with a single run show that the value
        // is memoized.
        val memo = zzdm { ++runs }
        assertEquals(1, memo.zza())
        assertEquals(1, memo.zza())
        assertEquals(1, runs)
        // Once computed, toString names the cached value.
        assertEquals("Suppliers.memoize(<supplier that returned 1>)", memo.toString())

        assertEquals("v", zzdn("v").zza())
        assertEquals("Suppliers.ofInstance(v)", zzdn("v").toString())
        assertTrue(zzdi("v").zzb())
        assertEquals(zzdi("v"), zzdi("v"))
        assertEquals("Optional.of(v)", zzdi("v").toString())

        val overrides = zzdn("o")
        // The same zzdn instance goes to both zzcd objects, so their equality does not depend on
        // zzdn's own equals.
        assertEquals(zzcd(context, overrides), zzcd(context, overrides))
        assertEquals("FlagsContext{context=$context, hermeticFileOverrides=Suppliers.ofInstance(o)}", zzcd(context, overrides).toString())

        // A view of the first 3 of 4 bytes: zzd gives 3, and zza(2) reads the third byte, which is
        // 3.
        val bytes = zzdz(byteArrayOf(1, 2, 3, 4), 0, 3)
        assertEquals(3, bytes.zzd())
        assertEquals(3.toByte(), bytes.zza(2))
    }

    @Test
    fun byteStringRejectsIndexesOutsideIt() {
        val bytes = zzdz(byteArrayOf(1, 2, 3), 0, 3)
        assertEquals("Index < 0: -1", assertThrows(ArrayIndexOutOfBoundsException::class.java) { bytes.zza(-1) }.message)
        // Index 3 equals the length and is out of range. The message reports the index and then
        // the length.
        assertEquals("Index > length: 3, 3", assertThrows(ArrayIndexOutOfBoundsException::class.java) { bytes.zza(3) }.message)
    }
}
