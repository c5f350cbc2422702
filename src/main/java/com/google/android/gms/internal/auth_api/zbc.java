package com.google.android.gms.internal.auth_api;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/** Parcel helpers of the sign-in stubs (the library's internal.auth-api package). */
public final class zbc {
    private zbc() {
    }

    /** Reads a parcelable written after a presence flag; 0 means null. */
    public static Parcelable zba(Parcel parcel, Parcelable.Creator creator) {
        // Any nonzero flag, not just 1, means a value follows.
        return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
    }

    /** Fails when the transaction left data unread. */
    public static void zbb(Parcel parcel) {
        int unread = parcel.dataAvail();
        // Leftover bytes mean the caller wrote more than the stub read.
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
