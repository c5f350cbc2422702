/*
 * Immutable pair of an Android Context and a zzdj supplier, labelled hermeticFileOverrides by
 * toString, that fills in zzda's two accessors. Both fields must be non-null, because hashCode,
 * toString and equals call methods on them.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;

final class zzcd extends zzda {
    private final Context zza;
    private final zzdj zzb;

    @Override
    final Context zza() {
        return this.zza;
    }

    @Override
    final zzdj zzb() {
        return this.zzb;
    }

    public final int hashCode() {
        // Mixes the two hashes with the 1000003 multiplier, so swapping which value sits in which
        // field changes the result.
        return ((this.zza.hashCode() ^ 1000003) * 1000003) ^ this.zzb.hashCode();
    }

    public final String toString() {
        return "FlagsContext{context=" + this.zza.toString() + ", hermeticFileOverrides=" + this.zzb.toString() + "}";
    }

    zzcd(Context context, zzdj hermeticFileOverrides) {
        this.zza = context;
        this.zzb = hermeticFileOverrides;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Testing against zzda rather than zzcd lets any zzda whose two accessors return equal
        // values compare equal.
        if (obj instanceof zzda) {
            zzda other = (zzda) obj;
            if (this.zza.equals(other.zza()) && this.zzb.equals(other.zzb())) {
                return true;
            }
        }
        return false;
    }
}
