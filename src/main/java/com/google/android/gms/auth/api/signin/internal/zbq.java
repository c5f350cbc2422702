/*
 * Binder stub for the ISignInCallbacks descriptor that unpacks a transaction's parcel and passes
 * the values to one of three callbacks. Code 101 reads an account and a status for zbd, 102 reads
 * a status for zbc, and 103 reads a status for zbb. Handled codes write a no-exception reply and
 * return true.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class zbq extends com.google.android.gms.internal.auth_api.zbb implements zbr {
    public zbq(String descriptor) {
        super(descriptor);
    }

    @Override
    protected final boolean zba(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 101) {
            // The account is read before the status, so the sender must write them in that order.
            GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) com.google.android.gms.internal.auth_api.zbc.zba(data, GoogleSignInAccount.CREATOR);
            Status status = (Status) com.google.android.gms.internal.auth_api.zbc.zba(data, Status.CREATOR);
            com.google.android.gms.internal.auth_api.zbc.zbb(data);
            zbd(googleSignInAccount, status);
        } else if (code == 102) {
            Status status = (Status) com.google.android.gms.internal.auth_api.zbc.zba(data, Status.CREATOR);
            com.google.android.gms.internal.auth_api.zbc.zbb(data);
            zbc(status);
        } else if (code != 103) {
            return false;
        } else {
            Status status = (Status) com.google.android.gms.internal.auth_api.zbc.zba(data, Status.CREATOR);
            com.google.android.gms.internal.auth_api.zbc.zbb(data);
            zbb(status);
        }
        // Reached only after the callback returns. If the callback throws, as the zba defaults do,
        // no reply is written here.
        reply.writeNoException();
        return true;
    }
}
