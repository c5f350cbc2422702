/*
 * Flag whose stored value is Base64 text. The text is decoded by Base64.decode with the NO_PADDING
 * and NO_WRAP flags, and the bytes are passed to zzhs.zzp to build the result. The constructor
 * stores the given zzhy in zza.
 */
package com.google.android.gms.internal.auth;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;

final class zzcy extends zzdc {
    final zzhy zza;

    zzcy(zzcz factory, String name, Object defaultValue, boolean z, zzhy parser) {
        // The name handed to zzdc is the fixed string shown, whatever name is passed in.
        super(factory, "getTokenRefactor__blocked_packages", defaultValue, true, null);
        this.zza = parser;
    }

    @Override
    final Object zza(Object value) {
        try {
            // Bad Base64 or bytes that fail parsing are logged and return null.
            return zzhs.zzp(Base64.decode((String) value, Base64.NO_PADDING | Base64.NO_WRAP));
        } catch (IOException | IllegalArgumentException unused) {
            Log.e("PhenotypeFlag", "Invalid byte[] value for " + this.zzc + ": " + value);
            return null;
        }
    }
}
