package com.google.android.gms.auth.api.signin.internal;

import androidx.loader.app.LoaderManager;

import com.google.android.gms.common.api.GoogleApiClient;

final class zbw implements LoaderManager.LoaderCallbacks {
    final SignInHubActivity zba;

    zbw(SignInHubActivity signInHubActivity) {
        this.zba = signInHubActivity;
    }

    @Override
    public final zbc onCreateLoader() {
        // The loader is given every live API client.
        return new zbc(this.zba, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoadFinished(Object obj) {
        SignInHubActivity activity = this.zba;
        // Results come from the activity's own fields, then it closes.
        activity.setResult(SignInHubActivity.zba(activity), SignInHubActivity.zbb(activity));
        activity.finish();
    }
}
