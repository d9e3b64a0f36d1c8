/*
 * Draws the 30-day chart of low/high ratings: one horizontal row per enabled built-in measure in a
 * fixed order, then one row per custom symptom, with one column per day. Which built-in rows
 * appear is read from preferences when the object is built. initDraw counts the rows and splits
 * graphHeight between them, drawHorizontalLines labels the rows, and drawData places a rounded bar
 * or an "x" in each row for each day. All three walk the rows in the same order, because a row is
 * identified only by its running index i.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LowHighChartDrawable extends ChartDrawable {
    private Map<String, EntryV2> entries;
    private List<CustomSymptom> lowHighCustomSymptoms;
    private Map<Long, Map<Long, Double>> customSymptomEntries;
    private float lines;
    private float segmentHeight;
    private boolean showProductivity;
    private boolean showMotivation;
    private boolean showLonely;
    private boolean showDepressed;
    private boolean showAnxious;
    private boolean showCaffeine;
    private boolean showAlcohol;
    private boolean showNews;
    private boolean showSocialMedia;

    public LowHighChartDrawable(Context context, Map<String, EntryV2> entries,
                                List<CustomSymptom> lowHighCustomSymptoms,
                                Map<Long, Map<Long, Double>> customSymptomEntries,
                                Last30DaysDTO last30DaysDTO, boolean isDark, boolean isHighContrast) {
        super(context, last30DaysDTO, isDark, isHighContrast);
        this.entries = entries;
        this.lowHighCustomSymptoms = lowHighCustomSymptoms;
        this.customSymptomEntries = customSymptomEntries;

        // The visibility flags are read once here, so a preference change shows only in a newly
        // built chart.
        showProductivity = PreferencesUtil.getShowProductivity(this.context);
        showMotivation = PreferencesUtil.getShowMotivation(this.context);
        showLonely = PreferencesUtil.getShowLonely(this.context);
        showDepressed = PreferencesUtil.getShowDepressed(this.context);
        showAnxious = PreferencesUtil.getShowAnxious(this.context);
        showCaffeine = PreferencesUtil.getShowCaffeine(this.context);
        showAlcohol = PreferencesUtil.getShowAlcohol(this.context);
        showNews = PreferencesUtil.getShowNews(this.context);
        showSocialMedia = PreferencesUtil.getShowSocialMedia(this.context);
    }

    @Override
    protected int getColorBackground() {
        // For low high we have a white background.
        return colorWhite;
    }

    @Override
    protected String getChartLabel() {
        return context.getString(R.string.low_high_chart_label);
    }

    @Override
    protected void initDraw() {
        // Resetting to zero keeps a repeated call from adding to an older count. Since lines is a
        // float the division keeps fractions; e.g. productivity and anxious enabled plus two
        // custom symptoms gives 4 rows, and a graphHeight of 200 gives a segmentHeight of 50.
        lines = 0;
        if (showProductivity) {
            lines++;
        }
        if (showMotivation) {
            lines++;
        }
        if (showLonely) {
            lines++;
        }
        if (showDepressed) {
            lines++;
        }
        if (showAnxious) {
            lines++;
        }
        if (showCaffeine) {
            lines++;
        }
        if (showAlcohol) {
            lines++;
        }
        if (showNews) {
            lines++;
        }
        if (showSocialMedia) {
            lines++;
        }
        lines += lowHighCustomSymptoms.size();
        segmentHeight = graphHeight / lines;
    }

    @Override
    protected void drawHorizontalLines(Canvas canvas) {
        // Draw a line in between each display.
        List<String> symptomNames = new ArrayList<String>();
        // Labels are gathered in the same order as the counting in initDraw and the bars in
        // drawData; adding a measure in only one of these places would shift every later label
        // against its data.
        if (showProductivity) {
            symptomNames.add(context.getString(R.string.productivity));
        }
        if (showMotivation) {
            symptomNames.add(context.getString(R.string.motivation));
        }
        if (showLonely) {
            symptomNames.add(context.getString(R.string.lonely));
        }
        if (showDepressed) {
            symptomNames.add(context.getString(R.string.depressed));
        }
        if (showAnxious) {
            symptomNames.add(context.getString(R.string.anxiety));
        }
        if (showCaffeine) {
            symptomNames.add(context.getString(R.string.caffeine));
        }
        if (showAlcohol) {
            symptomNames.add(context.getString(R.string.alcohol));
        }
        if (showNews) {
            symptomNames.add(context.getString(R.string.news));
        }
        if (showSocialMedia) {
            symptomNames.add(context.getString(R.string.socialmedia));
        }
        for (CustomSymptom custom : lowHighCustomSymptoms) {
            symptomNames.add(custom.name);
        }

        // Uses the row count and height set by initDraw, so initDraw has to run before this.
        drawLinesAndLabels(symptomNames, lines, segmentHeight, canvas);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Each key is a date string turned into a day position, and each day's marks land in their
        // own column, so the order in which the map is walked does not change the picture.
        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String dateString = (String) pair.getKey();
            EntryV2 entry = (EntryV2) pair.getValue();

            int day = getDayPositionForMonthAndDay(dateString);

            // A date present with a null entry gets an "x" in every visible row, counted with the
            // same running index as the bar path so each x lands in its row.
            if (entry == null) {
                int i = 0;
                if (showProductivity) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showMotivation) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showLonely) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showDepressed) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showAnxious) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showCaffeine) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showAlcohol) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showNews) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                if (showSocialMedia) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                for (CustomSymptom custom : lowHighCustomSymptoms) {
                    i++;
                    drawMissingData(day, i, canvas);
                }
                continue;
            }

            // Draw each data item as a bar
            int i = 0;
            // i is raised before each draw, so rows are numbered from 1; by the position formula
            // in drawBar, row 1 is drawn highest and row lines sits just above startGraphY.
            if (showProductivity) {
                i++;
                drawBar(day, Double.valueOf(entry.productivity), i, canvas);
            }
            if (showMotivation) {
                i++;
                drawBar(day, Double.valueOf(entry.motivation), i, canvas);
            }
            if (showLonely) {
                i++;
                drawBar(day, Double.valueOf(entry.lonely), i, canvas);
            }
            if (showDepressed) {
                i++;
                drawBar(day, Double.valueOf(entry.depressed), i, canvas);
            }
            if (showAnxious) {
                i++;
                drawBar(day, Double.valueOf(entry.anxious), i, canvas);
            }
            if (showCaffeine) {
                i++;
                drawBar(day, Double.valueOf(entry.caffeine), i, canvas);
            }
            if (showAlcohol) {
                i++;
                drawBar(day, Double.valueOf(entry.alcohol), i, canvas);
            }
            if (showNews) {
                i++;
                drawBar(day, Double.valueOf(entry.news), i, canvas);
            }
            if (showSocialMedia) {
                i++;
                drawBar(day, Double.valueOf(entry.socialmedia), i, canvas);
            }
            // Custom values come from a two-level map, entry id then symptom id; when the entry
            // has no map or the symptom has no value, drawBar gets null and draws an "x".
            Map<Long, Double> symptomMap = customSymptomEntries.get(entry.getId());
            for (CustomSymptom custom : lowHighCustomSymptoms) {
                Double value = null;
                if (null != symptomMap) {
                    value = symptomMap.get(custom.getId());
                }
                i++;
                drawBar(day, value, i, canvas);
            }
            
        } // endwhile
    }

    /**
     * Draw a rounded bar for one value.
     * @param x is the day position. It gets converted to a segment.
     * @param value is the level value; it sets the bar height and color.
     * @param iteration indicates which line the bar is drawn on.
     * @param canvas
     */
    private void drawBar(int x, Double value, int iteration, Canvas canvas) {
        // Null and zero are both treated as missing, so a stored zero looks the same as no data.
        if (value == null || value == 0) {
            // a. Missing data gets drawn as an "x".
            drawMissingData(x, iteration, canvas);
            return;
        }
        int segment = segmentFromDay(x);
        // Scale the bar height by the value.
        float height = (float) (value * barWidth);

        RectF bar = new RectF(segmentWidth * segment + barMargin,
                startGraphY - (lines - iteration) * segmentHeight - (segmentHeight / 2) - (height/2),
                segmentWidth * segment + barMargin + barWidth,
                startGraphY - (lines - iteration) * segmentHeight - (segmentHeight / 2) + (height/2));
        // Set the color to the value's level.
        mPaint.setColor(colorForLevel(value.intValue()));
        // The colour uses the value truncated to an int, so 2.7 is coloured as level 2; a corner
        // radius of half the width makes a value-1 bar a circle and taller bars pill-shaped.
        canvas.drawRoundRect(bar, barWidth / 2f, barWidth / 2f, mPaint);
    }

    /**
     * Places an "x" at the horizontal centre of the day's bar slot and the vertical centre of the
     * row, by the same formula as drawBar. The colour is reset to colorBars because drawBar leaves
     * the last level colour in mPaint.
     */
    private void drawMissingData(int x, int iteration, Canvas canvas) {
        // a. Missing data gets drawn as an "x".
        mPaint.setColor(colorBars);
        int segment = segmentFromDay(x);
        drawCenteredText(canvas, "x", segmentWidth * segment + barMargin + (barWidth / 2f),
                startGraphY - (lines - iteration) * segmentHeight - (segmentHeight / 2));
    }
}
