/*
 * Keeps one process-wide instance that caches the default sign-in account and options. Both are
 * loaded from Storage when the instance is first created and are kept in step with Storage
 * afterwards. Static access locks the class and instance methods lock the instance, so a storage
 * write or clear and the matching cache update never interleave with a read.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zbn {
    private static zbn zbd;
    final Storage zba;
    GoogleSignInAccount zbb;
    GoogleSignInOptions zbc;

    /**
     * Storage is read only here, so later changes to it made other than through this instance, or
     * through code locking it, are not reflected in the cache.
     */
    private zbn(Context context) {
        Storage storage = Storage.getInstance(context);
        this.zba = storage;
        this.zbb = storage.getSavedDefaultGoogleSignInAccount();
        this.zbc = this.zba.getSavedDefaultGoogleSignInOptions();
    }

    public static synchronized zbn zbc(Context context) {
        zbn manager;
        synchronized (zbn.class) {
            // The first call creates the instance from the application context; later calls return
            // that same instance whatever context they pass.
            manager = zbf(context.getApplicationContext());
        }
        return manager;
    }

    private static synchronized zbn zbf(Context context) {
        zbn manager;
        synchronized (zbn.class) {
            if (zbd == null) {
                zbd = new zbn(context);
            }
            manager = zbd;
        }
        return manager;
    }

    /**
     * May return null when nothing was saved or after zbd has cleared the defaults.
     */
    public final synchronized GoogleSignInAccount zba() {
        return this.zbb;
    }

    /** Signing out or revoking (zbm, zbt) forgets the stored and cached defaults. */
    public final synchronized void zbd() {
        this.zba.clear();
        this.zbb = null;
        this.zbc = null;
    }

    /** The sign-in hub saves a signed-in account and its options as the defaults. */
    public final synchronized void zbe(GoogleSignInOptions googleSignInOptions, GoogleSignInAccount googleSignInAccount) {
        this.zba.saveDefaultGoogleSignInAccount(googleSignInAccount, googleSignInOptions);
        this.zbb = googleSignInAccount;
        this.zbc = googleSignInOptions;
    }
}
