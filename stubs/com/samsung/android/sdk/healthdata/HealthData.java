/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * one health data record, a bag of named values. Tests build records with the put methods and hand
 * them to HealthRecords.insert; reads give back copies holding the requested properties.
 * A value that the record does not hold reads as 0.
 */
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;

public class HealthData {

    private final Map<String, Object> mValues = new HashMap<>();

    public HealthData() {
    }

    public void putInt(String property, int value) {
        mValues.put(property, value);
    }

    public void putLong(String property, long value) {
        mValues.put(property, value);
    }

    public void putFloat(String property, float value) {
        mValues.put(property, value);
    }

    public int getInt(String property) {
        Number value = getNumber(property);
        return value == null ? 0 : value.intValue();
    }

    public long getLong(String property) {
        Number value = getNumber(property);
        return value == null ? 0L : value.longValue();
    }

    public float getFloat(String property) {
        Number value = getNumber(property);
        return value == null ? 0f : value.floatValue();
    }

    /** The raw value of property, or null if the record does not hold it. */
    Object get(String property) {
        return mValues.get(property);
    }

    /** A copy holding only the given properties, or all of them if properties is null. */
    HealthData copy(String[] properties) {
        HealthData copy = new HealthData();
        if (properties == null) {
            copy.mValues.putAll(mValues);
        } else {
            for (String property : properties) {
                if (mValues.containsKey(property)) {
                    copy.mValues.put(property, mValues.get(property));
                }
            }
        }
        return copy;
    }

    private Number getNumber(String property) {
        Object value = mValues.get(property);
        return value instanceof Number ? (Number) value : null;
    }

    @Override
    public String toString() {
        return "HealthData" + mValues;
    }
}
