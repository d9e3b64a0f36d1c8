/*
 * Stand-in for the outside in-app billing service, for running under Robolectric and in tests:
 * a receiver for the "purchases updated" broadcast, which passes each broadcast it receives on to
 * its listener. The stand-in never sends that broadcast itself; a test may send it.
 */
package com.garneza.wellness.util.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Told about each broadcast that the receiver gets. */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
