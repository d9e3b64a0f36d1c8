/*
 * Abstract line chart that scales numeric daily entries between a low and a high, draws labeled
 * horizontal guide lines, plots each value as a filled dot and joins the dots in day order. When
 * the Samsung Health preference is on and samsungHealthMap is set, its values are overlaid as
 * hollow circles, joined by lines clipped at each circle and converted to pounds when US
 * measurement is selected. entries, and samsungHealthMap if used, must be set before initDraw, and
 * initDraw must run before the drawing methods, which read numberLow, numberHigh and
 * segmentHeight. Points are keyed by day position and joined in position order from 0 to 31.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NumberChartDrawable extends ChartDrawable {

    /**
     * Start at opposite extremes so the first counted value replaces both; if no value is counted
     * they stay at these sentinels, which initDraw checks for.
     */
    protected int numberLow = Integer.MAX_VALUE;
    protected int numberHigh = Integer.MIN_VALUE;
    /**
     * Number of horizontal guide lines and labels; graphHeight is split into this many segments.
     */
    protected float lines = 4;
    /**
     * Range padding used only when entries had values, e.g. 60 to 80 becomes (int)(60 * .95) = 57
     * to (int)(80 * 1.1) = 88.
     */
    protected float percentAboveHigh = 1.1f;
    protected float percentBelowLow = .95f;
    protected Map<String, Double> entries;
    protected float segmentHeight;
    /**
     * When false, zero entries are left out of the range and are not drawn.
     */
    protected boolean allowZeros = false;
    /**
     * Dot centers per day position, written by drawCircle and read by drawConnectingLines.
     */
    private Map<Integer, PointF> numberPoints = new HashMap<>();
    /**
     * Circle centers per day position for the overlay, written by drawSamsungHealthCircle and read
     * by drawSamsungHealthConnectingLines.
     */
    private Map<Integer, PointF> samsungHealthNumberPoints = new HashMap<>();
    /**
     * Overlay values keyed like entries; they stay unconverted here and are multiplied to pounds
     * at each use when US measurement is set.
     */
    protected HashMap<String, Float> samsungHealthMap;
    private Paint samsungHealthPaint;
    private Context mContext;

    /**
     * Builds the 1.8-wide anti-aliased stroke paint used by the overlay circles and their
     * connecting lines.
     */
    public NumberChartDrawable(Context context, Last30DaysDTO dto, boolean darkTheme, boolean contrastTheme) {
        super(context, dto, darkTheme, contrastTheme);
        mContext = context;
        samsungHealthPaint = new Paint();
        samsungHealthPaint.setColor(mContext.getResources().getColor(R.color.colorSamsungHealthGraphWeightColor));
        samsungHealthPaint.setStyle(Paint.Style.STROKE);
        samsungHealthPaint.setStrokeWidth(1.8f);
        samsungHealthPaint.setAntiAlias(true);
    }

    /**
     * Sets the vertical scale from the counted entries, padded by the percent factors; failing
     * that from positive Samsung Health values; failing that a fixed 100 to 250.
     */
    protected void initDraw() {
        // Values are compared as doubles but stored truncated, e.g. entries 72.8 and 75.4 give low
        // 72 and high 75.
        for (Double number : entries.values()) {
            if (number != null &&
                    (allowZeros || number != 0)) {
                if (number < numberLow) numberLow = number.intValue();
                if (number > numberHigh) numberHigh = number.intValue();
            }
        }

        // Height of one guide-line band; drawCircle uses it to keep half a band of margin at the
        // top and bottom of the plot.
        segmentHeight = graphHeight / lines;

        // The sentinel tests catch the case where no entry was counted, so no range exists yet.
        if (numberHigh - numberLow < 0 || numberLow == Integer.MAX_VALUE || numberHigh == Integer.MIN_VALUE) { // likely all data is missing
            // Added to numberHigh at the end so the top sits above the truncated maximum; it
            // becomes 2 once any value is converted to pounds.
            int div = 1;
            // fall back to the range of the samsung health data, if any
            if (samsungHealthMap != null) {
                // Needed because the first value is always a new high against Integer.MIN_VALUE,
                // so the else branch that lowers numberLow would never see it.
                boolean isFirst = true;
                for (Float val : samsungHealthMap.values()) {
                    if (val > 0) {
                        if (PreferencesUtil.is_US_Measurement(context)) {
                            // Kilograms to pounds, e.g. 80 becomes about 176.37, stored as 176.
                            val = val * 2.20462f;
                            div = 2;
                        }
                        if (isFirst) {
                            numberLow = val.intValue();
                            isFirst = false;
                        }
                        if (val > numberHigh) {
                            numberHigh = val.intValue();
                        } else if (val < numberLow) {
                            numberLow = val.intValue();
                        }
                    }
                }
            }
            // numberHigh is still Integer.MIN_VALUE when samsungHealthMap is null or holds no
            // positive value.
            if (numberHigh < 1) { // didn't have samsung health data either, use hardcoded values
                numberHigh = 250;
                numberLow = 100;
            } else {
                // E.g. metric values 70.4 and 72.9 give a range of 70 to 73.
                numberHigh = numberHigh+div;
            }
        } else {
            // Widens the range around the data; a single value of 70 gives 66 to 77.
            numberLow = (int)(numberLow * percentBelowLow);
            numberHigh = (int)(numberHigh * percentAboveHigh);
        }
    }

    protected int getColorBackground() {
        return colorWhite;
    }

    protected String getChartLabel() {
        return context.getString(R.string.weight_chart_label);
    }

    /**
     * Builds labels from numberHigh downward in steps of range / (lines - 1), so the last of the
     * lines labels lands at or near numberLow, and passes them top first to the base helper.
     */
    protected void drawHorizontalLines(Canvas canvas) {
        List<String> labels = new ArrayList<>();
        float range = numberHigh - numberLow;
        float labelStep = range / (lines-1);
        float n = numberHigh;
        // Small steps keep one decimal, e.g. 70 to 72 gives a step of 0.667 and labels 72, 71.3,
        // 70.6, 70.
        if (labelStep < 2) {
            DecimalFormat dformat = new DecimalFormat("#.#");
            while (labels.size() < lines) {
                n = Math.round(n * 10) / 10f;
                labels.add(dformat.format(n));
                n = n - labelStep;
            }
        } else {
            // Larger steps truncate n after each subtraction, e.g. 57 to 88 gives a step of 10.33
            // and labels 88, 77, 66, 55.
            while (labels.size() < lines) {
                labels.add(Integer.toString((int)n));
                n = (int)(n - labelStep);
            }
        }

        drawExtendedLinesAndRightAlignedLabels(labels, lines, segmentHeight, canvas);
    }

    /**
     * Draws the overlay circles and lines first, then the entry dots and their lines, then the
     * overlay circles again so they sit on top of the entry series.
     */
    protected void drawData(Canvas canvas) {
        mPaint.setColor(colorBars);
        mPaint.setAntiAlias(true);
        Iterator<String> keys = entries.keySet().iterator();

        if (PreferencesUtil.getShowSamsungHealth(mContext) && samsungHealthMap != null) {
            Iterator<String> samsungHealthKeys = samsungHealthMap.keySet().iterator();
            // The legend is right-aligned at four fifths of the canvas width.
            drawBottomRightAlignedHealthTrackerLogo(canvas,
                    mContext.getString(R.string.samsung_health_legend_first_line),
                    mContext.getString(R.string.samsung_health_legend_second_line), canvas.getWidth() * 4 / 5, mContext, true);
            while (samsungHealthKeys.hasNext()) {
                String key = samsungHealthKeys.next();
                Float value = samsungHealthMap.get(key);
                // Day position of the key, used as the index into the point maps.
                int position = getDayPositionForMonthAndDay(key);
                drawSamsungHealthCircle(position, value.doubleValue(), canvas);
            }
            drawSamsungHealthConnectingLines(canvas);

        }

        while (keys.hasNext()) {
            String key = keys.next();
            Double value = entries.get(key);
            int position = getDayPositionForMonthAndDay(key);
            if (value != null) {
                drawCircle(position, value, canvas);
            }
        }
        // Joins only the dots drawCircle recorded; null and skipped zero values leave gaps that
        // the line bridges.
        drawConnectingLines(canvas);

        if (PreferencesUtil.getShowSamsungHealth(mContext) && samsungHealthMap != null) {
            Iterator<String> samsungHealthKeys = samsungHealthMap.keySet().iterator();
            while (samsungHealthKeys.hasNext()) {
                String key = samsungHealthKeys.next();
                Float value = samsungHealthMap.get(key);
                int position = getDayPositionForMonthAndDay(key);
                drawSamsungHealthCircle(position, value.doubleValue(), canvas);
            }
        }
    }

    /**
     * Plots one value as a dot of diameter barWidth, centered in its day's bar slot, and records
     * the center for drawConnectingLines.
     */
    private void drawCircle(int position, Double value, Canvas canvas) {
        if (!allowZeros && value == 0) {
            return; // skip drawing for zero values
        }
        int segment=segmentFromDay(position);
        float circleWidth = barWidth;
        // numberLow maps half a segment above startGraphY and numberHigh maps plotSpan higher,
        // i.e. graphHeight - segmentHeight, e.g. graphHeight 400 with 4 lines gives 300.
        float baseLinePos = startGraphY - (segmentHeight / 2);
        float plotSpan = graphHeight - (startGraphY - baseLinePos) - (segmentHeight / 2);
        // E.g. with baseLinePos 450, plotSpan 300, numberLow 60 and numberHigh 80, the value 70
        // sits at 450 - 0.5 * 300 = 300.
        float yPosWeight = baseLinePos - ((value.floatValue() - numberLow) / (numberHigh - numberLow) * (plotSpan));
        float xPosWeight = segment*segmentWidth + (barWidth / 2) + barMargin;
        numberPoints.put(position, new PointF(xPosWeight, yPosWeight));
        // A square of side barWidth with corner radius barWidth / 2 renders as a filled circle.
        canvas.drawRoundRect(new RectF(xPosWeight - (barWidth / 2), yPosWeight - (circleWidth / 2), xPosWeight + (barWidth / 2), yPosWeight + (circleWidth / 2)), barWidth / 2, barWidth / 2, mPaint);
    }

    /**
     * Same mapping as drawCircle, drawn as a hollow circle of radius 14; zero values are neither
     * drawn nor recorded, and US measurement converts the value to pounds first.
     */
    private void drawSamsungHealthCircle(int position, Double value, Canvas canvas) {
        int segment=segmentFromDay(position);
        if (value != 0) {
            if (PreferencesUtil.is_US_Measurement(mContext))
                value = new Double(value.floatValue() * 2.205f);

            float baseLinePos = startGraphY - (segmentHeight / 2);
            float plotSpan = graphHeight - (startGraphY - baseLinePos) - (segmentHeight / 2);
            float yPosWeight = baseLinePos - ((value.floatValue() - numberLow) / (numberHigh - numberLow) * (plotSpan));
            float xPosWeight = segment*segmentWidth + (barWidth / 2) + barMargin;
            samsungHealthNumberPoints.put(position, new PointF(xPosWeight, yPosWeight));
            canvas.drawCircle(xPosWeight, yPosWeight, 14, samsungHealthPaint);
        }
    }

    /**
     * Connects recorded overlay points in day order from 0 to 31, skipping empty days. Each
     * segment clips out both end circles so the line stops at their outlines instead of crossing
     * the hollow centers; save and restore drop that clip before the next segment.
     */
    private void drawSamsungHealthConnectingLines(Canvas canvas) {
        PointF lastXY = null;
        for (int i = 0;i <= 31;i++) {
            PointF currentXY = samsungHealthNumberPoints.get(i);
            if (currentXY == null) {
                continue; // handle null entries
            }
            if (lastXY != null) {
                canvas.save();
                clipCircle(lastXY.x, lastXY.y, canvas);
                clipCircle(currentXY.x, currentXY.y, canvas);
                canvas.drawLine(lastXY.x, lastXY.y, currentXY.x, currentXY.y, samsungHealthPaint);
                canvas.restore();
            }
            lastXY = currentXY;
        }
    }

    /**
     * Removes a radius-13 disc, one less than the drawn radius 14, so the line reaches the
     * circle's stroke. clipOutPath exists from API 26; earlier versions get the same effect from
     * clipPath with Region.Op.DIFFERENCE.
     */
    private void clipCircle(float x, float y, Canvas canvas) {
        Path p = new Path();
        p.addCircle(x, y, 13, Path.Direction.CW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            canvas.clipPath(p, Region.Op.DIFFERENCE);
        else
            canvas.clipOutPath(p);
    }

    /**
     * Joins entry dots in day order from 0 to 31 with the bar paint, skipping days without a
     * point.
     */
    private void drawConnectingLines(Canvas canvas) {
        PointF lastXY = null;
        for (int i = 0;i <= 31;i++) {
            PointF currentXY = numberPoints.get(i);
            if (currentXY == null) {
                continue; // handle null entries
            }
            if (lastXY != null) {
                canvas.drawLine(lastXY.x, lastXY.y, currentXY.x, currentXY.y, mPaint);
            }
            lastXY = currentXY;
        }
    }
}
