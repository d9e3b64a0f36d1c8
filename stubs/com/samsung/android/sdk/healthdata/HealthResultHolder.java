/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * holds the answer of one asynchronous request and hands it to the listener that is set, on the
 * answering handler (the main thread unless the request was made with a handler of its own).
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

public class HealthResultHolder<T> {

    /** Gets the answer of the request. */
    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T mResult;
    private final Handler mHandler;

    HealthResultHolder(T result, Handler handler) {
        mResult = result;
        mHandler = handler;
    }

    /** The listener is called later on the answering handler, never from inside this call. */
    public void setResultListener(final ResultListener<T> listener) {
        mHandler.post(() -> listener.onResult(mResult));
    }
}
