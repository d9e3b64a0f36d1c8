/*
 * Draws a grid of yes/no markers: one row for each activity switched on in preferences, one row
 * per yes/no custom symptom, and one column position per entry date. The constructor stores the
 * data and reads the nine visibility flags once. initDraw counts and sizes the rows,
 * drawHorizontalLines labels them, and drawData places a marker in every row for each date. All
 * three walk the rows in the same fixed order, so the row numbers drawData uses line up with the
 * labels. A value of 1 gives an outlined marker, other non-zero values a filled one, and zero,
 * absent values or a null entry an "x".
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YesNoChartDrawable extends ChartDrawable {

    /**
     * Height of one row in pixels: graphHeight split evenly over the rows. It is set in initDraw
     * and must be set before any drawing uses it.
     */
    private float segmentHeight;


    /**
     * Row count, held as a float so the division in initDraw and the row offsets in drawCircle and
     * drawMissingData are done in float arithmetic.
     */
    private float lines;


    private Map<String, EntryV2> entries;
    private List<CustomSymptom> yesNoCustomSymptoms;
    /**
     * Custom symptom values, keyed first by entry id and then by symptom id.
     */
    private Map<Long, Map<Long, Double>> customSymptomEntries;


    private boolean showSleepquality;
    private boolean showNutrition ;
    private boolean showOutdoors;
    private boolean showExercise;
    private boolean showHygeine;
    private boolean showFamily;
    private boolean showMindfulness;
    private boolean showTher;
    private boolean showChores;

    public YesNoChartDrawable(Context context, Map<String, EntryV2> entries,
                              List<CustomSymptom> yesNoCustomSymptoms,
                              Map<Long, Map<Long, Double>> customSymptomEntries,
                              Last30DaysDTO last30DaysDTO, boolean darkTheme, boolean contrastTheme) {
        super(context, last30DaysDTO, darkTheme, contrastTheme);

        this.entries = entries;
        this.yesNoCustomSymptoms = yesNoCustomSymptoms;
        this.customSymptomEntries = customSymptomEntries;


        // The flags are read only here, so a changed preference shows only in a newly built
        // drawable.
        showSleepquality = PreferencesUtil.getShowSleepquality(this.context);
        showNutrition = PreferencesUtil.getShowNutrition(this.context);
        showOutdoors = PreferencesUtil.getShowOutdoors(this.context);
        showExercise = PreferencesUtil.getShowExercise(this.context);
        showHygeine = PreferencesUtil.getShowHygeine(this.context);
        showFamily = PreferencesUtil.getShowFamily(this.context);
        showMindfulness = PreferencesUtil.getShowMindfulness(this.context);
        showTher = PreferencesUtil.getShowTher(this.context);
        showChores = PreferencesUtil.getShowChores(this.context);

    }


    @Override
    protected int getColorBackground() {
        return colorGreyBackground;
    }

    @Override
    protected String getChartLabel() {
        return context.getString(R.string.yes_no_chart_label);
    }

    @Override
    protected void initDraw() {
        // Reset before counting so that a repeated initDraw doesn't add to the previous total.
        lines = 0;
        if (showSleepquality)
            lines++;
        if (showNutrition)
            lines++;
        if (showOutdoors)
            lines++;
        if (showExercise)
            lines++;
        if (showHygeine)
            lines++;
        if (showFamily)
            lines++;
        if (showMindfulness)
            lines++;
        if (showTher)
            lines++;
        if (showChores)
            lines++;
        lines+=yesNoCustomSymptoms.size();

        // For example, with graphHeight 300 and 3 activities plus 1 custom symptom, lines is 4 and
        // each row is 75 pixels high.
        segmentHeight = graphHeight / lines;
    }

    @Override
    protected void drawHorizontalLines(Canvas canvas) {
        List<String> horLineNames = new ArrayList<String>();
        if (showSleepquality)
            horLineNames.add(context.getString(R.string.sleepquality));
        if (showNutrition)
            horLineNames.add(context.getString(R.string.nutrition));
        if (showOutdoors)
            horLineNames.add(context.getString(R.string.outdoors));
        if (showExercise)
            horLineNames.add(context.getString(R.string.exercise));
        if (showHygeine)
            horLineNames.add(context.getString(R.string.hygeine));
        if (showFamily)
            horLineNames.add(context.getString(R.string.family));
        if (showMindfulness)
            horLineNames.add(context.getString(R.string.mindfulness));
        if (showTher)
            horLineNames.add(context.getString(R.string.talk_therapy));
        if (showChores)
            horLineNames.add(context.getString(R.string.chores));
        for(CustomSymptom s : yesNoCustomSymptoms)
            horLineNames.add(s.name);

        // Labels are added in the same order drawData numbers the rows, so label k sits on row k.
        drawLinesAndLabels(horLineNames, lines, segmentHeight, canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        mPaint.setColor(colorBars);
        // Keys come in map order; each date is placed by its own day position, so the order
        // doesn't change the picture.
        Iterator it = entries.keySet().iterator();
        while (it.hasNext()) {
            String date = (String) it.next();
            EntryV2 entry = entries.get(date);


            int dayNumber = getDayPositionForMonthAndDay(date);


            // Row numbers start at 1: each block increments before drawing, so the first shown row
            // is 1 and the last equals lines.
            int currentLine = 0;

            if(entry != null) {
                if (showSleepquality) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.sleepquality, currentLine, canvas);
                }
                if (showNutrition) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.nutrition, currentLine, canvas);
                }
                if (showOutdoors) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.outdoors, currentLine, canvas);
                }
                if (showExercise) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.exercise, currentLine, canvas);
                }
                if (showHygeine) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.hygeine, currentLine, canvas);
                }
                if (showFamily) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.family, currentLine, canvas);
                }
                if (showMindfulness) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.mindfulness, currentLine, canvas);
                }
                if (showTher) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.therapy, currentLine, canvas);
                }
                if (showChores) {
                    currentLine++;
                    drawCircle(dayNumber, (double) entry.chores, currentLine, canvas);
                }

                // A missing symptom map or missing value counts as 0, which drawCircle draws as an
                // "x", so the row is never left blank.
                Map<Long, Double> symptMap = customSymptomEntries.get(entry.getId());
                for(CustomSymptom s : yesNoCustomSymptoms) {
                    currentLine++;
                    double value = 0;
                    if(symptMap != null) {
                        Double dValue = symptMap.get(s.getId());

                        if (dValue != null) {
                            value = dValue;
                        }
                    }
                    drawCircle(dayNumber, value, currentLine, canvas);
                }

            } else {
                // A null entry still gets an "x" in every shown row, so its column matches a day
                // whose answers are all zero.
                if (showSleepquality) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showNutrition) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showOutdoors) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showExercise) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showHygeine) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showFamily) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showMindfulness) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showTher) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }
                if (showChores) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }

                for(CustomSymptom symptom : yesNoCustomSymptoms) {
                    currentLine++;
                    drawMissingData(dayNumber, currentLine, canvas);
                }


            }
        }
    }

    /**
     * Chooses the marker by value: null or 0 falls through to the "x", 1 is drawn outlined, and
     * any other value is drawn filled. The comparisons unbox the Double, so 1.0 counts as 1.
     */
    private void drawCircle(int dayPosition, Double value, int line, Canvas canvas) {
        if(value != null && value != 0) {
            int segmentPos = segmentFromDay(dayPosition);
            if(value == 1)
                mPaint.setStyle(Paint.Style.STROKE);
            else
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            RectF rect = new RectF(segmentWidth * (float) segmentPos + barMargin,
                    startGraphY - segmentHeight*(lines - line) - (segmentHeight / 2) - (barWidth / 2),
                    segmentWidth * (float) segmentPos + barMargin + barWidth,
                    startGraphY - segmentHeight*(lines - line) - (segmentHeight / 2) + (barWidth / 2));
            // A corner radius of half the side on a square gives a circle.
            canvas.drawRoundRect(rect, barWidth/2, barWidth/2, mPaint);
            // The style goes back to FILL so that later drawing with the shared paint isn't left
            // outlined.
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            drawMissingData(dayPosition, line, canvas);
        }
    }

    private void drawMissingData(int dayPosition, int line, Canvas canvas) {
        // The colour is set here as well, because this is also called straight from drawData for
        // null entries.
        mPaint.setColor(colorBars);
        int segmentPos = segmentFromDay(dayPosition);

        // The "x" is centred on where a marker would sit: the same segment offset plus half of
        // barWidth, and the same row centre as drawCircle.
        float xPos = segmentPos * segmentWidth + barMargin + (barWidth / 2);
        float yPos = startGraphY - segmentHeight*(lines - line) - (segmentHeight / 2);
        drawCenteredText(canvas, "x", xPos, yPos);

    }
}
