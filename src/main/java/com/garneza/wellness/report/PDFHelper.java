/*
 * Renders a landscape letter-size PDF report of journal entries, either for one calendar month or
 * for the 31 days ending today. The constructor fixes the mode and reads the per-item visibility
 * preferences. generatePDF then has fetchData load entries, medications, custom symptoms and
 * timestamped notes into maps keyed by day or entry id, and draws onto a PrintedPdfDocument held
 * in shared fields. Page one is a 26-row by 31-column grid of row labels and daily values, page
 * two a grid of medication values, and later pages list daily notes, spilling onto new pages as
 * needed. Every drawing method writes to mCurrentPage, and labels and values must walk the rows in
 * the same order to line up.
 */
package com.garneza.wellness.report;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.widget.Toast;

import com.garneza.wellness.R;
import com.garneza.wellness.export.FileHelper;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.SymptomType;
import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.util.LanguageUtil;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Extends FileHelper, whose outputToFile writes the finished document. All coordinates below are
 * in points, with y growing downward, so larger y values sit lower on the page.
 */
public class PDFHelper extends FileHelper {

    /* Landscape letter page, in PostScript points */
    private final int PG_WIDE = 792;
    private final int PG_HIGH = 612;
    /**
     * Cells are square, 21 points a side. With the 8-point left margin and the 6-cell label
     * column, the date grid starts at x = 8 + 126 = 134. Its 31 columns end at 134 + 651 = 785,
     * which is exactly PG_WIDE - R_MARGIN.
     */
    private final int CELL_WIDE = 21;
    private final int CELL_HIGH = 21;
    private final int NOTE_HIGH = 18;
    private final int L_MARGIN = 8;
    private final int R_MARGIN = 7;
    private final int TOP_MARGIN = 21;
    private final int BOT_MARGIN = 14;
    /**
     * The lowest grid line sits at 612 - 35 = 577. Twenty-six rows of 21 points climb to 31, which
     * equals TOP_MARGIN plus half a cell (21 / 2 = 10 in integer division), where the top grid
     * line lies.
     */
    private final int BOT_GRID_MARGIN = 35;
    /**
     * Horizontal offset of a day number inside its column: single digits move 6 points in and
     * two-digit days 3, so both look centred.
     */
    private final int ONE_NUM_CELL_PAD = 6;
    private final int TWO_NUM_CELL_PAD = 3;
    private final int L_ENTRY_CELL_PAD = 1;  /* Slide over cells with 3 digits or more */
    private final int M_ENTRY_CELL_PAD = 3;  /* Slide over cells with 2 digits or more */
    private final int D_ENTRY_CELL_PAD = 6;  /* Slide over cells with more than 1 character */
    private final int S_ENTRY_CELL_PAD = 8;  /* Slide over single character */
    /**
     * Baseline lifts above a row's lower grid line: labels sit 4 points up and cell values 6
     * points up, as used by getRowYLabelOffset and getRowYEntryOffset.
     */
    private final int TEXT_BOT_PAD = 4;
    private final int ENTRY_BOT_PAD = 6;
    private final int NOTE_BOT_PAD = 2;
    /**
     * Graph bar width and spacing. fillGraphDataBars packs four 3-point bars into each 21-point
     * day column, and the same pad sets the half height of the key bars.
     */
    private final int BAR_WIDE = 3;
    private final int BAR_PAD = 2;

    private final int LABEL_FONT_SIZE = 14;
    private final int SUB_LABEL_FONT_SIZE = 8;
    private final int ENTRY_FONT_SIZE = 9;
    private final int NOTES_FONT_SIZE = 11;

    private final int LABEL_COLS = 6;  /* Width of the label column, in cells */
    private final int ROWS = 27;
    /**
     * Rows of the first-page grid, numbered 1 at the top to 26 at the bottom. Row r's lower line
     * is at 577 - (26 - r) * 21, so row 1 spans y 31 to 52.
     */
    private final int GRID_ROWS = 26;
    /**
     * The medication page uses one row fewer because its header takes the top band; with 25 as
     * gridRow, medication row 1 spans y 52 to 73.
     */
    private int MEDICATION_ROWS = 25;

    /* The 26 grid rows less the 22 rows of outlook, sleep and the 20 other items */
    private int CUSTOM_SYMPTOM_ROWS = 4;

    /**
     * Column counts passed to WordUtils.wrap for daily notes and timestamped notes; the
     * constructor lowers them to 105 and 90 for non-Latin scripts. The timestamped limit is
     * smaller because those lines start further right, after the time label.
     */
    int WRAP_STOP_NOTE = 135;
    int WRAP_STOP_TSNOTE = 115;

    private int[] SYMPTOM_Y_VALUES = {262, 199, 157, 115, 73};  /* Offset for uncharted, none, mild, moderate, severe */
    /**
     * Each value is 294 points below its counterpart in SYMPTOM_Y_VALUES, the same gap as from
     * GRAPH_TOP to HALF_GRAPH_TOP.
     */
    private int[] SYMPTOM_Y_HALF_VALUES = {556, 493, 451, 409, 367};

    /**
     * Index 0 (262) marks a day with no sleep value, and nothing is drawn there. Index 1 (241) is
     * 0 hours, and each later index is 21 points higher and three hours apart, up to 24 hours at
     * index 9 (73).
     */
    private int[] SLEEP_Y_VALUES = {262, 241, 220, 199, 178, 157, 136, 115, 94, 73} ;
    private int[] SLEEP_Y_HALF_VALUES = {556, 535, 514, 493, 472, 451, 430, 409, 388, 367} ;

    private int GRAPH_TOP = 52;
    private int HALF_GRAPH_TOP = 346;
    /**
     * 73 - 241 = -168. The value is negative because more sleep means a smaller y;
     * fillGraphSleepLine divides it by 24, giving -7 points per hour.
     */
    private int SLEEP_HEIGHT = SLEEP_Y_VALUES[9] - SLEEP_Y_VALUES[1];
    /**
     * Graph key metrics: each key has a 17-point sample bar, 4 points of space before its label,
     * and 10 points after a label whose width is estimated at 7 points per character.
     */
    private int KEY_BAR_LEN =17;
    private int KEY_SPACE = 10;
    private int KEY_PAD = 4;
    private int KEY_LETTER_SPACE = 7;

    /* OPTIONALLY ADJUSTIBLE variables */
    private final int EMOODS_COLOR = 0xFFF19807;
    private final int GRID_COLOR = 0xFF929292;
    private final int ENTRY_COLOR = 0xFF304269;
    private final int SYMPTOM_COLOR = 0xFF1976D2;
    private final int SEVERE_COLOR = 0xFFFC5F5F;
    private final int NONE_COLOR = 0xFF019101;
    private final int LONELY_COLOR = 0xFFA8A800;
    private final int DEPRESSED_COLOR = 0xFF004080;
    private final int PRODUCTIVITY_COLOR = 0xFF008000;
    private final int MOTIVATION_COLOR = 0xFF8C1A1A;
    private final int SLEEP_COLOR = 0xFF545454;
    private final int GUIDELINE_COLOR = 0xFFB3B3B3;
    /**
     * When true, generateGraphGuidelines draws a vertical line at every day boundary, from the
     * 24-hour sleep mark down to the symptom baseline.
     */
    private boolean GUIDELINES = true;


    /**
     * Only one mode's fields are set. In month mode only month is non-null. In 30-day mode month
     * stays null, and startDate30Days, startMonth, startMonthLength and startDay describe the
     * first day. Methods pick the mode by testing month or startDate30Days for null.
     */
    private Context context;
    private Date startDate30Days;
    /**
     * startMonth is the 0-based Calendar.MONTH value, the same form fetchData uses in entry keys.
     */
    private int startMonth;
    private int startMonthLength;
    private int startDay;
    private Date month;

    /**
     * Keyed by "month-day" with a 0-based month, e.g. "4-20" for month index 4, day 20. fetchData
     * fills it, and getDayPositionForMonthAndDay turns a key back into a grid column.
     */
    private Map<String, EntryV2> entries;
    /**
     * Entry id maps to (medication id maps to record), so a grid cell finds one value with two
     * lookups. An entry with no medications has no inner map, and the lookup returns null.
     */
    private Map<Long, Map<Long, EntryMedication>> entryMedications;
    private Map<Long, Map<Long, EntryCustomSymptom>> entryCustomSymptom;
    /**
     * Entry id maps to its timestamped notes, kept in the order the query returned them.
     */
    private Map<Long, List<TimestampedNote>> timestampedNotes;
    private List<Medication> availableMedications;
    private List<CustomSymptom> availableCustomSymptoms;

    /**
     * The document and the open page are shared by every drawing method. makeNewPageWithHeader
     * finishes the previous page before starting the next one, and generatePDF finishes the last.
     */
    private PrintedPdfDocument mPdfDocument;
    private PdfDocument.Page mCurrentPage;
    /**
     * Loaded once by getPaintWithCorrectTypeface and reused for every Paint it builds.
     */
    private Typeface mTypeface;

    private String username;
    private boolean showOveralloutlook;
    /**
     * Visibility flags are read once from preferences in the constructor. generateSymptomLabels
     * and fillGridData test them in the same order, and each hidden item frees one row for custom
     * symptoms.
     */
    private boolean showMenstrualCycle;
    private boolean showWeight;
    private boolean showNote;
    private boolean showSleep;
    private boolean showProductivity;
    private boolean showMotivation;
    private boolean showLonely;
    private boolean showDepressed;
    private boolean showAnxious;
    private boolean showFamily;
    private boolean showNutrition;
    private boolean showOutdoors;
    private boolean showExercise;
    private boolean showHygeine;
    private boolean showChores;
    private boolean showSleepquality;
    private boolean showCaffeine;
    private boolean showAlcohol;
    private boolean showMindfulness;
    private boolean showTherapy;
    private boolean showNews;
    private boolean showSocialmedia;

    /**
     * Header formats: a full month name with a comma and year, and a month-name prefix ending in "
     * - " for spans that cross into another month.
     */
    private static final SimpleDateFormat dateDialogFormat = new SimpleDateFormat("MMMM, yyyy");
    private static final SimpleDateFormat dateMonthFormat = new SimpleDateFormat("MMMM - ");

    /**
     * Builds the document and reads every setting up front; no data is loaded until generatePDF
     * runs. Passing a null month has the same effect as setting last30Days.
     */
    public PDFHelper (Context context, Date month, boolean last30Days) {
        super(context);
        this.context = context;

        if (last30Days) {
            month = null;
        }

        if (month == null) {
            // Moves back 30 days and clears the time to midnight. The span from this start to
            // midnight tomorrow then holds 31 days, one for each grid column.
            Calendar cal30 = Calendar.getInstance();
            cal30.add(Calendar.DATE, (30 * -1));
            cal30.set(Calendar.HOUR_OF_DAY, 0);
            cal30.set(Calendar.MINUTE, 0);
            cal30.set(Calendar.SECOND, 0);
            cal30.set(Calendar.MILLISECOND, 0);
            startDate30Days = cal30.getTime();
            startMonth = cal30.get(Calendar.MONTH);
            // startMonthLength is the day count of the start month; day numbering wraps back to 1
            // once it is passed. For a start day of 20 in a 31-day month, columns 1 to 12 show 20
            // to 31 and column 13 shows 1.
            startMonthLength = cal30.getActualMaximum(Calendar.DAY_OF_MONTH);
            startDay = cal30.get(Calendar.DAY_OF_MONTH);
        } else {
            this.month = month;
        }

        // Landscape US letter with no minimum margins, giving the 792 by 612 point page the
        // constants assume.
        PrintAttributes printAttrs = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        mPdfDocument = new PrintedPdfDocument(context, printAttrs);

        this.username = PreferencesUtil.getUsername(this.context);
        this.showMenstrualCycle = PreferencesUtil.getShowMenstrual(this.context);
        this.showWeight = PreferencesUtil.getShowWeight(this.context);
        this.showSleep = PreferencesUtil.getShowSleep(this.context);
        this.showProductivity = PreferencesUtil.getShowProductivity(this.context);
        this.showMotivation = PreferencesUtil.getShowMotivation(this.context);
        this.showLonely = PreferencesUtil.getShowLonely(this.context);
        this.showDepressed = PreferencesUtil.getShowDepressed(this.context);
        this.showAnxious = PreferencesUtil.getShowAnxious(this.context);
        this.showFamily = PreferencesUtil.getShowFamily(this.context);
        this.showNutrition = PreferencesUtil.getShowNutrition(this.context);
        this.showOutdoors = PreferencesUtil.getShowOutdoors(this.context);
        this.showExercise = PreferencesUtil.getShowExercise(this.context);
        this.showHygeine = PreferencesUtil.getShowHygeine(this.context);
        this.showChores = PreferencesUtil.getShowChores(this.context);
        this.showSleepquality = PreferencesUtil.getShowSleepquality(this.context);
        this.showCaffeine = PreferencesUtil.getShowCaffeine(this.context);
        this.showAlcohol = PreferencesUtil.getShowAlcohol(this.context);
        this.showMindfulness = PreferencesUtil.getShowMindfulness(this.context);
        this.showTherapy = PreferencesUtil.getShowTher(this.context);
        this.showNews = PreferencesUtil.getShowNews(this.context);
        this.showSocialmedia = PreferencesUtil.getShowSocialMedia(this.context);

        // Wrap notes sooner for languages that don't use the latin character set.
        if (!LanguageUtil.isLatinCharacters(context)) {
            WRAP_STOP_NOTE = 105;
            WRAP_STOP_TSNOTE = 90;
        }
    }

    /**
     * Releases the document. It belongs after generatePDF, which draws into and writes the open
     * document; the null check covers a document that was never created.
     */
    public void finish() {
        // close the document
        if (mPdfDocument != null) {
            mPdfDocument.close();
        }
    }

    /**
     * fetchData must run first: it fills the maps that every later step uses.
     */
    public String generatePDF() {
        // The header text is computed once and reused for every page header and for the file name.
        String fullPdfDate = this.getFormattedDate();

        try {
            fetchData();

            int pageNum = 1;
            // Page 1 draws the header, the grid with day numbers, the row labels and then the cell
            // values. pageNum++ passes 1 and leaves 2 for the next page.
            makeNewPageWithHeader(fullPdfDate, pageNum++, false);
            generateDateGrid();
            generateSymptomLabels();
            fillGridData();

            makeNewPageWithHeader(fullPdfDate, pageNum++, false);
            // Page 2 draws the medication header and labels before the grid, so the gray grid
            // lines at y 31 and 52 are painted on top of the header rules.
            generateMedicationLabels();
            generateDateGrid();
            fillExtraMedicationsData();

            // Page 3 starts the notes. fillNotesData receives page number 4 for the first overflow
            // page it opens.
            makeNewPageWithHeader(fullPdfDate, pageNum++, false);
            fillNotesData(fullPdfDate, pageNum++);

            // Closes whatever page the notes ended on. makeNewPageWithHeader only finishes the
            // page that was open before the one it starts.
            mPdfDocument.finishPage(mCurrentPage);

        } catch (ParseException ex) {
            // A date that will not parse aborts the report: the user sees a toast, the method
            // returns null, and no file is written.
            Log.e("EMOODS", "Parse exception in PDFHelper.generatePDF", ex);
            Toast.makeText(context, "Misformatted data.  Could not generate PDF.", Toast.LENGTH_LONG).show();
            return null;
        }

        // Returns whatever outputToFile returns for the name made of the header date, a space, the
        // localized report name and ".pdf".
        return outputToFile(fullPdfDate + " " + context.getString(R.string.e_report_filename)+".pdf", mPdfDocument);
    }

    /**
     * Loads everything for the report's span and indexes it in the shared maps; new maps replace
     * any built by an earlier call. A ParseException from the queries propagates to generatePDF.
     */
    private void fetchData() throws ParseException {
        Date startDate;
        Date endDate;
        Calendar cal = new GregorianCalendar();

        if (month != null) {
            // Month mode covers midnight on the 1st of the chosen month up to midnight on the 1st
            // of the next, so the span is the whole month whatever its length.
            cal.setTime(month);
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            startDate = cal.getTime();
            cal.add(Calendar.MONTH, 1);
            endDate = cal.getTime();
        } else {
            // 30-day mode runs from the constructor's start up to midnight tomorrow, which
            // includes all of today.
            startDate = startDate30Days;
            cal.add(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            endDate = cal.getTime();
        }

        // Fetch the data
        List<EntryV2> es = EntryV2.getEntriesForDateRange(startDate, endDate);
        List<EntryMedication> ems = EntryMedication.getMedicationsForEntries(es);
        List<EntryCustomSymptom> ecss = EntryCustomSymptom.getCustomSymptomsForEntries(es);
        List<TimestampedNote> ts = TimestampedNote.getTimestampedNotesForEntries(es);
        entries = new HashMap<String, EntryV2>();
        entryMedications = new HashMap<Long, Map<Long, EntryMedication>>();
        entryCustomSymptom = new HashMap<Long, Map<Long, EntryCustomSymptom>>();
        timestampedNotes = new HashMap<Long, List<TimestampedNote>>();
        availableCustomSymptoms = CustomSymptom.getAvailableCustomSymptoms();
        Map<Long, Boolean> medications = new HashMap<Long, Boolean>();

        /* Build easily accessible list of entries */
        for (EntryV2 e : es) {
            cal.setTime(e.getDate());
            // Keys use only month and day, so when two entries fall on the same day the one later
            // in the list wins. fillNotesData builds the same key form to look entries up.
            entries.put(cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH), e);
        }

        /* Build easily accessible list of medications and get all used medications */
        for (EntryMedication em : ems) {
            Map<Long,EntryMedication> eMeds = entryMedications.get(em.entry);
            // The inner map is created with the entry's first medication. The put at the end of
            // the loop stores it, and later passes store the same map again.
            if (eMeds == null) {
                eMeds = new HashMap<Long,EntryMedication>();
            }

            // A second record for the same entry and medication replaces the first.
            eMeds.put(em.medication, em);

            // Collects the distinct medication ids used in the span; only the key set is passed
            // on.
            if (!medications.containsKey(em.medication)) {
                medications.put(em.medication, true);
            }

            entryMedications.put(em.entry, eMeds);
        }
        // This list sets the row order on page 2, where the first 25 medications get rows.
        this.availableMedications = Medication.getAvailableMedicationsPlusExtras(medications.keySet());

        /* Build easily accessible list of custom symptoms */
        for (EntryCustomSymptom ecs : ecss) {
            // Same two-level build as for medications: entry id maps to symptom id maps to value,
            // and a repeated symptom replaces the earlier one.
            Map<Long,EntryCustomSymptom> eCSMap = entryCustomSymptom.get(ecs.entry);
            if (eCSMap == null) {
                eCSMap = new HashMap<Long,EntryCustomSymptom>();
            }

            eCSMap.put(ecs.symptom, ecs);

            entryCustomSymptom.put(ecs.entry, eCSMap);
        }

        /* Build easily accessible list of notes */
        for (TimestampedNote timestampedNote : ts) {
            // Groups notes by entry, keeping query order within each list.
            List<TimestampedNote> tsList = timestampedNotes.get(timestampedNote.entry);
            if (tsList == null) {
                tsList = new ArrayList<TimestampedNote>();
            }

            tsList.add(timestampedNote);

            timestampedNotes.put(timestampedNote.entry, tsList);
        }
    }

    /**
     * Half-height variant: a stop height of 316 puts the bottom grid line at 316 - 35 = 281,
     * leaving the lower part of the page empty.
     */
    private void generateHalfDateGrid () {
        /* Page cell grid */
        generateVariableDateGrid(316);
    }

    private void generateDateGrid () {
        /* Page cell grid */
        generateVariableDateGrid(PG_HIGH);
    }

    /**
     * Draws grid lines and day numbers. stopHeight raises the bottom line by PG_HIGH - stopHeight
     * points, so the full page (612) puts it at 577.
     */
    private void generateVariableDateGrid (int stopHeight) {
        Canvas canvas = mCurrentPage.getCanvas();

        Paint paint = getPaintWithCorrectTypeface();
        paint.setColor(GRID_COLOR);

        // Draw the vertical lines
        for (int x = L_MARGIN + (LABEL_COLS * CELL_WIDE); x <= PG_WIDE - R_MARGIN; x += CELL_WIDE) {
            // Vertical lines run from the bottom line up to TOP_MARGIN, 10 points above the top
            // horizontal line, so the day numbers sit between them. For the full grid this loop
            // draws 32 lines from x 134 to 785, bounding 31 columns.
            canvas.drawLine(x, PG_HIGH - BOT_GRID_MARGIN - (PG_HIGH - stopHeight), x, TOP_MARGIN, paint);
        }

        // Draw the horizontal lines
        for (int y = PG_HIGH - BOT_GRID_MARGIN - (PG_HIGH - stopHeight); y >= TOP_MARGIN + (CELL_HIGH / 2); y -= CELL_HIGH) {
            canvas.drawLine(L_MARGIN, y , PG_WIDE - R_MARGIN, y, paint);
        }

        /* Top border */
        if (stopHeight < PG_HIGH) {
            canvas.drawLine(L_MARGIN, TOP_MARGIN + (CELL_HIGH / 2), PG_WIDE - R_MARGIN, TOP_MARGIN + (CELL_HIGH / 2), paint);
        }

        // Date labels across top
        int day = 1;
        int topAdjust = TOP_MARGIN + ENTRY_BOT_PAD;

        // Ensure that we do not loop more than a month
        int maxCounter = 100;

        // In 30-day mode the numbers start at the start day and wrap to 1 after startMonthLength.
        // In month mode maxCounter is 100 and never triggers, so the columns read 1 to 31 whatever
        // the month's length.
        if (startDate30Days != null) {
            day = startDay;
            maxCounter = startMonthLength;
        }
        // Uses < rather than <= so exactly 31 numbers are drawn, one per column; the 32nd x is the
        // right border.
        for (int x = L_MARGIN + (LABEL_COLS * CELL_WIDE); x < PG_WIDE - R_MARGIN; x += CELL_WIDE) {
            if (day > maxCounter) {
                day = 1;
            }

            canvas.drawText(
                    Integer.toString(day),
                    x + (day < 10 ? ONE_NUM_CELL_PAD : TWO_NUM_CELL_PAD),
                    topAdjust,
                    paint);

            day++;
        }
    }

    /**
     * Draws the title, a fixed right-aligned label and the header date on the current page. It
     * returns 21 + 14 + 4 = 39, the y where body content may begin. With isNotesOnly, the
     * localized daily-notes word follows the date.
     */
    private int addPageHeader (String fullPdfDate, boolean isNotesOnly) {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();

        // Page title.
        paint.setColor(EMOODS_COLOR);
        paint.setTextSize(LABEL_FONT_SIZE);
        // The title baseline is one label font height (14) down. The username is added after " - "
        // only when it is non-empty.
        canvas.drawText("eMoods" + (username.length() > 0 ? " - " + username : ""), L_MARGIN, LABEL_FONT_SIZE, paint);

        paint.setColor(ENTRY_COLOR);
        paint.setTextSize(ENTRY_FONT_SIZE);
        // Right alignment anchors the end of the text at x 785. Alignment is reset to left before
        // the date line.
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("journal.example", PG_WIDE - R_MARGIN, ENTRY_FONT_SIZE, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(LABEL_FONT_SIZE);
        canvas.drawText(
                fullPdfDate + (isNotesOnly ? " " + context.getString(R.string.e_daily_notes) : ""),
                L_MARGIN, LABEL_FONT_SIZE * 2, paint
        );

        // The date line's baseline is at 28; the returned 39 leaves room below it, and
        // fillNotesData adds 3 more points.
        return TOP_MARGIN + LABEL_FONT_SIZE + 4;
    }

    /**
     * Finishes any open page before starting pageNum, so only one page is open at a time. It then
     * draws the header and returns the y where content may start.
     */
    private int makeNewPageWithHeader (String fullPdfDate, int pageNum, boolean isNotesOnly) {
        if (mCurrentPage != null) {
            mPdfDocument.finishPage(mCurrentPage);
        }
        mCurrentPage = mPdfDocument.startPage(pageNum);

        return addPageHeader(fullPdfDate, isNotesOnly);
    }

    /**
     * Lists 31 days, each with its day number, the wrapped day note and any timestamped notes,
     * separated by rules. A running y, noteSpace, moves down the page. Whenever it reaches 612 -
     * 14 = 598 a new page is started with pageNum, which then counts up.
     */
    private void fillNotesData (String fullPdfDate, int pageNum) {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();

        int day = 1;
        int monthIndex = -1;
        int currentMonth = -1;
        int counter = 1;
        int maxCounter = 100;

        // addPageHeader returns 39, and adding 21 / 7 = 3 puts the first day at baseline 42.
        int noteSpace = addPageHeader(fullPdfDate, true);
        noteSpace = noteSpace + (CELL_HIGH / 7);

        if (startDate30Days != null) {
            // In 30-day mode the key month begins as startMonth and becomes the current month
            // after the wrap. In month mode the month never changes and days run 1 to 31, so rows
            // past the month's end find no entry and show only their number and rule.
            currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            day = this.startDay;
            monthIndex = this.startMonth;
            maxCounter = this.startMonthLength;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(this.month);
            currentMonth = cal.get(Calendar.MONTH);

            monthIndex = currentMonth;
        }

        // counter runs from 1 to 31, one row per day column of the grid pages.
        while (counter < 32) {
            /* Date */
            String dayKey = monthIndex + "-" + day;

            paint.setColor(GRID_COLOR);
            paint.setTextSize(SUB_LABEL_FONT_SIZE);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned, so day numbers of one or two digits end at x 23, just left of the
            // note text at x 29.
            canvas.drawText(
                    Integer.toString(day) + ": ",
                    L_MARGIN + 15,
                    noteSpace,
                    paint
            );

            /* Get corresponding entry */
            EntryV2 entry = entries.get(dayKey);

            // Advancing here, before the entry is drawn, keeps dayKey for this row while the wrap
            // sets up the next one.
            day++;
            if (day > maxCounter) {
                // Only 30-day mode reaches this, since month mode's maxCounter of 100 is never
                // passed.
                monthIndex = currentMonth;
                day = 1;
            }

            if (entry != null) {
                paint.setColor(ENTRY_COLOR);
                paint.setTextSize(NOTES_FONT_SIZE);
                paint.setTextAlign(Paint.Align.LEFT);

                if (entry.note != null) {
                    // Wraps at the column limit, and the true flag also breaks words longer than
                    // the limit, so each piece fits on one printed line.
                    String[] noteLines = WordUtils.wrap(entry.note, WRAP_STOP_NOTE, "\n", true).split("\n");

                    for (String note : noteLines) {
                        canvas.drawText(
                                note,
                                L_MARGIN + 21,
                                noteSpace,
                                paint
                        );
                        // Each note line advances 11 + 3 = 14 points.
                        noteSpace = noteSpace + NOTES_FONT_SIZE + 3;

                        if (noteSpace >= PG_HIGH - BOT_MARGIN) {
                            // After a page break the canvas and paint are fetched again, because
                            // the old canvas belongs to the page that was just finished.
                            noteSpace = makeNewPageWithHeader(fullPdfDate, pageNum, true);
                            canvas = mCurrentPage.getCanvas();
                            paint = getPaintWithCorrectTypeface();
                            paint.setColor(ENTRY_COLOR);
                            paint.setTextSize(SUB_LABEL_FONT_SIZE);
                            pageNum++;
                        }
                    }
                }

                // entry.getId() is the same id fetchData used to group the notes; a null list
                // means the entry has no timestamped notes.
                List<TimestampedNote> ts = timestampedNotes.get(entry.getId());
                if (ts != null) {
                    for (TimestampedNote t : ts) {
                        try {
                            // If getFormattedTime throws ParseException, the catch below logs it
                            // and skips only this note.
                            String tsFormatted = t.getFormattedTime();

                            String[] tsLines = WordUtils.wrap(t.note, WRAP_STOP_TSNOTE, "\n", true).split("\n");
                            // Each timestamped note starts 14 + 2 = 16 points below the previous
                            // line, with its own page-break check.
                            noteSpace += BOT_MARGIN + NOTE_BOT_PAD;
                            if (noteSpace >= PG_HIGH - BOT_MARGIN) {
                                noteSpace = makeNewPageWithHeader(fullPdfDate, pageNum, true);
                                canvas = mCurrentPage.getCanvas();
                                paint = getPaintWithCorrectTypeface();
                                paint.setColor(ENTRY_COLOR);
                                paint.setTextSize(SUB_LABEL_FONT_SIZE);
                                pageNum++;
                            }

                            paint.setColor(GRID_COLOR);
                            // The time label goes at x 32 in grid gray. The note lines follow in
                            // entry color from x 84.5, and the first line shares the time label's
                            // baseline.
                            canvas.drawText(
                                    tsFormatted + ": ",
                                    L_MARGIN + 24,
                                    noteSpace,
                                    paint
                            );

                            paint.setColor(ENTRY_COLOR);
                            for (String tsLine : tsLines) {
                                canvas.drawText(
                                        tsLine,
                                        L_MARGIN + 76.5f,
                                        noteSpace,
                                        paint
                                );
                                // Timestamped lines advance only 11 points, tighter than the 14
                                // used for day notes.
                                noteSpace = noteSpace + NOTES_FONT_SIZE;
                                if (noteSpace >= PG_HIGH - BOT_MARGIN) {
                                    noteSpace = makeNewPageWithHeader(fullPdfDate, pageNum, true);
                                    canvas = mCurrentPage.getCanvas();
                                    paint = getPaintWithCorrectTypeface();
                                    paint.setColor(ENTRY_COLOR);
                                    paint.setTextSize(SUB_LABEL_FONT_SIZE);
                                    pageNum++;
                                }
                            }
                        } catch (ParseException ex) {
                            Log.e("EMOODS", ex.getMessage());
                        }
                    }
                }

                // Any note has left noteSpace a full line below its last text. Taking back 5
                // points here cancels the 5 added next, so the rule sits one line below the last
                // text. A day without notes gets its rule 5 points below the day number.
                if (entry.note != null || ts != null) {
                    noteSpace = noteSpace - 5;
                }
            }

            noteSpace = noteSpace + 5;
            paint.setColor(GRID_COLOR);
            canvas.drawLine(
                    L_MARGIN,
                    noteSpace,
                    PG_WIDE - R_MARGIN,
                    noteSpace,
                    paint
            );

            // The next day starts 14 + 2 = 16 points below the rule. For example, an empty first
            // day puts its rule at 47 and the next day's number at 63.
            noteSpace += BOT_MARGIN + NOTE_BOT_PAD;
            if (noteSpace >= PG_HIGH - BOT_MARGIN) {
                noteSpace = makeNewPageWithHeader(fullPdfDate, pageNum, true);
                canvas = mCurrentPage.getCanvas();
                paint = getPaintWithCorrectTypeface();
                paint.setColor(ENTRY_COLOR);
                paint.setTextSize(SUB_LABEL_FONT_SIZE);
                pageNum++;
            }

            counter ++;
        }
    }

    /**
     * Draws the page 1 row labels in the order fillGridData fills them, then custom symptom labels
     * in the remaining rows, then two footnote lines. Label baselines come from
     * getRowYLabelOffset.
     */
    private void generateSymptomLabels () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();

        paint.setColor(EMOODS_COLOR);
        paint.setTextSize(SUB_LABEL_FONT_SIZE);
        // The budget is 26 grid rows: outlook and sleep take rows 1 and 2, 20 optional rows
        // follow, then 4 custom rows. Each hidden row hands one row to custom symptoms.
        int customSymptomCount = CUSTOM_SYMPTOM_ROWS;
        int startRowLabels = 1;
        int startRowOffset = 2;
        int lRowLabelX = L_MARGIN;
        // Overall outlook always takes row 1, and sleep takes row 2 when shown. startRowOffset
        // moves past 2 only when sleep is shown, so the next label takes the first free row.
        canvas.drawText(context.getString(R.string.e_overalloutlook).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowLabels), paint);

        if (this.showSleep) {
            // The hours unit string is appended to the sleep label.
            canvas.drawText(context.getString(R.string.e_sleep).toLowerCase() + context.getString(R.string.hrs), lRowLabelX, getRowYLabelOffset(startRowLabels + 1), paint);
            startRowOffset++;
        } else {
            customSymptomCount++;
        }

        if (this.showProductivity) {
            canvas.drawText(context.getString(R.string.e_productivity).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showMotivation) {
            canvas.drawText(context.getString(R.string.e_motivation).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showLonely) {
            canvas.drawText(context.getString(R.string.e_lonely).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showDepressed) {
            canvas.drawText(context.getString(R.string.e_depressed).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showAnxious) {
            canvas.drawText(context.getString(R.string.e_anxious).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showFamily) {
            canvas.drawText(context.getString(R.string.e_family).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showNutrition) {
            canvas.drawText(context.getString(R.string.e_nutrition).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showOutdoors) {
            canvas.drawText(context.getString(R.string.e_outdoors).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showExercise) {
            canvas.drawText(context.getString(R.string.e_exercise).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showHygeine) {
            canvas.drawText(context.getString(R.string.e_hygeine).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showChores) {
            canvas.drawText(context.getString(R.string.e_chores).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showSleepquality) {
            canvas.drawText(context.getString(R.string.e_sleepquality).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showCaffeine) {
            canvas.drawText(context.getString(R.string.e_caffeine).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showAlcohol) {
            canvas.drawText(context.getString(R.string.e_alcohol).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showMindfulness) {
            canvas.drawText(context.getString(R.string.e_mindfulness).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showTherapy) {
            canvas.drawText(context.getString(R.string.e_therapy).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showNews) {
            canvas.drawText(context.getString(R.string.e_news).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showSocialmedia) {
            canvas.drawText(context.getString(R.string.e_socialmedia).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showWeight) {
            canvas.drawText(context.getString(R.string.e_weight).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        if (this.showMenstrualCycle) {
            canvas.drawText(context.getString(R.string.e_menstruation).toLowerCase(), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
        } else {
            customSymptomCount++;
        }

        /* Custom symptoms */
        paint.setColor(SYMPTOM_COLOR);
        // Custom symptoms fill the rows after the last standard label, in availableCustomSymptoms
        // order, up to customSymptomCount. With every item shown that is rows 23 to 26; hiding
        // sleep and weight gives 6 rows starting at row 21. Symptoms beyond the count get no
        // label.
        int counter = 1;
        for (CustomSymptom cs : availableCustomSymptoms) {
            if (counter <= customSymptomCount) {
                // Names longer than 22 characters are cut so they fit the label column.
                canvas.drawText(ellipsize(cs.name), lRowLabelX, getRowYLabelOffset(startRowOffset++), paint);
                counter ++;
            }
        }

        /* Set footnotes */
        int midFontSize = SUB_LABEL_FONT_SIZE + 1;
        // The footnotes' baselines are 589 and 602, below the grid's bottom line at 577. They
        // explain the four severity levels and the as-needed mark.
        paint.setColor(GRID_COLOR);
        paint.setTextSize(midFontSize);
        canvas.drawText("*   1: " + context.getString(R.string.e_no_noticeable) +  "  2: " + context.getString(R.string.e_mild_symptoms_without_significant_impairment), L_MARGIN, PG_HIGH - 23, paint);
        canvas.drawText("     3: " + context.getString(R.string.e_moderate_symptoms_with_significant_impairment) + "  4: " + context.getString(R.string.e_severe_symptoms_with_significant_unable) + "  PRN: " + context.getString(R.string.frequency_asneeded_choice), L_MARGIN, PG_HIGH - 10, paint);
    }

    /**
     * Draws the page 2 header between two 2-point rules at y 31 and 52. Then, in
     * availableMedications order, it labels up to MEDICATION_ROWS medications, one per row from
     * the top.
     */
    private void generateMedicationLabels () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();

        int rowYLineOffset;
        int rowTextYOffset;

        int headerY;
        paint.setColor(ENTRY_COLOR);
        paint.setTextSize(SUB_LABEL_FONT_SIZE);
        paint.setStrokeWidth(2);

        // 577 - 25 * 21 = 52 is the top of the first medication row. The header text sits in the
        // band above it, 4 points over that line.
        headerY = PG_HIGH - BOT_GRID_MARGIN - (MEDICATION_ROWS * CELL_HIGH);
        rowYLineOffset = headerY - CELL_HIGH;
        canvas.drawLine(L_MARGIN, rowYLineOffset, PG_WIDE - R_MARGIN, rowYLineOffset, paint);
        canvas.drawText(
                context.getString(R.string.medications_chart_label),
                L_MARGIN,
                headerY - TEXT_BOT_PAD,
                paint);

        rowYLineOffset = headerY;
        canvas.drawLine(L_MARGIN, rowYLineOffset, PG_WIDE - R_MARGIN, rowYLineOffset, paint);

        paint.setColor(SYMPTOM_COLOR);

        int counter = 1;
        String medtext;
        for (Medication m : availableMedications) {
            // Medications past the 25th get no row here, and fillExtraMedicationsData skips their
            // values the same way.
            if (counter <= MEDICATION_ROWS) {
                medtext = m.getReportLabel(context);
                rowTextYOffset = getRowYLabelOffset(counter, MEDICATION_ROWS);

                // Labels over 27 characters split at 26, and the first part is drawn 9 points
                // higher in the same row; a 30-character label prints 26 and then 4 characters. A
                // label of exactly 27 stays on one line.
                if (medtext.length() > 27) {
                    String firstLine = medtext.substring(0, 26);
                    String secondLine = medtext.substring(26);

                    canvas.drawText(firstLine, L_MARGIN , rowTextYOffset - SUB_LABEL_FONT_SIZE - 1, paint);
                    canvas.drawText(secondLine, L_MARGIN , rowTextYOffset, paint);
                } else {
                    canvas.drawText(medtext, L_MARGIN , rowTextYOffset, paint);
                }

                counter ++;
            }
        }
    }

    /**
     * Draws labels for the medications at indexes 25 to 35 into rows 1 to 11 of the 26-row grid,
     * using the same two-line split as generateMedicationLabels.
     */
    private void generateExtraMedicationLabels () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();
        int rowY;

        paint.setColor(SYMPTOM_COLOR);
        paint.setTextSize(SUB_LABEL_FONT_SIZE);

        int counter = 1;
        String medtext;
        Iterator<Medication > it = availableMedications.iterator();
        for (int i = MEDICATION_ROWS; i < availableMedications.size(); i++) {
            if (i < MEDICATION_ROWS + 11) {
                medtext = availableMedications.get(i).getReportLabel(context);
                rowY = getRowYLabelOffset(counter);
                counter ++;

                if (medtext.length() > 27) {
                    String firstLine = medtext.substring(0, 26);
                    String secondLine = medtext.substring(26);

                    canvas.drawText(firstLine, L_MARGIN , rowY -  SUB_LABEL_FONT_SIZE - 1, paint);
                    canvas.drawText(secondLine, L_MARGIN , rowY, paint);
                } else {
                    canvas.drawText(medtext, L_MARGIN , rowY, paint);
                }
            }
        }
    }

    /**
     * Writes each entry's values onto page 1. The column comes from the entry's day key, and the
     * row from walking the visibility flags in generateSymptomLabels order. A shown row always
     * advances entryYOffset, even when the entry has no value, and a hidden row adds one to
     * symptomCount, so custom symptom values line up with their labels.
     */
    private void fillGridData () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();
        int day;

        int sLeftOffset;
        int sRightOffset;
        int lPadOffset;
        int mPadOffset;
        int dPadOffset;
        int sPadOffset;

        paint.setColor(ENTRY_COLOR);
        paint.setTextSize(ENTRY_FONT_SIZE);

        // Loop through data to create the fields.
        for (String dayKey : entries.keySet()) {
            EntryV2 e = entries.get(dayKey);
            // Column 1 is the first grid column, and sLeftOffset and sRightOffset are its left and
            // right lines; column 1 spans x 134 to 155.
            day = getDayPositionForMonthAndDay(dayKey);
            sLeftOffset = L_MARGIN + (LABEL_COLS * CELL_WIDE) + ((day - 1) * CELL_WIDE);
            sRightOffset = L_MARGIN + (LABEL_COLS * CELL_WIDE) + (day * CELL_WIDE);
            // Four text starts for values of different lengths: 1, 3, 6 or 8 points into the cell,
            // with longer text starting further left.
            lPadOffset = sLeftOffset + L_ENTRY_CELL_PAD;
            mPadOffset = sLeftOffset + M_ENTRY_CELL_PAD;
            dPadOffset = sLeftOffset + D_ENTRY_CELL_PAD;
            sPadOffset = sLeftOffset + S_ENTRY_CELL_PAD;

            int entryYOffset;
            int symptomCount = CUSTOM_SYMPTOM_ROWS;
            int symptomOffset = 1;

            Map<Long, EntryMedication> eMeds = entryMedications.get(e.getId());
            Map<Long, EntryCustomSymptom> eCSymptoms = entryCustomSymptom.get(e.getId());

            // Outlook values above 0 are printed. A value of 1 is framed in SEVERE_COLOR and 3 in
            // NONE_COLOR; other values get no frame.
            if (e.overalloutlook > 0) {
                canvas.drawText(
                        e.getChartOverallOutlook(context),
                        sPadOffset,
                        getRowYEntryOffset(symptomOffset),
                        paint);
                if (e.overalloutlook == 1) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, symptomOffset);
                } else if (e.overalloutlook == 3) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, symptomOffset);
                }
            }

            entryYOffset = symptomOffset + 1;
            if (this.showSleep) {
                if (e.hrs != null) {
                    // Sleep hours print with Double.toString, so 7.5 prints as "7.5" starting 3
                    // points in. Values over 9.5, e.g. "10.0", start 1 point in, and a null value
                    // leaves the cell empty.
                    canvas.drawText(
                            Double.toString(e.hrs),
                            e.hrs > 9.5 ? lPadOffset : mPadOffset,
                            getRowYEntryOffset(entryYOffset),
                            paint);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showProductivity) {
                if (e.productivity > 0) {
                    canvas.drawText(e.getChartProductivity(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                // Productivity and motivation frame 1 as severe and 4 as none. The frame does not
                // depend on the value being printed.
                if (e.productivity == 1) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.productivity == 4) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showMotivation) {
                if (e.motivation > 0) {
                    canvas.drawText(e.getChartMotivation(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                if (e.motivation == 1) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.motivation == 4) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showLonely) {
                if (e.lonely > 0) {
                    canvas.drawText(e.getChartLonely(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                // For lonely, depressed, anxious, caffeine and alcohol the scale runs the other
                // way: 4 is framed as severe and 1 as none.
                if (e.lonely == 4) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.lonely == 1) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showDepressed) {
                if (e.depressed > 0) {
                    canvas.drawText(e.getChartDepressed(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                if (e.depressed == 4) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.depressed == 1) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showAnxious) {
                if (e.anxious > 0) {
                    canvas.drawText(e.getChartAnxious(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                if (e.anxious == 4) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.anxious == 1) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showFamily) {
                // These rows always draw the entry's chart text, without a value check.
                canvas.drawText(e.getChartFamily(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showNutrition) {
                canvas.drawText(e.getChartNutrition(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showOutdoors) {
                canvas.drawText(e.getChartOutdoors(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showExercise) {
                canvas.drawText(e.getChartExercise(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showHygeine) {
                canvas.drawText(e.getChartHygeine(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showChores) {
                canvas.drawText(e.getChartChores(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showSleepquality) {
                canvas.drawText(e.getChartSleepQuality(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showCaffeine) {
                if (e.caffeine > 0) {
                    canvas.drawText(e.getChartCaffeine(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                if (e.caffeine == 4) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.caffeine == 1) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showAlcohol) {
                if (e.alcohol > 0) {
                    canvas.drawText(e.getChartAlcohol(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }
                if (e.alcohol == 4) {
                    drawHighlightSquare(SEVERE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                } else if (e.alcohol == 1) {
                    drawHighlightSquare(NONE_COLOR, canvas, paint, sLeftOffset, sRightOffset, entryYOffset);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showMindfulness) {
                canvas.drawText(e.getChartMindfulness(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showTherapy) {
                canvas.drawText(e.getChartTherapy(context), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showNews) {
                // News and social media print values above 0 and are never framed.
                if (e.news > 0) {
                    canvas.drawText(e.getChartNews(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showSocialmedia) {
                if (e.socialmedia > 0) {
                    canvas.drawText(e.getChartSocialMedia(), sPadOffset, getRowYEntryOffset(entryYOffset), paint);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            if (this.showWeight) {
                if ((e.weight != null) && (e.weight > 0)) {
                    String s;
                    // Whole weights print without a decimal: 150.0 becomes "150" (3 characters, 3
                    // points in), while 150.5 stays "150.5" and starts 1 point in. Null or
                    // non-positive weights leave the cell empty.
                    if (e.weight % 1 == 0) {
                        s = Integer.toString(e.weight.intValue());
                    } else {
                        s = Double.toString(e.weight);
                    }
                    canvas.drawText(
                            s,
                            s.length() > 3 ? lPadOffset : mPadOffset,
                            getRowYEntryOffset(entryYOffset),
                            paint);
                }

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            /* Menstruation */
            if (this.showMenstrualCycle) {
                canvas.drawText(
                        e.getChartMens(context),
                        sPadOffset,
                        getRowYEntryOffset(entryYOffset),
                        paint);

                entryYOffset ++;
            } else {
                symptomCount ++;
            }

            /* Custom symptom logic */
            int counter = 1;
            String copy;
            for (CustomSymptom cs : availableCustomSymptoms) {
                // counter advances for every symptom within the budget, even when the entry has no
                // value for it, so each value lands on its label's row: symptom n goes to row
                // entryYOffset + n - 1.
                if (counter <= symptomCount) {
                    if (eCSymptoms != null) {
                        EntryCustomSymptom ecs = eCSymptoms.get(cs.getId());

                        if (ecs != null) {
                            // The chart text depends on the symptom's type, and the localized yes
                            // and no abbreviations are passed in for it.
                            copy = ecs.getChartValue(
                                    SymptomType.fromDbVal(cs.type),
                                    context.getString(R.string.yes_abbrev),
                                    context.getString(R.string.no_abbrev));

                            // Longer text starts further left: over 3 characters 1 point in, 3
                            // characters 3, 2 characters 6, and a single character 8.
                            canvas.drawText(copy,
                                    (copy.length() > 3 ? lPadOffset : (copy.length() > 2 ? mPadOffset : (copy.length() > 1 ? dPadOffset : sPadOffset))),
                                    getRowYEntryOffset(counter - 1 + entryYOffset),
                                    paint);
                        }
                    }
                    counter ++;
                }
            }
        }
    }

    /**
     * Writes medication values onto page 2 for the first MEDICATION_ROWS medications, in the same
     * row order as generateMedicationLabels. counter advances for each medication whether or not
     * the entry recorded it.
     */
    private void fillExtraMedicationsData () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();
        int day;

        int sLeftOffset;
        int lPadOffset;
        int mPadOffset;
        int dPadOffset;
        int sPadOffset;

        paint.setColor(ENTRY_COLOR);
        paint.setTextSize(ENTRY_FONT_SIZE);

        // Loop through data to create the fields.
        for (String dayKey : entries.keySet()) {
            EntryV2 e = entries.get(dayKey);
            day = getDayPositionForMonthAndDay(dayKey);
            sLeftOffset = L_MARGIN + (LABEL_COLS * CELL_WIDE) + ((day - 1) * CELL_WIDE);
            lPadOffset = sLeftOffset + L_ENTRY_CELL_PAD;
            mPadOffset = sLeftOffset + M_ENTRY_CELL_PAD;
            dPadOffset = sLeftOffset + D_ENTRY_CELL_PAD;
            sPadOffset = sLeftOffset + S_ENTRY_CELL_PAD;

            Map<Long, EntryMedication> eMeds = entryMedications.get(e.getId());
            String copy;

            /* Medication logic */
            int counter = 1;
            for (Medication medication : availableMedications) {
                if (counter <= MEDICATION_ROWS) {
                    if (eMeds != null) {
                        EntryMedication em = eMeds.get(medication.getId());

                        if (em != null) {
                            copy = em.getChartDoseTook();
                            // A took value of 1 prints "x", and 2 prints the dose text with
                            // length-based padding; any other value leaves the cell empty.
                            if (em.took == 1) {
                                canvas.drawText("x",
                                        sPadOffset,
                                        getRowYEntryOffset(counter, MEDICATION_ROWS),
                                        paint);
                            } else if (em.took == 2) {
                                canvas.drawText(copy,
                                        (copy.length() > 3 ? lPadOffset : (copy.length() > 2 ? mPadOffset : (copy.length() > 1 ? dPadOffset : sPadOffset))),
                                        getRowYEntryOffset(counter, MEDICATION_ROWS),
                                        paint);
                            }

                        }
                    }
                    counter ++;
                }
            }
        }
    }

    /**
     * Null gives an empty string. Strings over 22 characters keep their first 22 and gain "..", so
     * results are at most 24 characters long.
     */
    private String ellipsize (String longString) {
        return longString == null ? "" : (longString.length() > 22 ? longString.substring(0, 22) + ".." : longString);
    }

    /**
     * Puts a backslash before each parenthesis; null gives an empty string.
     */
    private String escapeText (String unescapedString) {
        return unescapedString == null ? "" : unescapedString.replace(")", "\\)").replace("(", "\\(");
    }

    /**
     * Draws the graph key across the top, the symptom and sleep axes, and the level and hour
     * labels on the left. Positions come from GRAPH_TOP and the Y value arrays.
     */
    private void generateGraphGrid () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();

        // Append the graph key
        int keyHeaderOffset = GRAPH_TOP - TEXT_BOT_PAD;
        int keyX;
        float savedStrokeWidth;

        /* Key starts three cells into the date grid */
        keyX = L_MARGIN + ((LABEL_COLS + 3) * CELL_WIDE);

        paint.setColor(LONELY_COLOR);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // Each key sample is an outlined 17 by 4 point bar centred on y 48, 4 points above
        // GRAPH_TOP.
        canvas.drawRect(keyX, keyHeaderOffset - BAR_PAD, keyX + KEY_BAR_LEN, keyHeaderOffset + BAR_PAD, paint);
        keyX += KEY_BAR_LEN + KEY_PAD;

        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(SUB_LABEL_FONT_SIZE);
        canvas.drawText(context.getString(R.string.e_lonely), keyX, GRAPH_TOP, paint);
        // The advance past each label uses a fixed character estimate (14, 13, 12 and 7
        // characters), not the measured width of the localized text.
        keyX += (KEY_LETTER_SPACE * 14) + KEY_SPACE;

        paint.setColor(DEPRESSED_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(keyX, keyHeaderOffset - BAR_PAD, keyX + KEY_BAR_LEN, keyHeaderOffset + BAR_PAD, paint);
        keyX += KEY_BAR_LEN + KEY_PAD;

        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(context.getString(R.string.e_depressed), keyX, GRAPH_TOP, paint);
        keyX += (KEY_LETTER_SPACE * 13 ) + KEY_SPACE;

        paint.setColor(PRODUCTIVITY_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(keyX, keyHeaderOffset - BAR_PAD, keyX + KEY_BAR_LEN, keyHeaderOffset + BAR_PAD, paint);
        keyX += KEY_BAR_LEN + KEY_PAD;

        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(context.getString(R.string.e_productivity), keyX, GRAPH_TOP, paint);
        keyX += (KEY_LETTER_SPACE * 12) + KEY_SPACE;

        paint.setColor(MOTIVATION_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(keyX, keyHeaderOffset - BAR_PAD, keyX + KEY_BAR_LEN, keyHeaderOffset + BAR_PAD, paint);
        keyX += KEY_BAR_LEN + KEY_PAD;

        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(context.getString(R.string.e_motivation), keyX, GRAPH_TOP, paint);
        keyX += (KEY_LETTER_SPACE * 7) + KEY_SPACE;

        paint.setColor(SLEEP_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        // Sleep uses a line sample instead of a bar; the stroke width is saved and restored around
        // it.
        savedStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(2);
        canvas.drawLine(keyX, keyHeaderOffset, keyX + KEY_BAR_LEN, keyHeaderOffset, paint);
        paint.setStrokeWidth(savedStrokeWidth);
        keyX += KEY_BAR_LEN + KEY_PAD;

        paint.setColor(GRID_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(context.getString(R.string.e_sleep), keyX, GRAPH_TOP, paint);

        /* Axes */
        canvas.drawLine(L_MARGIN + (LABEL_COLS * CELL_WIDE), SYMPTOM_Y_VALUES[0], PG_WIDE - R_MARGIN, SYMPTOM_Y_VALUES[0], paint);
        canvas.drawLine(L_MARGIN + (LABEL_COLS * CELL_WIDE), SYMPTOM_Y_VALUES[0], L_MARGIN + (LABEL_COLS * CELL_WIDE), SLEEP_Y_VALUES[9] + SUB_LABEL_FONT_SIZE, paint);

        /* Symptom level labels */
        paint.setTextAlign(Paint.Align.RIGHT);
        // Level labels are right-aligned 4 points left of the grid start, each on its level's y.
        canvas.drawText(context.getString(R.string.e_uncharted_label), L_MARGIN + (LABEL_COLS * CELL_WIDE) - KEY_PAD, SYMPTOM_Y_VALUES[0], paint);
        canvas.drawText(context.getString(R.string.e_none_label), L_MARGIN + (LABEL_COLS * CELL_WIDE) - KEY_PAD, SYMPTOM_Y_VALUES[1], paint);
        canvas.drawText(context.getString(R.string.e_mild_label), L_MARGIN + (LABEL_COLS * CELL_WIDE) - KEY_PAD, SYMPTOM_Y_VALUES[2], paint);
        canvas.drawText(context.getString(R.string.e_moderate_label), L_MARGIN + (LABEL_COLS * CELL_WIDE) - KEY_PAD, SYMPTOM_Y_VALUES[3], paint);
        canvas.drawText(context.getString(R.string.e_severe_label), L_MARGIN + (LABEL_COLS * CELL_WIDE) - KEY_PAD, SYMPTOM_Y_VALUES[4], paint);
        canvas.drawText(context.getString(R.string.e_symptoms_label), LABEL_COLS * CELL_WIDE, GRAPH_TOP, paint);

        /* Sleep hours labels */
        canvas.drawText("0h", L_MARGIN + 40, SLEEP_Y_VALUES[1], paint);
        canvas.drawText("3h", L_MARGIN + 40, SLEEP_Y_VALUES[2], paint);
        canvas.drawText("6h", L_MARGIN + 40, SLEEP_Y_VALUES[3], paint);
        canvas.drawText("9h", L_MARGIN + 40, SLEEP_Y_VALUES[4], paint);
        canvas.drawText("12h", L_MARGIN + 40, SLEEP_Y_VALUES[5], paint);
        canvas.drawText("15h", L_MARGIN + 40, SLEEP_Y_VALUES[6], paint);
        canvas.drawText("18h", L_MARGIN + 40, SLEEP_Y_VALUES[7], paint);
        canvas.drawText("21h", L_MARGIN + 40, SLEEP_Y_VALUES[8], paint);
        canvas.drawText("24h", L_MARGIN + 40, SLEEP_Y_VALUES[9], paint);
        canvas.drawText(context.getString(R.string.e_sleep).toLowerCase(), L_MARGIN + 40, GRAPH_TOP, paint);
    }

    /**
     * Draws day numbers below the graph axis, optional vertical guidelines, and a tick at every
     * column line.
     */
    private void generateGraphGuidelines () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = getPaintWithCorrectTypeface();
        int day = 1;
        /* Ensure that we do not loop more than a month */
        int maxCounter = 100;

        if (startDate30Days != null) {
            day = startDay;
            maxCounter = startMonthLength;
        }

        paint.setColor(GRID_COLOR);

        /* Date labels along the axis */
        for (int x = L_MARGIN + (LABEL_COLS * CELL_WIDE); x <= PG_WIDE - R_MARGIN; x += CELL_WIDE) {
            if (day > maxCounter) {
                day = 1;
            }

            // Only day 1 and multiples of 5 get a number, e.g. 1, 5, 10, 15.
            if (day == 1 || day % 5 == 0) {
                canvas.drawText(
                        Integer.toString(day),
                        x + (day < 9 ? ONE_NUM_CELL_PAD : TWO_NUM_CELL_PAD),
                        SYMPTOM_Y_VALUES[0] + SUB_LABEL_FONT_SIZE + BAR_PAD,
                        paint);
            }

            day++;
        }

        /* Vertical guidelines along each date */
        if (GUIDELINES) {
            // Guidelines start one column in, at each day's right edge.
            for (int x = L_MARGIN + (LABEL_COLS * CELL_WIDE) + CELL_WIDE; x <= PG_WIDE - R_MARGIN; x += CELL_WIDE) {
                canvas.drawLine(x, SLEEP_Y_VALUES[9], x, SYMPTOM_Y_VALUES[0], paint);
            }
        }

        /* Guideline ticks */
        for (int x = L_MARGIN + (LABEL_COLS * CELL_WIDE); x <= PG_WIDE - R_MARGIN; x += CELL_WIDE) {
            // Ticks reach 5 points above and below the axis.
            canvas.drawLine(x, SYMPTOM_Y_VALUES[0] - BAR_PAD - BAR_WIDE, x, SYMPTOM_Y_VALUES[0] + BAR_PAD + BAR_WIDE, paint);
        }
    }

    /* Symptom bar chart */
    private void fillGraphDataBars () {
        Canvas canvas = mCurrentPage.getCanvas();

        // Uses a plain Paint with a 1.3-point outline stroke; no text is drawn with it.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.3f);

        // Loop through data to create the fields.
        for (String dayKey : entries.keySet()) {
            int day;

            EntryV2 e = entries.get(dayKey);
            day = getDayPositionForMonthAndDay(dayKey);
            int leftOffset = L_MARGIN + (LABEL_COLS * CELL_WIDE) + ((day - 1) * CELL_WIDE);

            if (e == null) {
                continue;
            }

            if (e.lonely > 0) {
                paint.setColor(LONELY_COLOR);
                // Four 3-point bars per day rise from the axis at 262 to the level's y. Measured
                // from the column's left edge, lonely spans +1 to +4, depressed +6 to +9,
                // productivity +11 to +14 and motivation +16 to +19. Levels must be 1 to 4 to
                // index SYMPTOM_Y_VALUES, and 0 draws no bar.
                canvas.drawRect(leftOffset + 1, SYMPTOM_Y_VALUES[e.lonely], leftOffset + 1 + BAR_WIDE, SYMPTOM_Y_VALUES[0], paint);
            }

            if (e.depressed > 0) {
                paint.setColor(DEPRESSED_COLOR);
                canvas.drawRect(leftOffset + 2 + BAR_WIDE + 1, SYMPTOM_Y_VALUES[e.depressed], leftOffset + 2 + (BAR_WIDE * 2) + 1, SYMPTOM_Y_VALUES[0], paint);
            }

            if (e.productivity > 0) {
                paint.setColor(PRODUCTIVITY_COLOR);
                canvas.drawRect(leftOffset + 4 + (BAR_WIDE * 2) + 1, SYMPTOM_Y_VALUES[e.productivity], leftOffset + 4 + (BAR_WIDE * 3) + 1, SYMPTOM_Y_VALUES[0], paint);
            }

            if (e.motivation > 0) {
                paint.setColor(MOTIVATION_COLOR);
                canvas.drawRect(leftOffset + 6 + (BAR_WIDE * 3) + 1, SYMPTOM_Y_VALUES[e.motivation], leftOffset + 6 + (BAR_WIDE * 4) + 1, SYMPTOM_Y_VALUES[0], paint);
            }
        }

        /* Set back to 'Fill' */
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Connects sleep hours into a line, with a dot at each point. Days without hours get the index
     * 0 sentinel and receive neither a dot nor a line.
     */
    private void fillGraphSleepLine () {
        Canvas canvas = mCurrentPage.getCanvas();
        Paint paint = new Paint();
        int x1Offset;
        int y1Offset;
        int x2Offset;
        int y2Offset;
        Integer prevPoint = null;

        paint.setColor(SLEEP_COLOR);
        paint.setStrokeWidth(2);

        // Loop through data to create the fields.
        for (String dayKey : entries.keySet()) {
            int day;

            EntryV2 e = entries.get(dayKey);
            day = getDayPositionForMonthAndDay(dayKey);

            // x1 is the centre of the column left of the current day, and x2 is the current day's
            // centre, 10 points in from its left edge (21 / 2 in integer division).
            x1Offset = (L_MARGIN + (LABEL_COLS * CELL_WIDE) + ((day - 2) * CELL_WIDE)) + (CELL_WIDE / 2);
            x2Offset = (L_MARGIN + (LABEL_COLS * CELL_WIDE) + ((day - 1) * CELL_WIDE)) + (CELL_WIDE / 2);

            if (e != null && e.hrs != null) {
                // The cast result is 241 + (-168 / 24 = -7) * hours: 8 hours gives 185 and 24
                // hours gives 73. Integer division makes the slope exactly 7 points per hour.
                y2Offset = SLEEP_Y_VALUES[1] + (int) ((SLEEP_HEIGHT / 24) * e.hrs);
            } else {
                y2Offset = SLEEP_Y_VALUES[0];
            }

            /* The first entry only provides the starting point */
            if (prevPoint == null) {
                // The first entry visited only sets prevPoint, the height the next segment starts
                // from; prevPoint then follows the map's iteration.
                prevPoint = y2Offset;
                continue;
            }

            y1Offset = prevPoint;
            // A segment is drawn only when both ends have data, so a day without hours breaks the
            // line.
            if (y1Offset != SLEEP_Y_VALUES[0] && y2Offset != SLEEP_Y_VALUES[0]) {
                canvas.drawLine(x1Offset, y1Offset, x2Offset, y2Offset, paint);
            }

            if (y1Offset != SLEEP_Y_VALUES[0]) {
                canvas.drawCircle(x1Offset, y1Offset, 2.3f, paint);
            }
            if (y2Offset != SLEEP_Y_VALUES[0]) {
                canvas.drawCircle(x2Offset, y2Offset, 2.3f, paint);
            }

            prevPoint = y2Offset;
        }
    }

    /**
     * Turns a "month-day" key into a 1-based grid column. Month mode uses the day as is. In 30-day
     * mode a day in the start month counts from startDay, and any other month continues after the
     * start month's last day. With a start day of 20 in a 31-day month, day 20 is column 1 and day
     * 5 of the next month is 31 - 20 + 1 + 5 = 17.
     */
    private int getDayPositionForMonthAndDay (String dayKey) {
        String[] parts = dayKey.split("-");
        int storedMonth = Integer.parseInt(parts[0]);
        int storedDay = Integer.parseInt(parts[1]);
        int day;

        if (this.month != null) {
            day = storedDay;
        } else {
            if (storedMonth == startMonth) {
                day = (storedDay - startDay) + 1;
            } else {
                day = startMonthLength - startDay + 1 + storedDay;
            }
        }

        return day;
    }

    /**
     * Month mode returns the chosen month and year. 30-day mode returns the current month and
     * year, prefixed with the start month's name and " - " when the span began in a different
     * month.
     */
    private String getFormattedDate () {
        if (this.month != null) {
            return dateDialogFormat.format(this.month);
        } else {
            Calendar cal = Calendar.getInstance();
            String formatted = dateDialogFormat.format(cal.getTime());

            int currentMonth = cal.get(Calendar.MONTH);
            cal.setTime(startDate30Days);
            if (cal.get(Calendar.MONTH) != currentMonth) {
                return dateMonthFormat.format(startDate30Days) + formatted;
            } else {
                return formatted;
            }
        }
    }

    /**
     * The one-argument forms use the 26-row grid of page 1.
     */
    private int getRowYLabelOffset(int row) {
        return getRowYLabelOffset(row, GRID_ROWS);
    }

    private int getRowYEntryOffset(int row) {
        return getRowYEntryOffset(row, GRID_ROWS);
    }

    /**
     * Outlines a cell in the given color, inset 2.5 points on each side. The row's value baseline
     * plus 6 is its lower line and 21 less is its upper line, so row 1 draws from y 33.5 to 49.5.
     * The caller's color is restored and the style reset to fill, but the stroke width stays at 2.
     */
    private void drawHighlightSquare (int color, Canvas canvas, Paint paint, int sLeftOffset, int sRightOffset, int row) {
        int old = paint.getColor();
        paint.setStrokeWidth(2);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(
                sLeftOffset + 2.5f,
                getRowYEntryOffset(row) + ENTRY_BOT_PAD - CELL_HIGH + 2.5f,
                sRightOffset - 2.5f,
                getRowYEntryOffset(row) + ENTRY_BOT_PAD - 2.5f,
                paint);
        paint.setColor(old);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns a new Paint on each call, so color, size and alignment changes stay local to the
     * caller; only the typeface is shared.
     */
    private Paint getPaintWithCorrectTypeface () {
        Paint p = new Paint();

        // The typeface asset is chosen once from the current locale's language and cached for
        // later calls.
        if (this.mTypeface == null) {
            Configuration configuration = this.context.getResources().getConfiguration();

            // Language code ko selects one bundled font asset; every other language uses another.
            if (configuration.locale.getLanguage().equalsIgnoreCase("ko") || configuration.locale.getLanguage().equalsIgnoreCase("ko_kr")) {
                this.mTypeface= Typeface.createFromAsset(this.context.getAssets(), "fonts/NanumGothic.ttf");
            } else {
                this.mTypeface= Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSansEmoji.ttf");
            }
        }

        p.setTypeface(this.mTypeface);
        // Turns on linear text scaling and subpixel glyph positioning.
        p.setLinearText(true);
        p.setSubpixelText(true);

        return p;
    }

    /**
     * Baseline for a value in row r of a grid with gridRow rows: 577 - (gridRow - r) * 21 - 6. Row
     * 1 of 26 gives 46, and row 26 gives 571.
     */
    private int getRowYEntryOffset (int row, int gridRow) {
        return PG_HIGH - BOT_GRID_MARGIN - ((gridRow - row) * CELL_HIGH) - ENTRY_BOT_PAD;
    }

    /**
     * Same as the value baseline, but only 4 points above the row's lower line: row 1 of 26 gives
     * 48, and row 1 of 25 gives 69.
     */
    private int getRowYLabelOffset (int row, int gridRow) {
        return PG_HIGH - BOT_GRID_MARGIN - ((gridRow - row) * CELL_HIGH) - TEXT_BOT_PAD;
    }
}
