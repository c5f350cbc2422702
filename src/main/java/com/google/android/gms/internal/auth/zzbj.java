/*
 * Base for auth proxy calls queued through a GoogleApiClient. When the client runs the call,
 * doExecute hands the connected client's context and bound service to the subclass's zza, which
 * issues the remote call. A failed call yields a zzbv carrying the status, and setResult narrows
 * incoming objects to Result.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

abstract class zzbj extends BaseImplementation.ApiMethodImpl {
    protected abstract void zza(Context context, zzbh service) throws RemoteException;

    public zzbj(GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new zzbv(status);
    }

    @Override
    public final void setResult(Object result) {
        super.setResult((Result) result);
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The cast throws ClassCastException if the client that runs the call is not a zzbe.
        zzbe gmsClient = (zzbe) anyClient;
        zza(gmsClient.getContext(), (zzbh) gmsClient.getService());
    }
}
