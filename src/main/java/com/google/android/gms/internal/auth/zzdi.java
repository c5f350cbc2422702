/*
 * Present-value case of the zzdh optional, as its toString shows. zza returns the held value and
 * zzb reports true. The value must be non-null, since equals, hashCode and toString all call
 * methods on it.
 */
package com.google.android.gms.internal.auth;

final class zzdi extends zzdh {
    private final Object zza;

    @Override
    public final Object zza() {
        return this.zza;
    }

    @Override
    public final boolean zzb() {
        return true;
    }

    zzdi(Object value) {
        this.zza = value;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof zzdi) {
            return this.zza.equals(((zzdi) obj).zza);
        }
        return false;
    }

    public final int hashCode() {
        // Adds a fixed offset to the value's hash, so this wrapper does not hash the same as the
        // bare value.
        return this.zza.hashCode() + 1502476572;
    }

    public final String toString() {
        return "Optional.of(" + this.zza.toString() + ")";
    }
}
