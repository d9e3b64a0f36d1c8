/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * the records that the stand-in's health app holds, by data type. It starts empty; a test or a try
 * puts records in with insert, and reads through HealthDataResolver answer from them. Inserting a
 * record tells the observers registered for its data type on a connected store.
 */
package com.samsung.android.sdk.healthdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HealthRecords {

    private static final Map<String, List<HealthData>> RECORDS = new HashMap<>();

    private HealthRecords() {
    }

    /**
     * Stores a copy of record under dataType (e.g. "com.samsung.health.step_count"). For a read
     * with a local time range, the record needs both the range's time property and its offset
     * property, e.g. "start_time" (ms since the epoch, UTC) and "time_offset" (ms east of UTC).
     */
    public static void insert(String dataType, HealthData record) {
        if (dataType == null || record == null) {
            throw new IllegalArgumentException("dataType and record must not be null");
        }
        synchronized (RECORDS) {
            List<HealthData> list = RECORDS.get(dataType);
            if (list == null) {
                list = new ArrayList<>();
                RECORDS.put(dataType, list);
            }
            list.add(record.copy(null));
        }
        HealthDataObserver.notifyChange(dataType);
    }

    /** Resets the stand-in's health app: removes every record and every observer registration. */
    public static void clear() {
        synchronized (RECORDS) {
            RECORDS.clear();
        }
        HealthDataObserver.removeAll();
    }

    /** A snapshot of the records held for dataType. */
    static List<HealthData> of(String dataType) {
        synchronized (RECORDS) {
            List<HealthData> list = RECORDS.get(dataType);
            return list == null ? new ArrayList<HealthData>() : new ArrayList<>(list);
        }
    }
}
