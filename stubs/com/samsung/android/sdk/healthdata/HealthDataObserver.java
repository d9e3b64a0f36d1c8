/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * watches a data type. When a record of that type is put into the stand-in (HealthRecords.insert),
 * onChange is called on the observer's handler, or on the main thread if it has none, for each
 * registration whose store is connected at that time.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class HealthDataObserver {

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    private final Handler mHandler;

    /** @param handler where onChange is called; null for the main thread */
    public HealthDataObserver(Handler handler) {
        mHandler = handler;
    }

    /** Called when records of dataTypeName have changed. */
    public abstract void onChange(String dataTypeName);

    /**
     * Registers observer for changes of dataTypeName seen through store. Registering the same
     * observer for the same type and store again has no further effect.
     */
    public static void addObserver(HealthDataStore store, String dataTypeName,
                                   HealthDataObserver observer) {
        if (store == null || dataTypeName == null || observer == null) {
            throw new IllegalArgumentException("store, dataTypeName and observer must not be null");
        }
        synchronized (REGISTRATIONS) {
            for (Registration r : REGISTRATIONS) {
                if (r.store == store && r.observer == observer
                        && r.dataType.equals(dataTypeName)) {
                    return;
                }
            }
            REGISTRATIONS.add(new Registration(store, dataTypeName, observer));
        }
    }

    static void notifyChange(final String dataType) {
        List<Registration> matching = new ArrayList<>();
        synchronized (REGISTRATIONS) {
            for (Registration r : REGISTRATIONS) {
                if (r.dataType.equals(dataType) && r.store.isConnected()) {
                    matching.add(r);
                }
            }
        }
        for (final Registration r : matching) {
            Handler handler = r.observer.mHandler != null
                    ? r.observer.mHandler : new Handler(Looper.getMainLooper());
            handler.post(() -> r.observer.onChange(dataType));
        }
    }

    static void removeAll() {
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.clear();
        }
    }

    private static final class Registration {
        final HealthDataStore store;
        final String dataType;
        final HealthDataObserver observer;

        Registration(HealthDataStore store, String dataType, HealthDataObserver observer) {
            this.store = store;
            this.dataType = dataType;
            this.observer = observer;
        }
    }
}
