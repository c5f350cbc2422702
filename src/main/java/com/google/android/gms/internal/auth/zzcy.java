package com.google.android.gms.internal.auth;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;

final class zzcy extends zzdc {
    final zzhy zza;

    zzcy(zzcz factory, String str, Object obj, boolean z, zzhy parser) {
        // The name argument is ignored; this flag is always bound to
        // getTokenRefactor__blocked_packages.
        super(factory, "getTokenRefactor__blocked_packages", obj, true, null);
        this.zza = parser;
    }

    @Override
    final Object zza(Object obj) {
        try {
            // Base64 flags 3 decode without padding and with URL-safe characters; bad Base64 or
            // bytes that fail parsing are logged and return null.
            return zzhs.zzp(Base64.decode((String) obj, 3));
        } catch (IOException | IllegalArgumentException unused) {
            Log.e("PhenotypeFlag", "Invalid byte[] value for " + this.zzc + ": " + (String) obj);
            return null;
        }
    }
}
