/*
 * Stores the Android Context passed to its constructor; its one method, startCalendarActivity,
 * runs no statements.
 */
package com.garneza.wellness.util;

import android.content.Context;

public class ActivityUtil {
    private Context context;
    public ActivityUtil(Context context) {
        this.context = context;
    }

    public void startCalendarActivity() {
    }
}
