/*
 * Drives the sign-in internals through their binder entry points and result callbacks under
 * Robolectric, with a client that is never connected. call() builds a request Parcel holding the
 * interface descriptor and each Parcelable argument, then hands it to onTransact, so a test can
 * reach a handler by its transaction code. Results are set as callbacks that only run once the
 * main looper is idled, and each test idles it before asserting. The account saved by the sign-in
 * callback is read back through both zbn and Storage.
 */
package com.google.android.gms.auth.api.signin.internal

import android.os.Looper
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInInternalsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The client is built but never connected, so the sign-out below fails once it reaches the
     * client.
     */
    private val client = GoogleApiClient.Builder(context)
        .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN).build()

    /**
     * Returns onTransact's answer, which is true when the binder handled the code. The descriptor
     * must match the interface the binder checks, and arguments are read back in the order given.
     */
    private fun call(binder: com.google.android.gms.internal.auth_api.zbb, code: Int, descriptor: String, vararg args: android.os.Parcelable): Boolean {
        val data = Parcel.obtain()
        data.writeInterfaceToken(descriptor)
        // Each argument is preceded by 1, the marker that Android's binder convention reads as a
        // non-null Parcelable following.
        args.forEach { data.writeInt(1); it.writeToParcel(data, 0) }
        // Rewinds the parcel so onTransact starts reading at the descriptor instead of past the
        // written data.
        data.setDataPosition(0)
        return binder.onTransact(code, data, Parcel.obtain(), 0)
    }

    @Test
    fun signInCallbackSavesTheAccountAndDeliversTheResult() {
        val holder = zbg(client, context, GoogleSignInOptions.DEFAULT_SIGN_IN)
        val account = GoogleSignInAccount.createDefault()
        var result: GoogleSignInResult? = null
        // The callback is set before the transaction so the delivered result is captured. Delivery
        // waits until the main looper is idled.
        holder.setResultCallback { result = it as GoogleSignInResult }

        // Code 101 carries an account and a status. The holder's callback both stores the account
        // and completes the pending result with it.
        assertTrue(call(zbf(holder), 101, CALLBACKS, account, Status.RESULT_SUCCESS))
        shadowOf(Looper.getMainLooper()).idle()

        // The account must come back from both zbn and Storage afterwards.
        assertEquals(account, zbn.zbc(context).zba())
        assertEquals(account, Storage.getInstance(context).savedDefaultGoogleSignInAccount)
        assertEquals(account, result!!.signInAccount)
        assertTrue(result!!.isSuccess)
    }

    @Test
    fun baseCallbackRejectsEveryResultAndUnknownCodes() {
        // zba's own handlers for 101, 102 and 103 throw UnsupportedOperationException, while the
        // unknown code 104 is declined by returning false instead of throwing.
        assertThrows(UnsupportedOperationException::class.java) { call(zba(), 101, CALLBACKS, GoogleSignInAccount.createDefault(), Status.RESULT_SUCCESS) }
        assertThrows(UnsupportedOperationException::class.java) { call(zba(), 102, CALLBACKS, Status.RESULT_SUCCESS) }
        assertThrows(UnsupportedOperationException::class.java) { call(zba(), 103, CALLBACKS, Status.RESULT_SUCCESS) }
        assertFalse(call(zba(), 104, CALLBACKS))
    }

    @Test
    fun signOutForgetsTheDefaultsAndFailedCallGivesItsStatus() {
        // Seeds a default account so the sign-out below has something to clear.
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault())
        // zbm hands zbk to the client, which needs Play services connected to run it.
        val notConnected = assertThrows(IllegalStateException::class.java) { Auth.GoogleSignInApi.signOut(client) }
        assertTrue(notConnected.message!!.contains("not connected"))
        // The sign-out call threw, yet the saved default is already gone, so the clearing runs
        // before the call reaches the client.
        assertNull(zbn.zbc(context).zba())

        val revoke = zbk(client)
        var got: Any? = null
        revoke.setResultCallback { got = it }
        val failure = Status(13)
        // setFailedResult completes zbk with the given status, so the callback receives that same
        // Status instance rather than a wrapper.
        revoke.setFailedResult(failure)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(failure, got)
    }

    @Test
    fun revocationServiceDispatchesOneAndTwoToItsService() {
        val service = zbt(context)
        // zbt lets only Play services revoke: the dispatched call reaches that check.
        assertThrows(SecurityException::class.java) { call(service, 1, REVOCATION) }
        assertThrows(SecurityException::class.java) { call(service, 2, REVOCATION) }
        // Code 3 is neither of the two the service dispatches, so onTransact returns false instead
        // of throwing.
        assertFalse(call(service, 3, REVOCATION))
    }

    @Test
    fun loaderFinishedSetsTheActivityResultAndFinishes() {
        val activity = Robolectric.buildActivity(SignInHubActivity::class.java).get()
        val callbacks = zbw(activity)
        // Loader id 0 with no arguments is expected to give a zbc.
        assertTrue(callbacks.onCreateLoader(0, null) is zbc)

        // A null load result leaves the result code at 0, Activity.RESULT_CANCELED, and still
        // finishes the activity.
        callbacks.onLoadFinished(callbacks.onCreateLoader(0, null), null)
        assertEquals(0, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    private companion object {
        const val CALLBACKS = "com.google.android.gms.auth.api.signin.internal.ISignInCallbacks"
        const val REVOCATION = "com.google.android.gms.auth.api.signin.internal.IRevocationService"
    }
}
