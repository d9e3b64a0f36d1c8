/*
 * Builds the per-date values for a number chart of weight. For each non-null entry, the
 * constructor records its weight and, when the Samsung Health preference is on, that date's
 * Samsung Health weight. The background is grey unless whiteBg is set.
 */
package com.garneza.wellness.drawables;

import android.content.Context;

import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class WeightChartDrawable extends NumberChartDrawable {
    private boolean whiteBg;

    public WeightChartDrawable(Context context, Map<String, EntryV2> allEntries, Last30DaysDTO last30DaysDTO, boolean whiteBg,
                               boolean darkTheme, boolean contrastTheme) {
        super(context, last30DaysDTO, darkTheme, contrastTheme);
        this.whiteBg = whiteBg;

        // Both maps are fresh for each drawable and are filled only from allEntries; a null entry
        // leaves its date absent from both.
        samsungHealthMap = new HashMap<String, Float>();
        entries = new HashMap<String, Double>();
        for (String date : allEntries.keySet()) {
            EntryV2 entry = allEntries.get(date);
            if(entry != null) {
                if(PreferencesUtil.getShowSamsungHealth(context)) {
                    try {
                        samsungHealthMap.put(date, SamsungHealth.getEntryForDateOrInsertNew(entry.getDate()).getsHealthWeight());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                entries.put(date, entry.weight);
            }
        }
    }

    @Override
    protected int getColorBackground() {
        int colorBkgR = colorGreyBackground;
        if (whiteBg) {
            colorBkgR = colorWhite;
        }
        return colorBkgR;
    }
}
