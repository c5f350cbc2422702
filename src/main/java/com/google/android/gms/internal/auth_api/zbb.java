package com.google.android.gms.internal.auth_api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base of the sign-in stubs (the library's internal.auth-api package, which Java can't
 * name): checks the caller's interface token and hands each call transaction to zba.
 */
public class zbb extends Binder implements IInterface {
    protected zbb(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean zba(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Unhandled codes return false, which the binder reports to the caller as an unknown
        // transaction.
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions and go to Binder's own
        // handling.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // This throws SecurityException when the caller's interface token differs from this stub's
        // descriptor.
        data.enforceInterface(getInterfaceDescriptor());
        return zba(code, data, reply, flags);
    }
}
