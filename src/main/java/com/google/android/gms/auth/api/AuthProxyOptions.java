/*
 * Wraps a Bundle of optional arguments as API options with value equality. Both equals and
 * hashCode look at every key and its value, so two instances holding equal bundles compare equal
 * and hash alike. zba() hands out a new Bundle built from the held one, so adding or removing keys
 * on the returned bundle leaves the held bundle unchanged.
 */
package com.google.android.gms.auth.api;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;
import java.util.Set;

/**
 * Optional arguments that can be passed to Auth Proxy.
 */
public final class AuthProxyOptions implements Api.ApiOptions {
    /**
     * Empty instance of {@link AuthProxyOptions}.
     */
    public static final AuthProxyOptions zza = new AuthProxyOptions(new Bundle());
    private final Bundle zzb;

    /**
     * The bundle is stored as given, not copied. A null bundle is accepted, and both equals and
     * hashCode handle it.
     */
    AuthProxyOptions(Bundle bundle) {
        this.zzb = bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AuthProxyOptions)) {
            return false;
        }
        Bundle otherBundle = ((AuthProxyOptions) obj).zzb;
        Bundle ownBundle = this.zzb;
        // When either bundle is null, the two are equal only if both are null.
        if (ownBundle == null || otherBundle == null) {
            return ownBundle == otherBundle;
        }
        // Equal sizes plus the own key set containing every other key means the key sets are the
        // same. For example, {a,b} and {a,c} have equal sizes but fail containsAll.
        if (ownBundle.size() == otherBundle.size()) {
            Set<String> keySet = this.zzb.keySet();
            if (keySet.containsAll(otherBundle.keySet())) {
                for (String key : keySet) {
                    // Objects.equal treats two null values as equal, so a key mapped to null on
                    // both sides still matches.
                    if (!Objects.equal(this.zzb.get(key), otherBundle.get(key))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the bundle's keys and values, as equals compares them.
        int hash = 0;
        if (this.zzb != null) {
            for (String key : this.zzb.keySet()) {
                // Summing per-entry hashes makes the result independent of iteration order, which
                // agrees with equals ignoring key order.
                hash += Arrays.hashCode(new Object[]{key, this.zzb.get(key)});
            }
        }
        return hash;
    }

    public final Bundle zza() {
        return new Bundle(this.zzb);
    }
}
