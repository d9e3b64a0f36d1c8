/*
 * Converts density-independent pixels to device pixels using the display metrics of the given
 * Resources.
 */
package com.garneza.wellness.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionsUtil {
    public static int getDp(final int dp, Resources res) {
        // The float result is truncated toward zero, so 10 dp at density 1.5 gives 15 and 3 dp at
        // density 1.5 gives 4, not 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

}
