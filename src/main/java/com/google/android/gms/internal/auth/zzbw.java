/*
 * Parcelable holding a version int and one string, written with SafeParcelWriter as fields 1 and
 * 2. CREATOR (zzbx) rebuilds it through the two-argument constructor. The public constructor fixes
 * the version at 1, and zza sets the string and returns this so calls can be chained.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzbw extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbw> CREATOR = new zzbx();
    final int zza;
    String zzb;

    public zzbw() {
        this.zza = 1;
    }

    public final zzbw zza(String str) {
        this.zzb = str;
        return this;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.zza);
        // Passing false means a null zzb is left out of the parcel rather than written as a null
        // entry.
        SafeParcelWriter.writeString(parcel, 2, this.zzb, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    zzbw(int version, String str) {
        this.zza = version;
        this.zzb = str;
    }
}
