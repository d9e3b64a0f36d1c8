/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * the permissions to read health data. The stand-in's health app grants every permission asked
 * for: each key asked about maps to true. The store must be connected.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {

    public enum PermissionType { READ }

    /** A data type with the kind of access asked for. */
    public static class PermissionKey {
        private final String mDataType;
        private final PermissionType mPermissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            mDataType = dataType;
            mPermissionType = permissionType;
        }

        public String getDataType() {
            return mDataType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) {
                return false;
            }
            PermissionKey other = (PermissionKey) o;
            return Objects.equals(mDataType, other.mDataType)
                    && mPermissionType == other.mPermissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDataType, mPermissionType);
        }

        @Override
        public String toString() {
            return mDataType + "/" + mPermissionType;
        }
    }

    /** The answer to requestPermissions. */
    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> mResultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            mResultMap = resultMap;
        }

        /** Whether each key asked for is granted. */
        public Map<PermissionKey, Boolean> getResultMap() {
            return mResultMap;
        }
    }

    private final HealthDataStore mStore;

    public HealthPermissionManager(HealthDataStore store) {
        mStore = store;
    }

    /** Whether each of keys is granted: here every one is. */
    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        mStore.checkConnected();
        return grantAll(keys);
    }

    /**
     * Asks the user for keys. No screen is shown: the stand-in's user grants every one, and the
     * answer arrives on the main thread through the holder.
     */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys,
                                                                   Activity activity) {
        mStore.checkConnected();
        return new HealthResultHolder<>(new PermissionResult(grantAll(keys)),
                new Handler(Looper.getMainLooper()));
    }

    private static Map<PermissionKey, Boolean> grantAll(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            result.put(key, Boolean.TRUE);
        }
        return Collections.unmodifiableMap(result);
    }
}
