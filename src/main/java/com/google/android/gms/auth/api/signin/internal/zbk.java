/*
 * Pending call that, once the client is connected, casts it to zbe and calls zbc on its service.
 * It passes a zbj wrapping this call and the client's zba() value.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zbk extends zbl {
    public zbk(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zbe signInClient = (zbe) anyClient;
        ((zbs) signInClient.getService()).zbc(new zbj(this), signInClient.zba());
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // A failure result is the Status itself, which already serves as a Result.
        return status;
    }
}
