/*
 * Draws a sleep chart with one bar per entry for its recorded hours, an "x" where hours are
 * missing, and an average line. When the Samsung Health preference is on, each entry's Samsung
 * Health sleep span is overlaid as an outlined bar and gets its own average line. The constructor
 * fixes the y scale in whole, even hours from both sources and averages the entry hours. drawData
 * then sets hourHeight, which the bars and both average lines read, so it draws the bars before
 * the average lines; guide lines are drawn every two hours.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SleepChartDrawable extends ChartDrawable {
    private Map<String, EntryV2> entries;
    /**
     * Top of the y scale in whole hours; even and at least 4 once the constructor ends.
     */
    private Double maxRecordedSleepHrs;
    /**
     * Mean of non-null entry hours; NaN when there are none, which fails the > 0 test so no
     * average line is drawn.
     */
    private float averageSleepHrs;
    private float samsungHealthSleepHrsTotal;
    /**
     * Samsung Health spans drawn in the current drawData pass; their mean gives the overlay
     * average line.
     */
    private ArrayList<Float> samsungHealthSleepList;
    private Paint samsungHealthPaint;
    private Context mContext;

    public SleepChartDrawable(Context context, Map<String, EntryV2> entries,
                              Last30DaysDTO dto, boolean darkTheme, boolean contrastTheme) {
        super(context, dto, darkTheme, contrastTheme);
        mContext = context;
        this.entries = entries;
        samsungHealthSleepList = new ArrayList<>();
        maxRecordedSleepHrs = (double) 0;
        float nonNullEntryCount = 0;
        float sumOfHrs = 0;

        samsungHealthPaint = new Paint();
        samsungHealthPaint.setColor(mContext.getResources().getColor(R.color.colorSamsungHealthGraphWeightColor));
        samsungHealthPaint.setStyle(Paint.Style.STROKE);
        samsungHealthPaint.setStrokeWidth(2f);
        samsungHealthPaint.setAntiAlias(true);

        mPaint.setAntiAlias(true);

        // Identify max hrs for y axis labels
        for (EntryV2 e : entries.values()) {
            if (e != null && PreferencesUtil.getShowSamsungHealth(mContext)) {
                SamsungHealth samsungHealth = null;
                try {
                    samsungHealth = SamsungHealth.getEntryForDateOrInsertNew(e.getDate());
                    long startTime = samsungHealth.getsHealthStartTime();
                    long endTime = samsungHealth.getsHealthEndTime();
                    long millis = endTime - startTime;
                    double sleepHrs = millis / 1000f / 60f / 60f;
                    if (Math.ceil(sleepHrs) > maxRecordedSleepHrs) {
                        maxRecordedSleepHrs = Math.ceil(sleepHrs);
                    }
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
            if (e != null && e.hrs != null) {
                nonNullEntryCount++;
                // Raw hours are compared with the rounded maximum, e.g. a maximum of 7 and 7.2
                // hours gives 8, while 7.5 hours against a maximum of 8 changes nothing.
                if (maxRecordedSleepHrs == null || e.hrs > maxRecordedSleepHrs) {
                    maxRecordedSleepHrs = Math.ceil(e.hrs);
                }
                sumOfHrs += e.hrs;
            }
        }
        setAverageOfEntries(sumOfHrs, nonNullEntryCount);

        // 12 hours when nothing was recorded, and at least 4 so the chart keeps two guide lines.
        if (maxRecordedSleepHrs == null || maxRecordedSleepHrs == 0) {
            maxRecordedSleepHrs = (double) 12;
        } else if (maxRecordedSleepHrs < 4) {
            maxRecordedSleepHrs = (double) 4;
        }
        // Round maxRecordedSleepHrs up to the nearest 2.
        while (maxRecordedSleepHrs % 2 != 0) {
            // Ends because every value reaching here comes from Math.ceil or a whole constant,
            // e.g. 7 becomes 8.
            maxRecordedSleepHrs++;
        }
    }

    /**
     * Division by a float count, so zero entries yield NaN rather than an exception.
     */
    private void setAverageOfEntries(float sumOfHrs, float nonNullEntryCount) {
        averageSleepHrs = sumOfHrs/nonNullEntryCount;
    }

    private float getAverageSleepHrs() {
        return averageSleepHrs;
    }

    /**
     * Reads hourHeight, which drawData sets, so the result is only meaningful after the bars are
     * drawn.
     */
    private float getAverageSleepHrsLineY() {
        return startGraphY - (hourHeight * getAverageSleepHrs());
    }

    protected int getColorBackground() {
        return colorGreyBackground;
    }

    protected String getChartLabel() {
        return context.getString(R.string.sleep_chart_label);
    }

    /**
     * Draws maxRecordedSleepHrs / 2 lines, one per two hours, e.g. 10 hours gives 5 lines labeled
     * 2 to 10; each band equals two hourHeights, so the labels match the bars.
     */
    protected void drawHorizontalLines(Canvas canvas) {
        mPaint.setStrokeWidth(1.0f);
        mPaint.setTextSize(titleTextSizeDp);
        mPaint.setColor(colorLines);

        float xdivider = 4;

        // x position where the lines start and the labels end
        float xDrawPos = segmentWidth * xdivider;
        float numLines = (float) (maxRecordedSleepHrs / 2);
        float segmentHeight = graphHeight / numLines;

        // draw horizontal lines
        for (int i = 1; i <= numLines; i++) {
            float yDrawPos = startGraphY - (i * segmentHeight);
            canvas.drawLine(xDrawPos, yDrawPos, width, yDrawPos, mPaint);
        }

        mPaint.setColor(colorText);
        for (int i = 1; i <= numLines; i++) {
            drawRightAlignedText(canvas, String.valueOf(i * 2), xDrawPos, startGraphY - (i * segmentHeight));
        }

        // draw rotated y axis label
        float xPos = (segmentWidth * 1.5f);
        // The rotated axis title is placed 1.5 segments from the left, at two thirds of
        // graphHeight.
        float yPos = graphHeight - (graphHeight / 3);
        drawVerticalText(canvas, context.getString(R.string.sleep_chart_y_label), xPos, yPos);
    }

    protected void drawData(Canvas canvas) {
        mPaint.setStrokeWidth(1.0f);
        mPaint.setColor(colorBars);
        // Cleared each pass so the overlay average covers only the spans drawn now.
        samsungHealthSleepList = new ArrayList<>();
        // draw bars representing hours of sleep
        hourHeight = (float) (graphHeight / maxRecordedSleepHrs);
        Iterator<String> keys = entries.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            EntryV2 entry = entries.get(key);
            int position = getDayPositionForMonthAndDay(key);
            if (entry == null || entry.hrs == null) {
                drawMissingData(position, canvas);
            } else {
                drawBar(position, entry.hrs.floatValue(), canvas);
            }
            if (PreferencesUtil.getShowSamsungHealth(context)) {
                drawBottomRightAlignedHealthTrackerLogo(canvas,
                        mContext.getString(R.string.samsung_health_legend_first_line),
                        mContext.getString(R.string.samsung_health_legend_second_line), canvas.getWidth() * 4 / 5, mContext, false);

                if (entry != null) {
                    SamsungHealth samsungHealth = null;
                    try {
                        samsungHealth = SamsungHealth.getEntryForDateOrInsertNew(entry.getDate());
                        long startTime = samsungHealth.getsHealthStartTime();
                        long endTime = samsungHealth.getsHealthEndTime();
                        long millis = endTime - startTime;
                        float sleepHrs = millis / 1000f / 60f / 60f;

                        // A zero span is skipped: it gets no overlay bar and is left out of the
                        // overlay average.
                        if (millis != 0.0) {
                            drawSamsungHealthSleepBar(position, sleepHrs, canvas);
                            samsungHealthSleepList.add(sleepHrs);
                        }
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // draw average line
        drawAverageLineAndLabel(canvas);

    }

    /**
     * Each average line runs from the first day slot to the right edge less barMargin, with its
     * label right-aligned just past the day-30 slot and half a text height above the line.
     */
    protected  void drawAverageLineAndLabel(Canvas canvas) {

        // Trend Average Line & label Drawing
        float averageLineY = getAverageSleepHrsLineY();
        if (getAverageSleepHrs() > 0) {
            mPaint.setColor(colorText);
            mPaint.setStrokeWidth(1);
            mPaint.setTextSize(smallLabelTextSizeDp);
            canvas.drawLine(segmentFromDay(0) * segmentWidth + barMargin, averageLineY, canvas.getWidth() - barMargin, averageLineY, mPaint);
            float xDrawPos = segmentFromDay(30) * segmentWidth + (segmentWidth * 2) + barWidth;
            float yDrawPos = averageLineY - (mPaint.getTextSize() / 2);
            drawRightAlignedText(canvas, context.getString(R.string.sleep_chart_avg_label), xDrawPos, yDrawPos);
        }

        // Samsung Health Average Line & label Drawing
        if (PreferencesUtil.getShowSamsungHealth(context) && !samsungHealthSleepList.isEmpty()) {
            samsungHealthSleepHrsTotal = 0;
            for (int i = 0; i < samsungHealthSleepList.size(); i++) {
                samsungHealthSleepHrsTotal += samsungHealthSleepList.get(i);
            }
            // E.g. spans of 7 and 8 hours average 7.5, drawn at startGraphY - 7.5 * hourHeight.
            double samsungHealthAverageHrs = samsungHealthSleepHrsTotal / samsungHealthSleepList.size();
            double samsungHealthNumberYPos = startGraphY - (hourHeight * samsungHealthAverageHrs);
            samsungHealthPaint.setColor(mContext.getResources().getColor(R.color.colorSamsungHealthGraphWeightColor));
            samsungHealthPaint.setStrokeWidth(1);
            samsungHealthPaint.setTextSize(smallLabelTextSizeDp);
            canvas.drawLine(segmentFromDay(0) * segmentWidth + barMargin,
                    (float) samsungHealthNumberYPos,
                    canvas.getWidth() - barMargin,
                    (float) samsungHealthNumberYPos,
                    samsungHealthPaint);
            float samsungHealthNumberXPos = segmentFromDay(30) * segmentWidth + (segmentWidth * 2) + barWidth;
            float samsungHealthYPos = (float) samsungHealthNumberYPos - (samsungHealthPaint.getTextSize() / 2);
            drawRightAlignedText(canvas, context.getString(R.string.sleep_chart_avg_label), samsungHealthNumberXPos, samsungHealthYPos, samsungHealthPaint);
        }
    }

    /**
     * The bar rises hourHeight * hrs from startGraphY, e.g. 6 hours at 40 pixels per hour is 240
     * pixels.
     */
    private void drawBar(int position, float hrs, Canvas canvas) {
        int segment=segmentFromDay(position);
        canvas.drawRoundRect(new RectF(barMargin+(segmentWidth *segment), startGraphY - hourHeight * hrs, barMargin+(segmentWidth*segment)+barWidth, startGraphY), barWidth / 2, barWidth / 2, mPaint);
    }

    /**
     * Marks a missing day with an "x" centered in its bar slot and bottom-aligned at startGraphY.
     */
    private void drawMissingData(int position, Canvas canvas) {
        int segment=segmentFromDay(position);
        float xPos = barMargin+(segmentWidth *segment) + barWidth/2;
        drawBottomAlignedText(canvas, "x", xPos, startGraphY);
    }

    /**
     * Drawn with the stroke paint and inset 1 pixel on each side, so it outlines the same slot as
     * the entry bar.
     */
    private void drawSamsungHealthSleepBar(int position, float sleepHrs, Canvas canvas) {
        int segment = segmentFromDay(position);
        canvas.drawRect(new RectF(1 + barMargin + (segmentWidth * segment), startGraphY - hourHeight * sleepHrs,
                -1 + barMargin + (segmentWidth * segment) + barWidth, startGraphY), samsungHealthPaint);
    }
}
