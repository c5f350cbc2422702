package com.google.android.gms.internal.auth;

import android.util.Log;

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
        Log.e("PhenotypeFlag", "Invalid boolean value for " + this.zzc + ": " + (String) obj);
        return null;
    }
}
