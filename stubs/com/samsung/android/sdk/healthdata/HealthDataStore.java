/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * the connection to the health app on the phone. Here that app is always there: connectService
 * calls back onConnected later on the main thread. disconnectService ends the connection without
 * calling back onDisconnected (callers disconnect from inside onDisconnected). Nothing here makes
 * the connection fail or drop by itself.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HealthDataStore {

    /** Told, on the main thread, how connecting went. */
    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private enum State { DISCONNECTED, CONNECTING, CONNECTED }

    private final ConnectionListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile State mState = State.DISCONNECTED;

    /** Creating a store opens no connection. The context is not used by the stand-in. */
    public HealthDataStore(Context context, ConnectionListener listener) {
        mListener = listener;
    }

    /**
     * Connects, and calls back onConnected later on the main thread. Does nothing while the store
     * is already connected or connecting.
     */
    public void connectService() {
        if (mState != State.DISCONNECTED) {
            return;
        }
        mState = State.CONNECTING;
        mMainHandler.post(() -> {
            // A disconnectService in the meantime cancels this connection.
            if (mState != State.CONNECTING) {
                return;
            }
            mState = State.CONNECTED;
            if (mListener != null) {
                mListener.onConnected();
            }
        });
    }

    /** Ends the connection (or a pending one). Calls back nothing. Safe to call at any time. */
    public void disconnectService() {
        mState = State.DISCONNECTED;
    }

    boolean isConnected() {
        return mState == State.CONNECTED;
    }

    void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("The health data store is not connected.");
        }
    }
}
