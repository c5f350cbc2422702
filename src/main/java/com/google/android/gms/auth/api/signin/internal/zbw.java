/*
 * Loader callbacks for SignInHubActivity. The loader is a zbc built over all GoogleApiClient
 * instances. When it finishes, the activity's result is set from the values that
 * SignInHubActivity.zba and zbb return, and the activity finishes; the loaded data itself is
 * ignored.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class zbw implements LoaderManager.LoaderCallbacks {
    final SignInHubActivity zba;

    zbw(SignInHubActivity signInHubActivity) {
        this.zba = signInHubActivity;
    }

    /**
     * The zbv argument is unused; this constructor only delegates.
     */
    zbw(SignInHubActivity signInHubActivity, zbv unused) {
        this(signInHubActivity);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new zbc(this.zba, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        SignInHubActivity activity = this.zba;
        activity.setResult(SignInHubActivity.zba(activity), SignInHubActivity.zbb(activity));
        activity.finish();
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }
}
