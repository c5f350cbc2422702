/*
 * Handles the account-and-status callback for a pending sign-in held by a zbg. When an account is
 * present, it is written to the zbn singleton's storage and cached fields using the context and
 * options taken from the holder. The holder's result is then set to a GoogleSignInResult either
 * way, so a null account still completes the request with its status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class zbf extends zba {
    final zbg zba;

    zbf(zbg signInResultHolder) {
        this.zba = signInResultHolder;
    }

    @Override
    public final void zbd(GoogleSignInAccount googleSignInAccount, Status status) throws RemoteException {
        zbg signInResultHolder = this.zba;
        // A null account skips saving, which leaves any earlier defaults in place.
        if (googleSignInAccount != null) {
            // Store the signed-in account and its options as the defaults
            zbn instance = zbn.zbc(signInResultHolder.zba);
            GoogleSignInOptions googleSignInOptions = signInResultHolder.zbb;
            // Locking the zbn instance matches its synchronized methods, so the storage write and
            // both cached fields change together as one step.
            synchronized (instance) {
                instance.zba.saveDefaultGoogleSignInAccount(googleSignInAccount, googleSignInOptions);
                instance.zbb = googleSignInAccount;
                instance.zbc = googleSignInOptions;
            }
        }
        signInResultHolder.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
