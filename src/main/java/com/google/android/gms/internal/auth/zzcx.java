/*
 * Double-typed flag that parses its stored string with Double.parseDouble, which also accepts
 * forms such as "1e3" or "NaN". Unparseable text is logged with the flag name and yields null.
 */
package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcx extends zzdc {
    zzcx(zzcz factory, String name, Double defaultValue, boolean z) {
        super(factory, name, defaultValue, true, null);
    }

    @Override
    final Object zza(Object value) {
        try {
            return Double.valueOf(Double.parseDouble((String) value));
        } catch (NumberFormatException unused) {
            Log.e("PhenotypeFlag", "Invalid double value for " + this.zzc + ": " + value);
            return null;
        }
    }
}
