/*
 * Abstract drawable that lays out a 30-day chart on 39 equal segments: the first 7 segments hold
 * row labels and the day slots follow as lanes. draw measures the clip bounds and derives all
 * geometry and text sizes. It then paints the background, borders, grid with day-of-month labels
 * and title, and finally the subclass hooks drawHorizontalLines and drawData, so later layers
 * cover earlier ones. Theme colours are resolved once in the constructor. Helpers map "month-day"
 * strings and day numbers to slots and segments from the Last30DaysDTO start date. Several text
 * helpers share one Paint and one scratch Rect.
 */
package com.garneza.wellness.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.garneza.wellness.R;
import com.garneza.wellness.util.DimensionsUtil;

import java.util.Calendar;
import java.util.List;

public abstract class ChartDrawable extends Drawable {

    /**
     * Read on every draw for dp sizes and strings, and in the constructor for theme colours.
     */
    protected Context context;
    protected boolean darkTheme, contrastTheme;

    /**
     * May be null; the slot helpers then treat a slot as a plain day of month.
     */
    protected Last30DaysDTO last30Days;

    protected int colorBars;
    protected int colorWhite;
    protected int colorLines;
    protected int colorLinesFaint;
    protected int colorGreyBackground;
    protected int colorTextLight, colorText;
    /**
     * Severity colours returned by colorForLevel for levels 4 down to 1.
     */
    protected int colorMild, colorModerate, colorSevere, colorNone;

    /**
     * Clip size in pixels, refreshed at the start of every draw call.
     */
    protected float width, height;
    /**
     * Space kept both above and below the plot for the title, labels and legend; graphHeight is
     * the height left between the two gutters.
     */
    protected float gutterHeight;
    /**
     * Y grows downward, so startGraphY is the bottom edge of the plot and graphEndY its top edge.
     */
    protected float graphEndY, startGraphY;
    protected float startGraphX;
    protected float barWidth;
    protected float segmentWidth;
    /**
     * Raw pixel offsets, not scaled by density; barMargin is taken from each side of a segment to
     * give barWidth.
     */
    protected float textMargin = 3, barMargin = 2;
    protected float graphHeight, hourHeight;
    protected int labelTextSizeDp, titleTextSizeDp, smallLabelTextSizeDp;

    private static Calendar cal;
    /**
     * Scratch bounds shared by the text helpers; each helper overwrites it before reading it.
     */
    private Rect r = new Rect();
    /**
     * Shared paint; helpers change its colour, size, stroke and alignment, so each drawing step
     * sets what it needs before using it.
     */
    protected Paint mPaint = new Paint();


    /**
     * Separate paint for the legend, so its fixed pixel size and stroke style leave mPaint
     * untouched.
     */
    private Paint samsungHealthPaint = new Paint();

    @Override
    public int getOpacity() {
        // TRANSLUCENT, so callers must not treat this drawable as fully covering
        // what lies behind it.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter cf) { }

    // Allow subclasses to do something before drawData and drawHorizontalLines
    protected void initDraw() {}

    /**
     * Geometry is recomputed from the clip bounds on each call, so the chart follows whatever size
     * it is drawn at. Example: a 390 x 300 clip whose 45 dp gutter comes to 90 px gives
     * segmentWidth 10, barWidth 6, startGraphX 70, startGraphY 210, graphEndY 90 and graphHeight
     * 120.
     */
    @Override
    public void draw(Canvas c) {
        // Filling first covers anything already on the canvas before the chart layers go on.
        c.drawColor(getColorBackground());

        Rect bounds = new Rect();
        c.getClipBounds(bounds);
        this.width = bounds.width();
        this.height = bounds.height();

        titleTextSizeDp = DimensionsUtil.getDp(13, context.getResources());
        labelTextSizeDp = DimensionsUtil.getDp(11, context.getResources());
        smallLabelTextSizeDp = DimensionsUtil.getDp(9, context.getResources());

        gutterHeight = DimensionsUtil.getDp(45, context.getResources());

        graphHeight = height - (gutterHeight * 2);
        segmentWidth = width / 39;
        barWidth = segmentWidth - (barMargin * 2);
        startGraphY = height - gutterHeight;
        startGraphX = 7 * segmentWidth;
        graphEndY = gutterHeight;

        // Runs after all sizes are set, so subclasses can derive their own values from them.
        initDraw();

        // draw the border lines and the day of month labels
        drawBorders(c);
        drawGrid(c);

        // draw the horizontal lines that are on top of the grids or bars
        drawHorizontalLines(c);

        // draw the entries
        drawData(c);
    }

    /**
     * Subclass hooks; drawHorizontalLines runs before drawData, so data is painted over those
     * lines.
     */
    protected abstract int getColorBackground();
    protected abstract void drawHorizontalLines(Canvas c);
    protected abstract void drawData(Canvas c);
    protected abstract String getChartLabel();

    public ChartDrawable(Context context, Last30DaysDTO last30Days, boolean darkTheme, boolean contrastTheme) {
        super();
        this.context = context;
        this.last30Days = last30Days;
        this.darkTheme = darkTheme;
        this.contrastTheme = contrastTheme;

        // darkTheme takes precedence when both flags are set; contrastTheme only selects a palette
        // when darkTheme is false.
        if (darkTheme) {
                colorBars = ContextCompat.getColor(this.context, R.color.colorNoInverse);
                colorLines = ContextCompat.getColor(this.context, R.color.colorButtonBorderInverse);
                colorLinesFaint = ContextCompat.getColor(this.context, R.color.colorUnselectedInverse);
                colorGreyBackground = ContextCompat.getColor(this.context, R.color.colorLightBackgroundInverse);
                colorTextLight = ContextCompat.getColor(this.context, R.color.colorTextLightInverse);
                colorText = ContextCompat.getColor(this.context, R.color.colorTextInverse);
                colorWhite = ContextCompat.getColor(this.context, R.color.colorWhiteInverse);

                colorNone = ContextCompat.getColor(this.context, R.color.colorNoneInverse);
                colorMild = ContextCompat.getColor(this.context, R.color.colorMildInverse);
                colorModerate = ContextCompat.getColor(this.context, R.color.colorModerateInverse);
                colorSevere = ContextCompat.getColor(this.context, R.color.colorSevereInverse);
        } else if (contrastTheme) {
            colorBars = ContextCompat.getColor(this.context, R.color.colorYesContrast);
            colorLines = ContextCompat.getColor(this.context, R.color.colorButtonBorder);
            colorLinesFaint = ContextCompat.getColor(this.context, R.color.colorBackground);
            colorGreyBackground = ContextCompat.getColor(this.context, R.color.colorLightBackground);
            colorTextLight = ContextCompat.getColor(this.context, R.color.colorTextLight);
            colorText = ContextCompat.getColor(this.context, R.color.colorText);
            colorWhite = Color.WHITE;

            colorNone = ContextCompat.getColor(this.context, R.color.colorNoneContrast);
            colorMild = ContextCompat.getColor(this.context, R.color.colorMildContrast);
            colorModerate = ContextCompat.getColor(this.context, R.color.colorModerateContrast);
            colorSevere = ContextCompat.getColor(this.context, R.color.colorSevereContrast);
        } else {
            colorBars = ContextCompat.getColor(this.context, R.color.colorYes);
            colorLines = ContextCompat.getColor(this.context, R.color.colorButtonBorder);
            colorLinesFaint = ContextCompat.getColor(this.context, R.color.colorBackground);
            colorGreyBackground = ContextCompat.getColor(this.context, R.color.colorLightBackground);
            colorTextLight = ContextCompat.getColor(this.context, R.color.colorTextLight);
            colorText = ContextCompat.getColor(this.context, R.color.colorText);
            colorWhite = Color.WHITE;

            colorNone = ContextCompat.getColor(this.context, R.color.colorNone);
            colorMild = ContextCompat.getColor(this.context, R.color.colorMild);
            colorModerate = ContextCompat.getColor(this.context, R.color.colorModerate);
            colorSevere = ContextCompat.getColor(this.context, R.color.colorSevere);
        }
    }

    public void drawBorders(Canvas c) {
        mPaint.setStrokeWidth(1);
        mPaint.setColor(colorLines);
        // The top border is skipped for SleepChartDrawable instances; the bottom line is always
        // drawn at the full height.
        if (!(this instanceof SleepChartDrawable)) {
            c.drawLine(0, 1, width, 1, mPaint);
        }
        c.drawLine(0, height, width, height, mPaint); // bottom
    }

    public void drawGrid(Canvas c) {
        // draw grid lines for vertical separations
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(titleTextSizeDp);
        mPaint.setColor(colorLines);
        c.drawLine(0, startGraphY, width, startGraphY, mPaint);
        // thinner lines for the individual day lanes
        mPaint.setColor(colorLinesFaint);
        // i*segmentWidth - barMargin - barWidth/2 reduces to (i - 0.5)*segmentWidth, the boundary
        // between segments i-1 and i. With segmentWidth 10 the first faint line (i 8) is at x 75
        // and the last (i 34) at x 335.
        for (int i = 8; i < 35; i++) {
            c.drawLine(i*segmentWidth-barMargin-(barWidth/2), startGraphY, i*segmentWidth-barMargin-(barWidth/2), graphEndY, mPaint);
        }

        // thicker separator lines for the days labels
        mPaint.setColor(colorLines); // dark lines
        // Heavier lines at these five boundaries split the lanes into blocks: the first block
        // spans 6 segments and each later one 7.
        mPaint.setStrokeWidth(2);
        c.drawLine(8*segmentWidth-barMargin-(barWidth/2), startGraphY, 8*segmentWidth-barMargin-(barWidth/2), graphEndY, mPaint);
        c.drawLine(14*segmentWidth-barMargin-(barWidth/2), startGraphY, 14*segmentWidth-barMargin-(barWidth/2), graphEndY, mPaint);
        c.drawLine(21*segmentWidth-barMargin-(barWidth/2), startGraphY, 21*segmentWidth-barMargin-(barWidth/2), graphEndY, mPaint);
        c.drawLine(28*segmentWidth-barMargin-(barWidth/2), startGraphY, 28*segmentWidth-barMargin-(barWidth/2), graphEndY, mPaint);
        c.drawLine(35*segmentWidth-barMargin-(barWidth/2), startGraphY, 35*segmentWidth-barMargin-(barWidth/2), graphEndY, mPaint);

        // text below the lines
        mPaint.setStrokeWidth(1);
        mPaint.setColor(colorText);

        // day labels
        drawTopAlignedText(c, getLabelForDaySlot(7), 14*segmentWidth-barMargin-(barWidth/2), startGraphY);
        drawTopAlignedText(c, getLabelForDaySlot(14), 21*segmentWidth-barMargin-(barWidth/2), startGraphY);
        drawTopAlignedText(c, getLabelForDaySlot(21), 28*segmentWidth-barMargin-(barWidth/2), startGraphY);
        drawTopAlignedText(c, getLabelForDaySlot(28), 35*segmentWidth-barMargin-(barWidth/2), startGraphY);

        Rect bounds = new Rect();
        String txt = context.getString(R.string.day_of_month);
        mPaint.getTextBounds(txt, 0, txt.length(), bounds);
        // The caption is centred horizontally, with its baseline 2.5 title text sizes below the
        // plot bottom; subtracting bounds.left corrects for the glyphs' left side bearing.
        drawText(c, txt, (width / 2) - (bounds.width() / 2f) - bounds.left, startGraphY + 2.5f * titleTextSizeDp );

        String label = getChartLabel();
        Typeface defTypeface = mPaint.getTypeface();
        Typeface boldTypeface = Typeface.create(defTypeface, Typeface.BOLD);
        // Bold is used only for the chart title, with its baseline 1.5 title sizes above the top
        // gutter line. The old typeface is put back afterwards so later text on mPaint is not
        // bold.
        mPaint.setTypeface(boldTypeface);
        mPaint.getTextBounds(label, 0, label.length(), bounds);
        drawText(c, label, (width / 2) - (bounds.width() / 2f) - bounds.left, gutterHeight - (titleTextSizeDp * 1.5f));
        mPaint.setTypeface(defTypeface);
    }

    /**
     * Turns a slot count into a day-of-month label and wraps into the next month. Example: start
     * day 25 in a 31-day month leaves a remainder of 6. Slot 5 gives "30", slot 7 gives "1" and
     * slot 14 gives "8".
     */
    protected String getLabelForDaySlot(int slot) {
        if (last30Days != null) {
            int day = last30Days.getStartDay();
            int lengthOfMonthStartLabels = last30Days.getStartMonthLength();
            int startLabelsRemainder = lengthOfMonthStartLabels - day;

            if (slot <= startLabelsRemainder) {
                return Integer.toString(day + slot);
            } else {
                return Integer.toString(slot - startLabelsRemainder);
            }

        } else {
            return Integer.toString(slot);
        }
    }

    /***
     * Returns the slot where the given day of month should appear on the graph, based on the last30DaysDto
     * @param monthAndDay - 8-13 format
     */
    protected int getDayPositionForMonthAndDay(String monthAndDay) {
        // Expects "month-day" with integer parts; other input throws from parseInt or the array
        // index. Days in the start month count from the start day, and any other month is treated
        // as the following one by adding the days left in the start month. Example: start 7-25 in
        // a 31-day month: "7-30" gives 5, and "8-3" gives 6 + 3 = 9, the slot getLabelForDaySlot
        // labels "3".
        String[] contents = monthAndDay.split("-");
        int aMonth = Integer.parseInt(contents[0]);
        int aDay = Integer.parseInt(contents[1]);

        if (last30Days == null) { // no 30 days object given, so just use day of month no matter what month it is from
            return aDay;
        } else if (aMonth == last30Days.getStartMonth()) {
            return aDay - last30Days.getStartDay();
        } else {
            int lengthOfFirstMonthDaysAfterX = last30Days.getStartMonthLength() - last30Days.getStartDay();
            return lengthOfFirstMonthDaysAfterX + aDay;
        }
    }

    protected void drawText(Canvas c, String text, float x, float y, Paint p) {
        c.drawText(text, x, y, p);
    }

    protected void drawText(Canvas c, String text, float x, float y) {
        drawText(c, text, x, y, mPaint);
    }

    /**
     * y is the vertical centre: a baseline of y + height/2 - bottom puts the middle of the glyph
     * box on y, and the text ends at xEnd. The passed paint is left set to left alignment.
     */
    protected void drawRightAlignedText(Canvas c, String label, float xEnd, float y, Paint p) {
        p.setTextAlign(Paint.Align.LEFT);
        p.getTextBounds(label, 0, label.length(), r);
        float textWidth = r.width();
        float x = xEnd - textWidth - r.left;
        drawText(c, label, x, y + (r.height()/2) - r.bottom, p);
    }

    protected void drawRightAlignedText(Canvas c, String label, float xEnd, float y) {
        drawRightAlignedText(c, label, xEnd, y, mPaint);
    }

    protected void drawLeftAlignedBoundedText(Canvas c, Paint p, String text, float xStart, float xEnd, float centerY) {
        TextPaint textPaint = new TextPaint(p);
        float boxWidth = xEnd - xStart;
        // StaticLayout wraps the text to the box width, truncated to whole pixels, and the block
        // is centred vertically on centerY. translate lets the layout draw from its own origin,
        // and save/restore undoes the shift for later drawing.
        StaticLayout myStaticLayout = new StaticLayout(text, textPaint, (int)boxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        float startY = centerY - (myStaticLayout.getHeight()/2);
        c.save();
        c.translate(xStart, startY);
        myStaticLayout.draw(c);
        c.restore();

    }

    /**
     * A baseline of startY + height - bottom + textMargin puts the top of the glyphs textMargin
     * pixels below startY, centred horizontally on centerX.
     */
    protected void drawTopAlignedText(Canvas c, String label, float centerX, float startY) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.getTextBounds(label, 0, label.length(), r);
        int textWidth = r.width();
        float x = centerX - (textWidth/2) - r.left;
        drawText(c, label, x, startY + r.height() - r.bottom + textMargin);
    }

    /**
     * The baseline sits on bottomY, so descenders can reach below it.
     */
    protected void drawBottomAlignedText(Canvas c, String label, float centerX, float bottomY) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.getTextBounds(label, 0, label.length(), r);
        int textWidth = r.width();
        float x = centerX - (textWidth/2) - r.left;
        drawText(c, label, x, bottomY);
    }

    /**
     * Both branches draw the two legend lines the same way. With circleMarker the legend is marked
     * with a circle, otherwise with a rectangle, both left of centerX. Sizes here are raw pixels and
     * are not scaled by density.
     */
    protected void drawBottomRightAlignedHealthTrackerLogo(Canvas c, String legendFirstLine, String legendSecondLine, float centerX, Context context, boolean circleMarker) {
        // Style, size, colour and typeface are set again on every call because either branch
        // leaves the paint in stroke mode with the marker colour.
        samsungHealthPaint.setStyle(Paint.Style.FILL);
        samsungHealthPaint.setStrokeWidth(1);
        samsungHealthPaint.setAntiAlias(true);
        samsungHealthPaint.setTextAlign(Paint.Align.LEFT);
        samsungHealthPaint.setTextSize(24);

        samsungHealthPaint.setTypeface(Typeface.SANS_SERIF);

        if(circleMarker){
            samsungHealthPaint.setColor(colorText);
            samsungHealthPaint.setStyle(Paint.Style.FILL);
            // Both lines start at centerX; the first baseline is about 1.67 title sizes below
            // startGraphY, the second 2.5 title sizes below it.
            c.drawText(legendFirstLine, centerX, startGraphY + 2.5f * (titleTextSizeDp / 1.5f), samsungHealthPaint);
            c.drawText(legendSecondLine, centerX, startGraphY + titleTextSizeDp * 2.5f, samsungHealthPaint);
            samsungHealthPaint.setStyle(Paint.Style.STROKE);
            samsungHealthPaint.setStrokeWidth(2.5f);
            samsungHealthPaint.setColor(context.getResources().getColor(R.color.colorSamsungHealthGraphWeightColor));
            // Circle of radius 18 px, centred 35 px left of centerX and 1.8 title sizes below
            // startGraphY, which lies between the two text baselines.
            c.drawCircle(centerX - 35, startGraphY +  titleTextSizeDp * 1.8f, 18, samsungHealthPaint);
        }else{
            samsungHealthPaint.setStyle(Paint.Style.FILL);
            samsungHealthPaint.setColor(colorText);
            c.drawText(legendFirstLine, centerX, startGraphY + 2.5f * (titleTextSizeDp / 1.5f), samsungHealthPaint);
            c.drawText(legendSecondLine, centerX, startGraphY + titleTextSizeDp * 2.5f, samsungHealthPaint);
            samsungHealthPaint.setStyle(Paint.Style.STROKE);
            samsungHealthPaint.setStrokeWidth(2);
            samsungHealthPaint.setColor(context.getResources().getColor(R.color.colorSamsungHealthGraphWeightColor));
            // A 37 x 36 px rectangle running from 54 to 17 px left of centerX, centred at the same
            // height as the circle marker in the other branch.
            c.drawRect(centerX - 54,
                    startGraphY +  titleTextSizeDp * 1.8f + 18,
                    centerX - 17,
                    startGraphY +  titleTextSizeDp * 1.8f - 18, samsungHealthPaint);
        }

    }

    protected void drawCenteredText(Canvas c, String label, float centerX, float centerY) {
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.getTextBounds(label, 0, label.length(), r);
        int textWidth = r.width();
        float x = centerX - (textWidth/2) - r.left;
        // A baseline of centerY + height/2 centres glyphs that have no descenders.
        drawText(c, label, x, centerY + (r.height()/2));
    }

    protected void drawVerticalText(Canvas c, String label, float centerX, float centerY) {
        // Rotating 270 degrees about the centre makes the text read bottom to top. The reverse
        // rotation afterwards returns the canvas to its earlier state for the drawing that
        // follows.
        c.rotate(270, centerX, centerY);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.getTextBounds(label, 0, label.length(), r);
        int textWidth = r.width();
        float x = centerX - (textWidth/2) - r.left;

        drawText(c, label, x, centerY + (r.height()/2) - r.bottom);

        c.rotate(-270, centerX, centerY);
    }

    /**
     * Levels 1 to 4 map to none, mild, moderate and severe; 0, negative values and anything above
     * 4 fall back to colorBars.
     */
    protected int colorForLevel(int level) {
        switch(level) {
            case 4:
                return colorSevere;
            case 3:
                return colorModerate;
            case 2:
                return colorMild;
            case 1:
                return colorNone;
            default:
                return colorBars;
        }
    }

    /**
     * Adds 6 to turn a day slot into a segment index, so slot 1 lands on segment 7, where
     * startGraphX begins.
     */
    protected int segmentFromDay(int day) {
        return (day + 7)-1;
    }

    protected void drawExtendedLinesAndRightAlignedLabels(List<String> labels, float numLines, float rowHeight, Canvas c) {
        drawLinesAndLabels(labels, numLines, rowHeight, c, true);
    }

    protected void drawLinesAndLabels(List<String> labels, float numLines, float rowHeight, Canvas c) {
        drawLinesAndLabels(labels, numLines, rowHeight, c, false);
    }

    /**
     * Line i sits at startGraphY - (i - 0.5) * rowHeight, centring each line in its band. Labels
     * run top down: labels[0] goes on the highest line. Example: with 3 lines, rowHeight 100 and
     * startGraphY 500, lines fall at 450, 350 and 250, with labels[0] at 250. labels needs at
     * least numLines entries.
     */
    private void drawLinesAndLabels(List<String> labels, float numLines, float rowHeight, Canvas c, boolean extended) {
        // Draw the horizontal lines
        mPaint.setStrokeWidth(1);
        mPaint.setTextSize(labelTextSizeDp);
        mPaint.setColor(colorLines);

        // start x for the horizontal lines, move over a bit so the labels will show
        float startX = extended ? segmentWidth*4 : segmentWidth*7;

        for (int i = 1; i <= numLines; i++) {
            c.drawLine(startX, startGraphY - (i*rowHeight) + (rowHeight/2), width, startGraphY - (i*rowHeight) + (rowHeight/2), mPaint);
        }

        mPaint.setColor(colorText);

        if (extended) {
            for (int i = 0; i < numLines; i++) {
                // startY is the bottom of the graph, we then go above either one or two rowHeight chunks, depending on what line we're at
                drawRightAlignedText(c, labels.get(i), startX, startGraphY - (rowHeight * (numLines - i)) + (rowHeight / 2));
            }
        } else {
            for (int i = 0; i < numLines; i++) {
                // startY is the bottom of the graph, we then go above either one or two rowHeight chunks, depending on what line we're at
                drawLeftAlignedBoundedText(c, mPaint, labels.get(i), segmentWidth / 2, startX - segmentWidth / 2, startGraphY - (rowHeight * (numLines - i)) + (rowHeight / 2));
            }
        }
    }

}
