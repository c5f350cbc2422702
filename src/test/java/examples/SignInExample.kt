/*
 * Builds objects through make() and reflection, then runs three independent checks whose results
 * are only printed. An options object is compared with one built from a copied Bundle, and a
 * sign-in callback Binder is fed a hand-built Parcel. A flag parser and a supplier wrapper are
 * then called with sample inputs.
 */
package examples

import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.auth.zzcz
import com.google.android.gms.internal.auth.zzdc
import com.google.android.gms.internal.auth.zzdj
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Example (not part of the test run): the sign-in and flag internals that run without Play services
 * on the device. Their classes are package-private, as in the libraries, so it reaches them by
 * reflection.
 */
@RunWith(RobolectricTestRunner::class)
class SignInExample {
    /**
     * Picks the first declared constructor whose parameter count matches args, so constructors
     * with equal counts are told apart only by reflection order; no match throws
     * NoSuchElementException. Making it accessible lets non-public constructors be called.
     */
    private fun make(name: String, vararg args: Any?): Any = Class.forName(name).declaredConstructors
        .first { it.parameterCount == args.size }.apply { isAccessible = true }.newInstance(*args)

    @Test
    fun run() {
        val bundle = Bundle().apply { putString("audience", "example") }
        val options = make("com.google.android.gms.auth.api.AuthProxyOptions", bundle)
        val copy = options.javaClass.getMethod("zza").invoke(options) as Bundle
        println("AuthProxyOptions equal by content: ${options == make(options.javaClass.name, Bundle(bundle))}, copy: $copy")

        val context = RuntimeEnvironment.getApplication()
        val client = GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        val holder = make("com.google.android.gms.auth.api.signin.internal.zbg", client, context, GoogleSignInOptions.DEFAULT_SIGN_IN)
        val callback = make("com.google.android.gms.auth.api.signin.internal.zbf", holder) as Binder
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks")
        // Each Parcelable is preceded by 1, the marker that AIDL-style readers take for a non-null
        // object, so the account and then the status follow the interface token in this order.
        data.writeInt(1); GoogleSignInAccount.createDefault().writeToParcel(data, 0)
        data.writeInt(1); Status.RESULT_SUCCESS.writeToParcel(data, 0)
        // Rewinds to 0 so the receiving side reads from the interface token onward.
        data.setDataPosition(0)
        val handled = callback.transact(101, data, Parcel.obtain(), 0)
        println("sign-in callback 101 handled: $handled, saved account: ${zbn.zbc(context).zba()?.email}")

        val flag = zzcz(Uri.parse("content://com.google.android.gms.phenotype/example")).zzd("timeout", 0L)
        // getDeclaredMethod finds the method even when it is not public, and isAccessible lets
        // invoke call it on flag.
        val parse = zzdc::class.java.getDeclaredMethod("zza", Any::class.java).apply { isAccessible = true }
        println("long flag \"1500\" -> ${parse.invoke(flag, "1500")}, \"15x\" -> ${parse.invoke(flag, "15x")}")

        var runs = 0
        val memo = make("com.google.android.gms.internal.auth.zzdm", zzdj { "value ${++runs}" }) as zzdj
        // String templates are evaluated left to right, so runs is read after both zza() calls and
        // shows how often the supplier body ran.
        println("memoized supplier: ${memo.zza()}, ${memo.zza()} ($runs run)")
    }
}
