package com.google.android.gms.internal.auth;

import android.util.Log;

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
            Log.e("PhenotypeFlag", "Invalid double value for " + this.zzc + ": " + (String) obj);
            return null;
        }
    }
}
