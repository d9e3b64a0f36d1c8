package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single-row chart that marks days by their mens value. Unlike the other charts, days without an
 * entry stay blank rather than showing an "x".
 */
public class MenstrualChartDrawable extends ChartDrawable {
    private Map<String, EntryV2> entries;

    public MenstrualChartDrawable(Context context, Map<String, EntryV2> entries,
                                  Last30DaysDTO last30DaysDTO, boolean isDark, boolean isHighContrast) {
        super(context, last30DaysDTO, isDark, isHighContrast);
        this.entries = entries;
    }

    @Override
    protected int getColorBackground() {
        // For mens we have a gray background.
        return colorGreyBackground;
    }

    @Override
    protected String getChartLabel() {
        return context.getString(R.string.menstrual_chart_label);
    }

    @Override
    protected void drawHorizontalLines(Canvas canvas) {
        // Draw a line in between each display.
        List<String> symptomNames = new ArrayList<String>();
        symptomNames.add(context.getString(R.string.menses));

        // A single row that spans the whole graph height.
        drawLinesAndLabels(symptomNames, 1, graphHeight, canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        mPaint.setColor(colorBars);

        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String dateString = (String) pair.getKey();
            EntryV2 entry = (EntryV2) pair.getValue();

            int day = getDayPositionForMonthAndDay(dateString);

            if (entry == null) {
                // Skip missing days for mens.
                continue;
            }

            // Draw the circle.
            drawCircle(day, Double.valueOf(entry.mens), canvas);
        } // endwhile
    }

    /**
     * Draw a rounded mark for a day's mens value.
     * @param x is the day position. It gets converted to a segment.
     * @param value is the mens value; 0 and 1 draw nothing.
     * @param canvas
     */
    private void drawCircle(int x, Double value, Canvas canvas) {
        // Any value other than null, 0 or 1 draws a mark, including negative values.
        if (value == null || value == 0) {
            // Skip null days.
        } else if (value == 1) {
            // No mens that day.
        } else {
            int segment = segmentFromDay(x);
            // The height is fixed, so every drawn mark is the same size whatever its value,
            // centred at half the graph height.
            float height = barWidth;

            RectF bar = new RectF(segmentWidth * segment + barMargin,
                    startGraphY - graphHeight/2 - (height/2),
                    segmentWidth * segment + barMargin + barWidth,
                    startGraphY - graphHeight/2 + (height/2));
            canvas.drawRoundRect(bar, barWidth / 2f, barWidth / 2f, mPaint);
        }
    }
}
