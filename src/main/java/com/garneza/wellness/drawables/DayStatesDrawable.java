/*
 * Builds a day cell's background as a state list: a pressed or focused cell shows a flat light
 * primary colour (its inverse variant when isDark is set), and every other state shows a
 * DaySummaryDrawable built from the same entry and flags.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;

public class DayStatesDrawable extends StateListDrawable {
    public DayStatesDrawable(Context context, EntryV2 entry, boolean isDark, boolean isHighContrast,
                             boolean isToday, boolean isSelected) {
        super();
        if (isDark) {
            addState(new int[] { android.R.attr.state_pressed },
                    ContextCompat.getDrawable(context, R.color.colorPrimaryLightInverse));
            addState(new int[] { android.R.attr.state_focused },
                    ContextCompat.getDrawable(context, R.color.colorPrimaryLightInverse));
        } else {
            addState(new int[] { android.R.attr.state_pressed },
                    ContextCompat.getDrawable(context, R.color.colorPrimaryLight));
            addState(new int[] { android.R.attr.state_focused },
                    ContextCompat.getDrawable(context, R.color.colorPrimaryLight));
        }
        // The empty state set matches any state, and a state list uses the first entry that
        // matches, so this fallback must be added after the pressed and focused entries or those
        // would never show.
        addState(new int[] { }, new DaySummaryDrawable(context, entry, isDark, isHighContrast,
                isToday, isSelected));
    }
}
