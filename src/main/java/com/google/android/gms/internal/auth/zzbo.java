/*
 * GoogleApi entry point for the AuthProxy API, built from an Activity or a Context. A null options
 * argument falls back to the shared default AuthProxyOptions.zza. Each method wraps a zzbk or zzbl
 * task body in a TaskApiCall tagged with its own numeric method key, submits it, and returns a
 * Task that completes with the result.
 */
package com.google.android.gms.internal.auth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.auth.api.proxy.ProxyResponse;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

public final class zzbo extends GoogleApi<AuthProxyOptions> {
    public zzbo(Activity activity, AuthProxyOptions authProxyOptions) {
        super(activity, AuthProxy.API, authProxyOptions == null ? AuthProxyOptions.zza : authProxyOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public final Task<String> getSpatulaHeader() {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.run(new zzbk(this));
        // Each operation carries a distinct key: 1520 here and 1518 for performProxyRequest.
        builder.setMethodKey(1520);
        // doRead submits the header fetch as a read, while performProxyRequest goes through
        // doWrite.
        return doRead(builder.build());
    }

    public final Task<ProxyResponse> performProxyRequest(ProxyRequest proxyRequest) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.run(new zzbl(this, proxyRequest));
        builder.setMethodKey(1518);
        return doWrite(builder.build());
    }

    public zzbo(Context context, AuthProxyOptions authProxyOptions) {
        super(context, AuthProxy.API, authProxyOptions == null ? AuthProxyOptions.zza : authProxyOptions, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
