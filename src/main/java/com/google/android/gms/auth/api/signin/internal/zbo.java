/*
 * Binder stub under the IRevocationService descriptor that turns transaction codes into calls on
 * this object viewed as a zbt. Code 1 calls zbc and code 2 calls zbb; neither reads the data
 * parcel nor writes to the reply. Any other code returns false.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class zbo extends com.google.android.gms.internal.auth_api.zbb implements zbp {
    public zbo() {
        this("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    public zbo(String descriptor) {
        super(descriptor);
    }

    @Override
    protected final boolean zba(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Dispatch the transaction code to the zbt implementation
        switch (code) {
            // The cast requires every concrete subclass to also be a zbt, otherwise a
            // ClassCastException is thrown here.
            case 1:
                ((zbt) this).zbc();
                return true;
            case 2:
                ((zbt) this).zbb();
                return true;
            default:
                return false;
        }
    }
}
