/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * reads health data records. A read answers from the records held in the stand-in (put there by
 * HealthRecords.insert), keeping those of the request's data type that pass its filter and fall in
 * its local time range, in the order they were inserted, each holding only the requested
 * properties. The answer arrives through the holder on the resolver's handler (the main thread
 * when none is given). The store must be connected when read is called.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HealthDataResolver {

    private final HealthDataStore mStore;
    private final Handler mHandler;

    /** @param handler where answers are delivered; null for the main thread */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mStore = store;
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        mStore.checkConnected();
        List<HealthData> found = new ArrayList<>();
        for (HealthData record : HealthRecords.of(request.mDataType)) {
            if (request.matches(record)) {
                found.add(record.copy(request.mProperties));
            }
        }
        return new HealthResultHolder<>(new ReadResult(request.mDataType, found), mHandler);
    }

    /** What to read: a data type, the properties wanted, and optionally a filter and a range. */
    public static class ReadRequest {
        private final String mDataType;
        private final String[] mProperties;
        private final Filter mFilter;
        private final String mTimeProperty;
        private final String mTimeOffsetProperty;
        private final long mLocalStart;
        private final long mLocalEnd;

        private ReadRequest(Builder b) {
            mDataType = b.mDataType;
            mProperties = b.mProperties == null ? null : b.mProperties.clone();
            mFilter = b.mFilter;
            mTimeProperty = b.mTimeProperty;
            mTimeOffsetProperty = b.mTimeOffsetProperty;
            mLocalStart = b.mLocalStart;
            mLocalEnd = b.mLocalEnd;
        }

        boolean matches(HealthData record) {
            if (mFilter != null && !mFilter.matches(record)) {
                return false;
            }
            if (mTimeProperty != null) {
                // The record's local time is its time plus its offset from UTC; the range holds
                // local times from start (included) to end (left out).
                Object time = record.get(mTimeProperty);
                Object offset = record.get(mTimeOffsetProperty);
                if (!(time instanceof Number) || !(offset instanceof Number)) {
                    return false;
                }
                long local = ((Number) time).longValue() + ((Number) offset).longValue();
                return local >= mLocalStart && local < mLocalEnd;
            }
            return true;
        }

        public static class Builder {
            private String mDataType;
            private String[] mProperties;
            private Filter mFilter;
            private String mTimeProperty;
            private String mTimeOffsetProperty;
            private long mLocalStart;
            private long mLocalEnd;

            public Builder() {
            }

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            /** The properties that each record read holds; all of them when never set. */
            public Builder setProperties(String[] properties) {
                mProperties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            /**
             * Keeps records whose timeProperty plus timeOffsetProperty lies in [start, end).
             * A record that lacks either property is left out.
             */
            public Builder setLocalTimeRange(String timeProperty, String timeOffsetProperty,
                                             long start, long end) {
                if (timeProperty == null || timeOffsetProperty == null) {
                    throw new IllegalArgumentException("time properties must not be null");
                }
                if (end < start) {
                    throw new IllegalArgumentException("end must not be before start");
                }
                mTimeProperty = timeProperty;
                mTimeOffsetProperty = timeOffsetProperty;
                mLocalStart = start;
                mLocalEnd = end;
                return this;
            }

            public ReadRequest build() {
                if (mDataType == null) {
                    throw new IllegalStateException("No data type is set.");
                }
                return new ReadRequest(this);
            }
        }
    }

    /** The records that a read found. Iterate, then close. */
    public static class ReadResult implements Iterable<HealthData> {
        private final String mDataType;
        private final List<HealthData> mRecords;
        private boolean mClosed;

        ReadResult(String dataType, List<HealthData> records) {
            mDataType = dataType;
            mRecords = Collections.unmodifiableList(records);
        }

        @Override
        public Iterator<HealthData> iterator() {
            if (mClosed) {
                throw new IllegalStateException("The result of reading " + mDataType
                        + " is closed.");
            }
            return mRecords.iterator();
        }

        public void close() {
            mClosed = true;
        }
    }

    /** A condition on a record's properties. A record that lacks the property never passes. */
    public abstract static class Filter {

        abstract boolean matches(HealthData record);

        /** Passes records that pass every one of the given filters. */
        public static Filter and(final Filter filter, final Filter... filters) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    if (!filter.matches(record)) {
                        return false;
                    }
                    for (Filter f : filters) {
                        if (!f.matches(record)) {
                            return false;
                        }
                    }
                    return true;
                }
            };
        }

        public static <T> Filter eq(final String property, final T value) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    Integer c = compare(record.get(property), value);
                    return c != null && c == 0;
                }
            };
        }

        public static <T> Filter greaterThan(final String property, final T value) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    Integer c = compare(record.get(property), value);
                    return c != null && c > 0;
                }
            };
        }

        public static <T> Filter lessThan(final String property, final T value) {
            return new Filter() {
                @Override
                boolean matches(HealthData record) {
                    Integer c = compare(record.get(property), value);
                    return c != null && c < 0;
                }
            };
        }

        /** Compares numbers by value and strings by text; null when they cannot be compared. */
        private static Integer compare(Object recordValue, Object filterValue) {
            if (recordValue instanceof Number && filterValue instanceof Number) {
                Number a = (Number) recordValue;
                Number b = (Number) filterValue;
                if (isIntegral(a) && isIntegral(b)) {
                    return Long.compare(a.longValue(), b.longValue());
                }
                return Double.compare(a.doubleValue(), b.doubleValue());
            }
            if (recordValue instanceof String && filterValue instanceof String) {
                return ((String) recordValue).compareTo((String) filterValue);
            }
            return null;
        }

        private static boolean isIntegral(Number n) {
            return n instanceof Long || n instanceof Integer || n instanceof Short
                    || n instanceof Byte;
        }
    }
}
