/*
 * Memoizing wrapper around a zzdj supplier. The first zza call runs the delegate once under a lock
 * and stores the result in zzc. It then swaps zzb for the shared marker zzdl.zza, so later calls
 * return the cached value without locking.
 */
package com.google.android.gms.internal.auth;

final class zzdm implements zzdj {
    private static final zzdj zza = zzdl.zza;
    private Object zzc;
    private volatile zzdj zzb;

    zzdm(zzdj delegate) {
        this.zzb = delegate;
    }

    public final String toString() {
        Object obj = this.zzb;
        if (obj == zza) {
            obj = "<supplier that returned " + String.valueOf(this.zzc) + ">";
        }
        return "Suppliers.memoize(" + String.valueOf(obj) + ")";
    }

    @Override
    public final Object zza() {
        zzdj current = this.zzb;
        zzdj done = zza;
        if (current != done) {
            synchronized (this) {
                // Checks again inside the lock so that, of two threads racing past the first
                // check, only one runs the delegate. If the delegate throws, zzb is not replaced
                // and the next call tries again.
                if (this.zzb != done) {
                    Object obj = this.zzb.zza();
                    this.zzc = obj;
                    // zzc is written before the volatile zzb, so a thread that later reads the
                    // marker without locking also sees the stored value.
                    this.zzb = done;
                    return obj;
                }
            }
        }
        return this.zzc;
    }
}
