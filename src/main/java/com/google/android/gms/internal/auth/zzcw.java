package com.google.android.gms.internal.auth;

import androidx.activity.result.ActivityResultRegistry$$ExternalSyntheticOutline0;

import com.facebook.FacebookSdk$$ExternalSyntheticLambda4;

final class zzcw extends zzdc {
    zzcw(zzcz factory, String str, Boolean bool, boolean z) {
        super(factory, str, bool, true, null);
    }

    @Override
    final Object zza(Object obj) {
        // A value matching neither pattern in zzcb is logged and returns null, so a value is true
        // or false only on a full match.
        if (zzcb.zzc.matcher((CharSequence) obj).matches()) {
            return true;
        }
        if (zzcb.zzd.matcher((CharSequence) obj).matches()) {
            return false;
        }
        FacebookSdk$$ExternalSyntheticLambda4.m(ActivityResultRegistry$$ExternalSyntheticOutline0.m("Invalid boolean value for ", this.zzc, ": "), (String) obj, "PhenotypeFlag");
        return null;
    }
}
