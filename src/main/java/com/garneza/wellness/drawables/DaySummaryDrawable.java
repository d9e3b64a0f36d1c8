/*
 * Paints one calendar day cell: it fills the cell, draws a one-colour frame when the day is today
 * or selected, and, when an entry exists, puts one dot coloured by the entry's overall outlook
 * near the bottom centre. The constructor resolves every colour once from the dark and
 * high-contrast flags, with dark winning over high contrast. draw reads only those cached fields
 * and the current bounds. The fields have no setters, so a change of theme or entry needs a new
 * instance. One Paint is reused for both the frame and the dot.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.OutlookLevel;
import com.garneza.wellness.util.DimensionsUtil;

public class DaySummaryDrawable extends Drawable {
    private int colorUnspecified;
    private int colorNegative;
    private int colorNeutral;
    private int colorPositive;
    private int colorToday;
    private float circleRadius;
    private EntryV2 entry;
    private Paint mPaint = new Paint();
    private boolean dark;
    private boolean isToday;
    private boolean isEditingDay;


    /**
     * Draw a day summary.
     */
    public DaySummaryDrawable(Context context, EntryV2 entry, boolean dark, boolean isHighContrast,
                              boolean isToday, boolean isSelected) {
        super();
        mPaint.setStrokeWidth(3);

        this.dark = dark;
        this.isToday = isToday;
        this.isEditingDay = isSelected;
        if (dark) {
            colorNegative = ContextCompat.getColor(context, R.color.colorNoneInverse);
            colorNeutral = ContextCompat.getColor(context, R.color.colorModerateInverse);
            colorPositive = ContextCompat.getColor(context, R.color.colorSevereInverse);
            colorUnspecified = ContextCompat.getColor(context, R.color.colorWhiteInverse);
            colorToday = ContextCompat.getColor(context, R.color.colorStatusInverse);
        } else if (isHighContrast) {
            colorNegative = ContextCompat.getColor(context, R.color.colorNoneContrast);
            colorNeutral = ContextCompat.getColor(context, R.color.colorModerateContrast);
            colorPositive = ContextCompat.getColor(context, R.color.colorSevereContrast);
            colorUnspecified = Color.WHITE;
            colorToday = ContextCompat.getColor(context, R.color.colorYesContrast);
        } else {
            colorNegative = ContextCompat.getColor(context, R.color.colorNone);
            colorNeutral = ContextCompat.getColor(context, R.color.colorModerate);
            colorPositive = ContextCompat.getColor(context, R.color.colorSevere);
            colorUnspecified = Color.WHITE;
            colorToday = ContextCompat.getColor(context, R.color.colorStatus);
        }
        // The dot radius is computed once from 6 through DimensionsUtil.getDp with this context's
        // resources, so it does not follow the cell size.
        circleRadius = DimensionsUtil.getDp(6, context.getResources());
        this.entry = entry;
    }

    @Override
    public void draw(Canvas canvas) {
        // Both light branches set colorUnspecified to white, so in every mode the fill equals
        // colorUnspecified; dark mode uses its inverse-white colour instead of pure white.
        if (dark) {
            canvas.drawColor(colorUnspecified);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        if (isToday) {
            // Draw a border if today.
            Rect bounds = getBounds();
            mPaint.setColor(colorToday);
            // The frame is drawn from the canvas origin using the bound sizes; the far edges sit
            // at width-1 and height-1 so their line centres fall on the last pixel column and row,
            // e.g. a 100x80 cell gets its right edge at x=99 and bottom edge at y=79.
            canvas.drawLine(0, 0, bounds.width(), 0, mPaint);
            canvas.drawLine(0, 0, 0, bounds.height(), mPaint);
            canvas.drawLine(bounds.width() - 1, 0, bounds.width() - 1,
                    bounds.height(), mPaint);
            canvas.drawLine(0, bounds.height() - 1, bounds.width(),
                    bounds.height() - 1, mPaint);
        } else if (isEditingDay) {
            // Draw a border if this day is being edited.
            Rect bounds = getBounds();
            // Because this is the else branch, a selected day that is also today keeps the today
            // frame; only a selected other day gets these four edges in the negative-outlook
            // colour.
            mPaint.setColor(colorNegative);
            canvas.drawLine(0, 0, bounds.width(), 0, mPaint);
            canvas.drawLine(0, 0, 0, bounds.height(), mPaint);
            canvas.drawLine(bounds.width() - 1, 0, bounds.width() - 1,
                    bounds.height(), mPaint);
            canvas.drawLine(0, bounds.height() - 1, bounds.width(),
                    bounds.height() - 1, mPaint);
        }

        // With no entry only the fill and any frame are drawn, so an empty day shows no dot.
        if (entry == null) {
            return;
        }

        // We only have space for exactly one entry symbol.
        getLevel();

        // Draw a circle at the bottom.
        Rect bounds = getBounds();
        int width = bounds.width();
        float tenthOfWidth = bounds.width() / 10f;
        float locationFactor = 0.8f;
        float locationHeight = bounds.height() * locationFactor;

        mPaint.setColor(getColorForLevel(entry.overalloutlook));
        // Anti-aliasing is switched on here and never off, so on later draws of the same instance
        // the frame lines are anti-aliased too.
        mPaint.setAntiAlias(true);
        // Five tenths of the width is the horizontal middle and 0.8 of the height is near the
        // bottom, e.g. a 100x80 cell puts the dot's centre at (50, 64).
        canvas.drawCircle(tenthOfWidth * 5, locationHeight, circleRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * Any level change asks for a redraw, and returning true reports that the appearance may have
     * changed.
     */
    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Picks a cached colour by comparing the stored value with each OutlookLevel's database value;
     * any other value falls back to colorUnspecified, which matches the background fill, so such a
     * dot blends into the cell.
     */
    private int getColorForLevel(int level) {
        if (level == OutlookLevel.NEGATIVE.dbVal()) {
            return colorNegative;
        } else if (level == OutlookLevel.NEUTRAL.dbVal()) {
            return colorNeutral;
        } else if (level == OutlookLevel.POSITIVE.dbVal()) {
            return colorPositive;
        } else {
            return colorUnspecified;
        }
    }
}
