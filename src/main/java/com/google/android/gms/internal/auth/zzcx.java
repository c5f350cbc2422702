package com.google.android.gms.internal.auth;

import androidx.activity.result.ActivityResultRegistry$$ExternalSyntheticOutline0;

import com.facebook.FacebookSdk$$ExternalSyntheticLambda4;

final class zzcx extends zzdc {
    /**
     * The boolean argument is ignored and true is always passed up.
     */
    zzcx(zzcz factory, String str, Double d, boolean z) {
        super(factory, str, d, true, null);
    }

    @Override
    final Object zza(Object obj) {
        try {
            return Double.valueOf(Double.parseDouble((String) obj));
        } catch (NumberFormatException unused) {
            // Malformed numbers are logged and return null instead of throwing.
            FacebookSdk$$ExternalSyntheticLambda4.m(ActivityResultRegistry$$ExternalSyntheticOutline0.m("Invalid double value for ", this.zzc, ": "), (String) obj, "PhenotypeFlag");
            return null;
        }
    }
}
