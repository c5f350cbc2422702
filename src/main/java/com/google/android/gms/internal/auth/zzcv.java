/*
 * Long-typed flag that turns a stored string into a Long. Text that Long.parseLong rejects, such
 * as "12a", is logged under the flag name held in zzc and yields null.
 */
package com.google.android.gms.internal.auth;

import android.util.Log;

final class zzcv extends zzdc {
    zzcv(zzcz factory, String name, Long defaultValue, boolean z) {
        super(factory, name, defaultValue, true, null);
    }

    @Override
    final Object zza(Object value) {
        try {
            return Long.valueOf(Long.parseLong((String) value));
        } catch (NumberFormatException unused) {
            Log.e("PhenotypeFlag", "Invalid long value for " + this.zzc + ": " + value);
            return null;
        }
    }
}
