/*
 * Draws the 30-day medication chart: one row per medication, labelled with text built from its
 * name, dose, units, time of day and frequency, and one column per day. initDraw sets the row
 * count and row height, drawHorizontalLines labels the rows, and drawData places a mark or an "x"
 * in each row for each day. The taken value is looked up by entry id, then medication id: 1 draws
 * an outlined circle, any other non-zero value a filled one, and null or 0 an "x".
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MedicationsChartDrawable extends ChartDrawable {
    private Map<String, EntryV2> entries;
    private List<Medication> medications;
    private Map<Long, Map<Long, Integer>> medicationsTaken;
    private float lines;
    private float segmentHeight;

    public MedicationsChartDrawable(Context context, Map<String, EntryV2> entries, List<Medication> medications,
                                    Map<Long, Map<Long, Integer>> medicationsTaken,
                                    Last30DaysDTO last30DaysDTO, boolean isDark, boolean isHighContrast) {
        super(context, last30DaysDTO, isDark, isHighContrast);
        this.entries = entries;
        this.medications = medications;
        this.medicationsTaken = medicationsTaken;
    }

    @Override
    protected int getColorBackground() {
        // For medication we have a white background.
        return colorWhite;
    }

    @Override
    protected String getChartLabel() {
        return context.getString(R.string.medications_chart_label);
    }

    @Override
    protected void initDraw() {
        // One row per medication, sharing graphHeight evenly, e.g. 3 medications over 240 pixels
        // gives rows 80 high.
        lines = medications.size();
        segmentHeight = graphHeight / lines;
    }

    @Override
    protected void drawHorizontalLines(Canvas canvas) {
        // Draw a line in between each display.
        List<String> medicationLabels = new ArrayList<String>();
        for (Medication med : medications) {
            // Labels follow the medications list order, which is also the row order drawData uses,
            // so the list must not change between the two calls.
            medicationLabels.add(new StringUtil(context).getMedicationLabel(med.name, med.dose, med.units, med.getTimeOfDay(), med.getFrequency(), null));
        }

        drawLinesAndLabels(medicationLabels, lines, segmentHeight, canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Every mark in this chart uses colorBars; drawCircle changes only the paint style.
        mPaint.setColor(colorBars);

        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String dateString = (String) pair.getKey();
            EntryV2 entry = (EntryV2) pair.getValue();

            int day = getDayPositionForMonthAndDay(dateString);

            // A date present with a null entry gets an "x" in every medication row, counted from 1
            // like the normal path.
            if (entry == null) {
                int i = 0;
                for (final Medication medication : medications) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                continue;
            }

            // A missing entry map or medication id leaves medTaken null, which drawCircle shows as
            // an "x".
            Map<Long, Integer> medsMap = medicationsTaken.get(entry.getId());
            int i = 0;
            for (final Medication medication : medications) {
                i++;
                Integer medTaken = null;
                if (null != medsMap) {
                    medTaken = medsMap.get(medication.getId());
                }
                drawCircle(day, medTaken, i, canvas);
            }
        } // endwhile
    }

    /**
     * Draw a rounded mark for a medication, outlined for 1 and filled otherwise.
     * @param x is the day position. It gets converted to a segment.
     * @param value is the taken value for the medication.
     * @param iteration indicates which line the mark is drawn on.
     * @param canvas
     */
    private void drawCircle(int x, Integer value, int iteration, Canvas canvas) {
        if (value == null || value == 0) {
            // a. Missing data gets drawn as an "x".
            drawMissingData(x, iteration, canvas);
        } else {
            int segment = segmentFromDay(x);

            // Only exactly 1 gives an outline; every other non-zero value, including negatives and
            // values above 1, gives a filled mark.
            if (value == 1) {
                mPaint.setStyle(Paint.Style.STROKE);
            } else {
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            canvas.drawRoundRect(new RectF(segmentWidth * segment + barMargin,
                            startGraphY - (lines - iteration) * segmentHeight - (segmentHeight / 2) - (barWidth/2),
                            segmentWidth * segment + barMargin + barWidth,
                            startGraphY - (lines - iteration) * segmentHeight - (segmentHeight / 2) + (barWidth/2)), barWidth / 2f, barWidth / 2f, mPaint);
            // Setting the style back to FILL keeps the shared paint from staying in outline or
            // fill-and-stroke mode for later drawing.
            mPaint.setStyle(Paint.Style.FILL);

        }
    }

    /**
     * Places the "x" at the centre of the same slot drawCircle uses, and sets colorBars itself so
     * it does not depend on the colour drawData set.
     */
    private void drawMissingData(int x, int iteration, Canvas canvas) {
        // a. Missing data gets drawn as an "x".
        mPaint.setColor(colorBars);
        int segment = segmentFromDay(x);
        drawCenteredText(canvas, "x", segmentWidth * segment + barMargin + (barWidth / 2f),
                startGraphY - (lines - iteration) * segmentHeight - (segmentHeight / 2));
    }
}
