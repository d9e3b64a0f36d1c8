/*
 * Stand-in for the outside health data service, for running under Robolectric and in tests:
 * why connecting to the health data service failed. The stand-in's own HealthDataStore always
 * connects, so it never makes one of these; a test may make one to drive the error handling.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

public class HealthConnectionErrorResult {

    private final int mErrorCode;
    private final boolean mHasResolution;

    public HealthConnectionErrorResult(int errorCode, boolean hasResolution) {
        mErrorCode = errorCode;
        mHasResolution = hasResolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mHasResolution;
    }

    /**
     * With the real service, this would lead the user to fix the problem. There is no health app
     * here to install, update or enable, so it starts nothing.
     */
    public void resolve(Activity activity) {
    }
}
