/*
 * Supplier that returns the fixed value it was built with, labelled Suppliers.ofInstance by
 * toString. Two instances are equal when their values are the same object or equal. The hash is
 * Arrays.hashCode of a one-element array, so a null value hashes to 31.
 */
package com.google.android.gms.internal.auth;

import java.io.Serializable;
import java.util.Arrays;

final class zzdn implements Serializable, zzdj {
    final Object zza;

    public final boolean equals(Object obj) {
        if (obj instanceof zzdn) {
            Object value = this.zza;
            Object otherValue = ((zzdn) obj).zza;
            return value == otherValue || value.equals(otherValue);
        }
        return false;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.zza});
    }

    public final String toString() {
        return "Suppliers.ofInstance(" + this.zza.toString() + ")";
    }

    zzdn(Object value) {
        this.zza = value;
    }

    @Override
    public final Object zza() {
        return this.zza;
    }
}
