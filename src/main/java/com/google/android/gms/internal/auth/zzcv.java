package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcv extends zzdc {
    /**
     * The boolean argument is ignored; the superclass always receives true.
     */
    zzcv(zzcz factory, String str, Long l, boolean z) {
        super(factory, str, l, true, null);
    }

    @Override
    final Object zza(Object obj) {
        try {
            return Long.valueOf(Long.parseLong((String) obj));
        } catch (NumberFormatException unused) {
            // An unparsable value is logged under the PhenotypeFlag tag and yields null, leaving
            // the caller to use its default.
            Log.e("PhenotypeFlag", "Invalid long value for " + this.zzc + ": " + (String) obj);
            return null;
        }
    }
}
