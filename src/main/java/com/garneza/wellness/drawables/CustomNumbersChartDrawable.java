/*
 * Charts one custom symptom's numeric values by date on top of NumberChartDrawable. The
 * constructor flattens two lookups into entries: for each date key it takes the entry's id and
 * finds that entry's custom values in allCustoms. It then reads the value stored under this
 * symptom's id. Dates with a null entry, no custom values, or no value for this symptom are left
 * out.
 */
package com.garneza.wellness.drawables;

import android.content.Context;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryV2;

import java.util.HashMap;
import java.util.Map;

public class CustomNumbersChartDrawable extends NumberChartDrawable {

    private CustomSymptom symptom;
    private boolean whiteBg;

    public CustomNumbersChartDrawable(Context context, Map<String, EntryV2> dateToEntries, CustomSymptom symptom, Map<Long, Map<Long, Double>> allCustoms, Last30DaysDTO last30Days, boolean whiteBg, boolean darkTheme, boolean contrastTheme) {
        super(context, last30Days, darkTheme, contrastTheme);
        this.symptom = symptom;
        this.whiteBg = whiteBg;
        this.samsungHealthMap = null;

        // Replaces the inherited entries with a new map keyed by the same date strings as
        // dateToEntries.
        this.entries = new HashMap<String, Double>();
        this.allowZeros = true;
        for (String key : dateToEntries.keySet()) {
            EntryV2 cur = dateToEntries.get(key);
            if (cur != null) {
                Map<Long, Double> valuesForThisEntry = allCustoms.get(cur.getId());
                if (valuesForThisEntry != null) {
                    Double toAdd = valuesForThisEntry.get(symptom.getId());
                    if (toAdd != null) {
                        entries.put(key, toAdd);
                    }
                }
            }
        }

    }

    @Override
    protected String getChartLabel() {
        return symptom.name;
    }

    @Override
    protected int getColorBackground() {
        // whiteBg selects the theme's white over the grey background.
        if (this.whiteBg) {
            return colorWhite;
        }
        return colorGreyBackground;
    }
}
