/*
 * Boolean-typed flag parser that matches the whole string against two zzcb patterns: the first
 * gives true and the second false. Because the true pattern is checked first, it wins when both
 * match. Anything else is logged and yields null.
 */
package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcw extends zzdc {
    zzcw(zzcz factory, String name, Boolean defaultValue, boolean z) {
        super(factory, name, defaultValue, true, null);
    }

    @Override
    final Object zza(Object value) {
        if (zzcb.zzc.matcher((CharSequence) value).matches()) {
            return true;
        }
        if (zzcb.zzd.matcher((CharSequence) value).matches()) {
            return false;
        }
        Log.e("PhenotypeFlag", "Invalid boolean value for " + this.zzc + ": " + (String) value);
        return null;
    }
}
