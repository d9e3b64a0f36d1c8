/*
 * Draws a daily step-count bar chart, one bar per non-null entry, scaled against the largest step
 * value rounded up to a thousand. The constructor reads the Samsung Health record for each entry's
 * date and takes the larger of its daily step trend and step count to fix roundedMaxSteps, which
 * both drawHorizontalLines and drawBar scale from. The bar dated at the start of today uses the
 * step count, and every other day uses the daily step trend.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class SamsungHealthDrawable extends ChartDrawable {

    private final Map<String, EntryV2> entries;
    private final boolean whiteBg;
    /**
     * Top of the y scale, a multiple of 1000; stays 0 when no entry is non-null.
     */
    private int roundedMaxSteps;

    public SamsungHealthDrawable(Context context, Map<String, EntryV2> entries, Last30DaysDTO dto, boolean whiteBg, boolean darkTheme, boolean contrastTheme) {
        super(context, dto, darkTheme, contrastTheme);
        this.entries = entries;
        this.whiteBg = whiteBg;
        // Both fields count toward the maximum, since drawBarCount shows one or the other
        // depending on the date.
        int maxValue = 0;
        Iterator<String> iter = entries.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            EntryV2 entry = this.entries.get(key);
            if (entry != null) {
                try {
                    SamsungHealth samsungHealth = SamsungHealth.getEntryForDateOrInsertNew(entry.getDate());
                    if (maxValue < samsungHealth.getsHealthDailyStepTrend()) {
                        maxValue = samsungHealth.getsHealthDailyStepTrend();
                    }
                    if (maxValue < samsungHealth.getsHealthStepCount()) {
                        maxValue = samsungHealth.getsHealthStepCount();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // E.g. a maximum of 8,420 gives 9,000; if nothing is above 0, the
                // value stays 0.
                roundedMaxSteps = roundUpToNextThousand(maxValue);
            }
        }
    }

    protected int getColorBackground() {
        return whiteBg ? colorWhite : colorGreyBackground;
    }

    protected String getChartLabel() {
        return context.getString(R.string.samsung_health_steps_chart_label);
    }

    /**
     * Five evenly spaced lines above startGraphY; the top one is at startGraphY - graphHeight,
     * which is where a bar of roundedMaxSteps reaches.
     */
    protected void drawHorizontalLines(Canvas canvas) {
        mPaint.setStrokeWidth(1.0f);
        mPaint.setTextSize(titleTextSizeDp);
        mPaint.setColor(colorLines);

        float numLines = 5;
        float xdivider = 4;

        // x position where the lines start and the labels end
        float xDrawPos = segmentWidth * xdivider;
        float segmentHeight = graphHeight / numLines;

        // draw horizontal lines
        for (int i = 1; i <= numLines; i++) { // y labels
            float yDrawPos = startGraphY - (i * segmentHeight);
            canvas.drawLine(xDrawPos, yDrawPos, width, yDrawPos, mPaint);
        }

        // roundedMaxSteps is a multiple of 1000, so dividing by 5 is exact, e.g. 9,000 gives 1,800
        // and labels 1800 to 9000.
        int perSegmentStepCount = getPerSegmentStepCount(roundedMaxSteps, numLines);

        mPaint.setColor(colorText);
        if (perSegmentStepCount != 0) {
            for (int i = 1; i <= numLines; i++) { // y axis labels
                drawRightAlignedText(canvas, String.valueOf(i * perSegmentStepCount), xDrawPos, startGraphY - (i * segmentHeight));
            }
        } else {
            // Only reached when roundedMaxSteps is below 5, i.e. 0, so a single "0" label is drawn.
            drawRightAlignedText(canvas, String.valueOf(perSegmentStepCount), xDrawPos, startGraphY - (segmentHeight));
        }
    }

    protected void drawData(Canvas canvas) {
        mPaint.setStrokeWidth(1.0f);
        mPaint.setColor(colorBars);

        drawBarCount(canvas);
    }

    private void drawBar(int position, float stepCount, Canvas canvas) {
        // The bar sits at the left of its day slot: left edge barMargin + segment * segmentWidth,
        // width barWidth.
        int segment=segmentFromDay(position);
        // Bar height is the step count's share of roundedMaxSteps, e.g. 4,500 of 9,000 fills half of graphHeight.
        canvas.drawRoundRect(new RectF(barMargin+(segmentWidth *segment), startGraphY - graphHeight * (stepCount/roundedMaxSteps), barMargin+(segmentWidth*segment)+barWidth, startGraphY), barWidth / 2, barWidth / 2, mPaint);
    }

    /**
     * Picks one step value per non-null entry and draws its bar; null entries get no bar.
     */
    private void drawBarCount(Canvas canvas) {
        int stepCount = 0;
        Iterator<String> keys = entries.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            EntryV2 entry = entries.get(key);
            int position = getDayPositionForMonthAndDay(key);
            if (entry != null) {
                try {
                    SamsungHealth samsungHealth = SamsungHealth.getEntryForDateOrInsertNew(entry.getDate());
                    // Exact Date match against the start of today, so only an entry dated at that
                    // instant uses the step count.
                    if (entry.getDate().equals(new Date(DateUtil.getStartTimeOfToday())))
                        stepCount = samsungHealth.getsHealthStepCount();
                    else
                        stepCount = samsungHealth.getsHealthDailyStepTrend();
                } catch (ParseException e) {
                    // An entry whose date can't be read gets no bar.
                    e.printStackTrace();
                    continue;
                }
                drawBar(position, stepCount, canvas);
            }
        }
    }

    /**
     * E.g. 12,001 gives 13,000, while 3,000 stays 3,000.
     */
    private int roundUpToNextThousand(int maxValue) {
        return (int) (Math.ceil(maxValue / 1000.0) * 1000);
    }

    /**
     * Float division, then truncation to int.
     */
    private int getPerSegmentStepCount(int roundedMaxSteps, float numLines) {
        return (int) ( roundedMaxSteps / numLines);
    }

}
