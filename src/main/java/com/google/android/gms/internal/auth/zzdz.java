/*
 * Byte sequence over the start of an array. The constructor checks the range 0 to length against
 * the array size through zzef.zzi and keeps length as the size. zzc reports a start offset of 0.
 */
package com.google.android.gms.internal.auth;

final class zzdz extends zzec {
    private final int zzc;

    zzdz(byte[] bytes, int i, int length) {
        super(bytes);
        zzef.zzi(0, length, bytes.length);
        this.zzc = length;
    }

    @Override
    public final byte zza(int i) {
        int length = this.zzc;
        // The OR is negative exactly when i < 0 or i >= length. With length 4, i = 4 gives -1 and
        // throws, while i = 3 gives 0 | 3 and reads the byte.
        if (((length - (i + 1)) | i) < 0) {
            if (i < 0) {
                throw new ArrayIndexOutOfBoundsException("Index < 0: " + i);
            }
            throw new ArrayIndexOutOfBoundsException("Index > length: " + i + ", " + length);
        }
        return this.zza[i];
    }

    @Override
    final byte zzb(int i) {
        // Only the array's own bounds apply here, so an index between zzc and the array length
        // still reads a byte.
        return this.zza[i];
    }

    @Override
    public final int zzd() {
        return this.zzc;
    }

    @Override
    protected final int zzc() {
        return 0;
    }
}
