/*
 * Robolectric tests that drive MainActivity's calendar, graph and overview-chart screens from
 * saved entries and settings. Each test saves EntryV2 rows dated relative to the real current day,
 * starts the app through AppRun, and moves the view pager to a tab. It then reads back what was
 * drawn: cell dots and borders, round rects on chart canvases, legend rows, and the JavaScript
 * call the chart page receives. The "screens" helpers find fragments and views. The "what a
 * drawable puts on screen" helpers turn a drawable's draw calls, recorded by the legacy shadow
 * canvas, into counts and colours. Because dates come from the clock, some checks adjust when a
 * day falls outside the current month.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garneza.wellness.fragments.CalendarFragment;
import com.garneza.wellness.fragments.GraphFragment;
import com.garneza.wellness.fragments.MainNavFragment;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.SymptomType;
import com.garneza.wellness.services.JournalFragmentService;
import com.garneza.wellness.util.DateUtil;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.GraphHandler;
import com.garneza.wellness.util.PreferencesUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LEGACY graphics mode gives each Canvas a ShadowLegacyCanvas that records draw calls with their
 * paints, which the drawing helpers below read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CalendarGraphTest {

    /**
     * The Robolectric application that AppRun starts the activity in; settings written through it
     * go to its default shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // ---- data the run makes ----

    private static Calendar daysAgo(int days) {
        // Keeps the current time of day; a negative argument goes forward, so daysAgo(-1) is
        // tomorrow.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return cal;
    }

    private static Calendar fifteenthOfLastMonth() {
        Calendar cal = Calendar.getInstance();
        // Day 15 is set before the month is moved back, giving the 15th of the previous month,
        // e.g. the 15th of February when run in March. That day exists in every month.
        cal.set(Calendar.DAY_OF_MONTH, 15);
        cal.add(Calendar.MONTH, -1);
        return cal;
    }

    private static EntryV2 entry(Calendar day, int outlook) {
        EntryV2 entry = new EntryV2();
        // Entries are keyed by the day's yyyy-MM-dd text, the same form DateUtil produces for
        // lookups.
        entry.date = DateUtil.cleanDate(day.getTime());
        entry.overalloutlook = outlook;
        // Saved here already, so callers that set more fields afterwards save a second time.
        entry.save();
        return entry;
    }

    private void setting(String key, boolean value) {
        // commit writes synchronously, so the value is in place before the next AppRun.start reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    // ---- screens ----

    private static ViewPager pager(MainActivity activity) {
        // Tabs by index, as the tests assert: 0 journal, 1 calendar, 2 graph, 3 support.
        return activity.findViewById(R.id.viewpager);
    }

    private static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // The tab fragments are children of the MainNavFragment in main_fragment_area.
        MainNavFragment nav = (MainNavFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_area);
        // Returns the first child of the wanted class, or null when the pager has not created that
        // tab.
        for (Fragment f : nav.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static CaldroidFragment openCalendar(MainActivity activity) {
        // Idling lets the pager's fragment transactions finish before the Caldroid fragment is
        // looked up.
        pager(activity).setCurrentItem(1);
        AppRun.idle();
        // The Caldroid fragment sits inside CalendarFragment's child manager, under R.id.cal.
        return (CaldroidFragment) tab(activity, CalendarFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.cal);
    }

    /** The cell of the month on screen that shows the given day. */
    private static View cell(CaldroidFragment calendar, Calendar day) {
        // Caldroid pages through a fixed ring of NUMBER_OF_PAGES fragments, so the virtual
        // position modulo that count picks the page on screen.
        DateGridFragment page = calendar.getFragments()
                .get(calendar.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES);
        // Entry i of this list is the day that grid item i shows.
        List<DateTime> days = page.getGridAdapter().getDatetimeList();
        String wanted = DateUtil.cleanDate(day.getTime());
        for (int i = 0; i < days.size(); i++) {
            // date4j's YYYY-MM-DD pattern yields the same text as cleanDate's yyyy-MM-dd, so the
            // two compare directly.
            if (days.get(i).format("YYYY-MM-DD").equals(wanted)) {
                // Relies on grid child i being the view for list item i.
                return page.getGridView().getChildAt(i);
            }
        }
        // Reached when the day is not on the page shown, e.g. a day of last month while this month
        // is displayed.
        throw new AssertionError("no cell for " + wanted);
    }

    private static void click(View cell) {
        // performItemClick goes through the grid's item-click listener, as a tap on that cell
        // would; the position also serves as the id.
        GridView grid = (GridView) cell.getParent();
        int position = grid.indexOfChild(cell);
        grid.performItemClick(cell, position, position);
        AppRun.idle();
    }

    private static void press(View button) {
        // Idling afterwards runs whatever the click posted to the main looper.
        button.performClick();
        AppRun.idle();
    }

    /** Opens the overview chart dialog for this month and returns its page. */
    private static WebView overview(MainActivity activity) {
        // Opens the overview chart for the current date; the dialog is then found under the tag
        // "overview".
        new FragmentUtil(activity.getSupportFragmentManager())
                .showOverviewGraphDialogFragment(Calendar.getInstance().getTime());
        AppRun.idle();
        DialogFragment overview = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("overview");
        // Checked first so a dialog that never showed fails here, not as a null web view.
        assertTrue(overview.getDialog().isShowing());
        return overview.getDialog().findViewById(R.id.graphWV);
    }

    /** What the page gets when its script asks the app for the data. */
    private static String gotGraph(WebView page) {
        ((GraphHandler) shadowOf(page).getJavascriptInterface("graphHandler")).loadGraph();
        AppRun.idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    private static GraphFragment openGraph(MainActivity activity) {
        // Tab 2 is the graph tab.
        pager(activity).setCurrentItem(2);
        AppRun.idle();
        return tab(activity, GraphFragment.class);
    }

    // ---- what a drawable puts on screen ----

    private static ShadowLegacyCanvas draw(Drawable drawable) {
        // Both drawing helpers use the same 780 by 600 area, so coordinates and counts stay
        // comparable.
        Canvas canvas = new Canvas(Bitmap.createBitmap(780, 600, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 780, 600);
        // getCurrent draws the child a state or level drawable currently shows, not the container.
        drawable.getCurrent().draw(canvas);
        return Shadow.extract(canvas);
    }

    /** Bars, dots and pills drawn, counted by colour (0 counts all). */
    private static int marks(Drawable drawable, int color) {
        ShadowLegacyCanvas canvas = draw(drawable);
        int count = 0;
        // Counts every recorded round rect when color is 0; otherwise only those whose paint has
        // exactly that colour.
        for (int i = 0; i < canvas.getRoundRectPaintHistoryCount(); i++) {
            if (color == 0 || canvas.getDrawnRoundRect(i).paint.getColor() == color) {
                count++;
            }
        }
        return count;
    }

    private static int marks(View chart, int color) {
        // Each chart is an ImageView whose drawable does the plotting.
        return marks(((ImageView) chart).getDrawable(), color);
    }

    /** The colour a chart fills its background with. */
    private static int background(View chart) {
        int[] color = new int[1];
        // An overridden drawColor captures the fill instead of the shadow. The last call wins, and
        // the result stays 0 if drawColor is never called.
        Canvas canvas = new Canvas(Bitmap.createBitmap(780, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawColor(int fill) {
                color[0] = fill;
            }
        };
        Drawable drawable = ((ImageView) chart).getDrawable();
        drawable.setBounds(0, 0, 780, 600);
        drawable.draw(canvas);
        return color[0];
    }

    /** Colour of the outlook dot of a day cell, or 0 when it has none. */
    private static int dot(View cell) {
        // The first circle drawn on a day cell's background is its outlook dot.
        ShadowLegacyCanvas canvas = draw(cell.getBackground());
        return canvas.getCirclePaintHistoryCount() == 0 ? 0 : canvas.getDrawnCircle(0).paint.getColor();
    }

    /** Colour of the border of a day cell, or 0 when it has none. */
    private static int border(View cell) {
        ShadowLegacyCanvas canvas = draw(cell.getBackground());
        // The first line drawn on the background gives the border colour.
        return canvas.getLinePaintHistoryCount() == 0 ? 0 : canvas.getDrawnLine(0).paint.getColor();
    }

    private int color(int id) {
        return context.getColor(id);
    }

    /** The rows of the calendar legend: each word with the colour of the mark beside it. */
    private static Map<String, Integer> legend(View view) {
        Map<String, Integer> rows = new HashMap<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A legend row is a group of exactly two children whose first has a background tint.
            // The second child's text is mapped to that tint, and the recursion below finds rows
            // nested at any depth. A repeated word keeps the last colour found.
            View mark = group.getChildAt(0);
            if (group.getChildCount() == 2 && mark.getBackgroundTintList() != null) {
                rows.put(((TextView) group.getChildAt(1)).getText().toString(),
                        mark.getBackgroundTintList().getDefaultColor());
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                rows.putAll(legend(group.getChildAt(i)));
            }
        }
        return rows;
    }

    private Map<String, Integer> legendOf(int negative, int neutral, int positive, int today) {
        // The open-day row is expected in the same colour as negative, whatever the theme.
        return Map.of(context.getString(R.string.negative), color(negative),
                context.getString(R.string.neutral), color(neutral),
                context.getString(R.string.positive), color(positive),
                context.getString(R.string.layout_legend_today), color(today),
                context.getString(R.string.layout_legend_open_day), color(negative));
    }

    private static String month(Calendar cal) {
        // Month and year in the default locale, the same form the calendar title and graph
        // indicator are compared with.
        return new SimpleDateFormat("MMMM yyyy").format(cal.getTime());
    }

    // ---- jobs ----

    @Test
    public void calendarMarksDaysAndPickingOneOpensItInTheJournal() {
        // Outlook 3 shows as the colorSevere dot, which the legend below labels positive.
        Calendar twoDaysAgo = daysAgo(2);
        entry(twoDaysAgo, 3);
        MainActivity activity = AppRun.start();
        CaldroidFragment calendar = openCalendar(activity);

        assertEquals(month(Calendar.getInstance()), calendar.getMonthTitleTextView().getText().toString());
        // The right arrow is disabled on the current month, so no later month can be shown.
        assertFalse(calendar.getRightArrowButton().isEnabled());
        // On the first or second of a month, two days ago lies in the previous month, so the
        // calendar steps back to bring that cell onto the page.
        if (twoDaysAgo.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            press(calendar.getLeftArrowButton());
        }
        assertEquals(color(R.color.colorSevere), dot(cell(calendar, twoDaysAgo)));
        // Today's cell has the colorStatus border; the entry's day has none until it has been
        // opened.
        assertEquals(color(R.color.colorStatus), border(cell(calendar, Calendar.getInstance())));
        assertEquals(0, border(cell(calendar, twoDaysAgo)));

        // Tomorrow is in the future; picking it leaves the pager on the calendar tab.
        click(cell(calendar, daysAgo(-1)));
        assertEquals(1, pager(activity).getCurrentItem());

        // Picking a past day switches to the journal tab and loads that day's entry, with the date
        // shown as "EEE, MMM d".
        click(cell(calendar, twoDaysAgo));
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals(DateUtil.cleanDate(twoDaysAgo.getTime()), JournalFragmentService.getCurrentEntry().date);
        assertEquals(new SimpleDateFormat("EEE, MMM d").format(twoDaysAgo.getTime()),
                ((TextView) activity.findViewById(R.id.date_indicator)).getText().toString());

        // After the day has been opened in the journal, its cell carries a colorNone border.
        calendar = openCalendar(activity);
        assertEquals(color(R.color.colorNone), border(cell(calendar, twoDaysAgo)));

        View calendarTab = tab(activity, CalendarFragment.class).getView();
        // info_launcher shows the legend as a dialog tagged "information" in CalendarFragment's
        // child manager.
        press(calendarTab.findViewById(R.id.info_launcher));
        DialogFragment legend = (DialogFragment) tab(activity, CalendarFragment.class)
                .getChildFragmentManager().findFragmentByTag("information");
        // Default theme: negative colorNone, neutral colorModerate, positive colorSevere, today
        // colorStatus.
        assertEquals(legendOf(R.color.colorNone, R.color.colorModerate, R.color.colorSevere, R.color.colorStatus),
                legend(legend.getDialog().getWindow().getDecorView()));
        legend.dismiss();

        // graph_launcher moves the pager to the graph tab.
        press(calendarTab.findViewById(R.id.graph_launcher));
        assertEquals(2, pager(activity).getCurrentItem());
    }

    @Test
    public void graphTabDrawsSavedEntriesForLast30DaysAndEachMonth() {
        // Eight hours of sleep and productivity 4 today; entry() already saved the row, so it is
        // saved again with these fields.
        EntryV2 today = entry(Calendar.getInstance(), 2);
        today.hrs = 8.0;
        today.productivity = 4;
        today.save();
        // Productivity 2 on last month's 15th, drawn in colorMild on that month's chart below.
        EntryV2 lastMonth = entry(fifteenthOfLastMonth(), 2);
        lastMonth.productivity = 2;
        lastMonth.save();
        MainActivity activity = AppRun.start();
        View graph = openGraph(activity).getView();
        TextView indicator = graph.findViewById(R.id.month_indicator);
        View next = graph.findViewById(R.id.month_next);
        View sleep = graph.findViewById(R.id.sleep_graph_fragment_container);
        View lowHigh = graph.findViewById(R.id.low_high_graph_fragment_container);

        // The graph opens on the last 30 days, and there is no later range to step to.
        assertEquals(activity.getString(R.string.graph_last_30_days), indicator.getText().toString());
        assertFalse(next.isEnabled());
        // Today's eight hours make a single colorYes sleep bar.
        assertEquals(1, marks(sleep, color(R.color.colorYes)));
        // Only colorSevere marks are counted, so last month's mild-coloured entry stays out of
        // this count even when it falls inside the 30 days.
        assertEquals(1, marks(lowHigh, color(R.color.colorSevere)));
        // The weight and menstrual charts are hidden while their settings are left unset.
        assertEquals(View.GONE, graph.findViewById(R.id.weight_graph_fragment_container).getVisibility());
        assertEquals(View.GONE, graph.findViewById(R.id.menstrual_graph_fragment_container).getVisibility());

        // The first step back goes from the last 30 days to the current calendar month and enables
        // the next button.
        press(graph.findViewById(R.id.month_prev));
        assertEquals(month(Calendar.getInstance()), indicator.getText().toString());
        assertTrue(next.isEnabled());
        assertEquals(1, marks(lowHigh, color(R.color.colorSevere)));
        // Last month's entry is not part of this month, so no mild mark appears.
        assertEquals(0, marks(lowHigh, color(R.color.colorMild)));

        // The second step back shows last month: its productivity-2 entry is mild, and it has no
        // sleep hours, so no sleep marks at all.
        press(graph.findViewById(R.id.month_prev));
        assertEquals(month(fifteenthOfLastMonth()), indicator.getText().toString());
        assertEquals(0, marks(lowHigh, color(R.color.colorSevere)));
        assertEquals(1, marks(lowHigh, color(R.color.colorMild)));
        assertEquals(0, marks(sleep, 0));

        // Next steps forward through the current month back to the last 30 days, where next is
        // disabled again.
        press(next);
        assertEquals(month(Calendar.getInstance()), indicator.getText().toString());
        press(next);
        assertEquals(activity.getString(R.string.graph_last_30_days), indicator.getText().toString());
        assertFalse(next.isEnabled());
        assertEquals(1, marks(sleep, color(R.color.colorYes)));
    }

    @Test
    public void patronPromptComesOnceAndLeadsToSupportTab() {
        // Four recent days with outlook 2 are enough for the patron prompt, as the rule test
        // further down shows.
        for (int day = 1; day <= 4; day++) {
            entry(daysAgo(day), 2);
        }
        MainActivity activity = AppRun.start();
        // Opening the graph tab shows the prompt as a dialog tagged "patron" in the graph
        // fragment's child manager.
        DialogFragment prompt = (DialogFragment) openGraph(activity).getChildFragmentManager()
                .findFragmentByTag("patron");
        ((AlertDialog) prompt.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The positive button leads to the support tab at index 3.
        assertEquals(3, pager(activity).getCurrentItem());
        assertEquals(activity.getString(R.string.nav_support), pager(activity).getAdapter().getPageTitle(3));

        // A second start in the same run shows no prompt, because the first showing is remembered.
        MainActivity again = AppRun.start();
        assertNull(openGraph(again).getChildFragmentManager().findFragmentByTag("patron"));
    }

    @Test
    public void overviewChartPageGetsTheSeriesOfSavedEntries() throws Exception {
        // Today: lonely 3 and 7.5 hours of sleep; last month's 15th: lonely 2.
        EntryV2 today = entry(Calendar.getInstance(), 2);
        today.lonely = 3;
        today.hrs = 7.5;
        today.save();
        EntryV2 lastMonth = entry(fifteenthOfLastMonth(), 2);
        lastMonth.lonely = 2;
        lastMonth.save();
        MainActivity activity = AppRun.start();

        WebView page = overview(activity);
        String url = shadowOf(page).getLastLoadedUrl();
        // The chart is the dynamic.html page from the app's flot assets.
        assertEquals("file:///android_asset/flot/html/dynamic.html", url);

        String html = asset(activity, url.substring("file:///android_asset/".length()));
        assertTrue(html.contains("graphHandler.loadGraph()"));
        assertTrue(html.contains("function GotGraph(options, data1, data2, data3, label1, label2, label3, customPoints)"));
        // Each script src of the form "../name" resolves from flot/html to flot/name. Exactly two
        // are expected, and both must be non-empty assets.
        Matcher script = Pattern.compile("<script src=\"\\.\\./([^\"]+)\"").matcher(html);
        int scripts = 0;
        for (; script.find(); scripts++) {
            assertFalse(asset(activity, "flot/" + script.group(1)).isEmpty());
        }
        assertEquals(2, scripts);

        // Triggers loadGraph as the page would and returns the javascript: URL it produced.
        String call = gotGraph(page);
        assertTrue(call.startsWith("javascript:GotGraph({yaxes:"));
        // Each month's series object starts with "{dep:", so splitting gives the options prefix
        // plus three months, newest first.
        String[] months = call.split(",\\{dep:");
        assertEquals(4, months.length);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Lonely 3 is plotted at x = day - 0.5, e.g. "[9.5,3]" on the 10th; its label sits in the
        // dep series, before ",elev:".
        assertTrue(months[1].contains("[" + (day - 0.5) + ",3]"));
        assertTrue(months[1].split(",elev:")[0].contains("label:'" + activity.getString(R.string.e_lonely) + "'"));
        // The 7.5 hours appear in the hrs series as the point [day,2.0].
        assertTrue(months[1].contains("hrs:{data:[") && months[1].contains("[" + day + ",2.0]"));
        // Last month's lonely 2 on the 15th appears at x = 14.5, and only in the second month's
        // object.
        assertTrue(months[2].contains("[14.5,2]"));
        assertFalse(months[1].contains("[14.5,2]"));
        // The call ends with the three month labels, newest first, and an empty list of custom
        // points, since no custom symptoms exist.
        assertTrue(months[3].endsWith(",'" + month(Calendar.getInstance()) + "','"
                + month(fifteenthOfLastMonth()) + "','" + month(monthsAgo(2)) + "',[])"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void calendarArrowsStepBackAndStopAtThisMonth() {
        // Outlook 1 on last month's 15th; its dot is expected in colorNone, the negative colour.
        entry(fifteenthOfLastMonth(), 1);
        MainActivity activity = AppRun.start();
        CaldroidFragment calendar = openCalendar(activity);

        press(calendar.getLeftArrowButton());
        assertEquals(month(fifteenthOfLastMonth()), calendar.getMonthTitleTextView().getText().toString());
        // Once on an earlier month, the right arrow is enabled again.
        assertTrue(calendar.getRightArrowButton().isEnabled());
        assertEquals(color(R.color.colorNone), dot(cell(calendar, fifteenthOfLastMonth())));

        // Stepping right returns to the current month, where the arrow is disabled once more.
        press(calendar.getRightArrowButton());
        assertEquals(month(Calendar.getInstance()), calendar.getMonthTitleTextView().getText().toString());
        assertFalse(calendar.getRightArrowButton().isEnabled());
    }

    @Test
    public void calendarTakesDarkOrContrastTheme() {
        entry(Calendar.getInstance(), 3);
        // Dark and colorblind are both on; the dark style and the inverse colours win.
        setting(PreferencesUtil.DARK_THEME, true);
        setting(PreferencesUtil.COLORBLIND_THEME, true);
        MainActivity activity = AppRun.start();
        CaldroidFragment calendar = openCalendar(activity);
        // The Caldroid style arrives through the fragment's THEME_RESOURCE argument.
        assertEquals(R.style.CaldroidCustomDark, calendar.getArguments().getInt(CaldroidFragment.THEME_RESOURCE));
        assertEquals(color(R.color.colorTextInverse), calendar.getMonthTitleTextView().getCurrentTextColor());
        assertEquals(color(R.color.colorSevereInverse), dot(cell(calendar, Calendar.getInstance())));
        assertEquals(color(R.color.colorStatusInverse), border(cell(calendar, Calendar.getInstance())));

        // With dark off but colorblind still on, the calendar takes the default style with
        // contrast colours, today's border becoming colorYesContrast.
        setting(PreferencesUtil.DARK_THEME, false);
        activity = AppRun.start();
        calendar = openCalendar(activity);
        assertEquals(R.style.CaldroidDefault, calendar.getArguments().getInt(CaldroidFragment.THEME_RESOURCE));
        assertEquals(color(R.color.colorText), calendar.getMonthTitleTextView().getCurrentTextColor());
        assertEquals(color(R.color.colorSevereContrast), dot(cell(calendar, Calendar.getInstance())));
        assertEquals(color(R.color.colorYesContrast), border(cell(calendar, Calendar.getInstance())));
        press(tab(activity, CalendarFragment.class).getView().findViewById(R.id.info_launcher));
        DialogFragment legend = (DialogFragment) tab(activity, CalendarFragment.class)
                .getChildFragmentManager().findFragmentByTag("information");
        assertEquals(legendOf(R.color.colorNoneContrast, R.color.colorModerateContrast, R.color.colorSevereContrast,
                R.color.colorYesContrast), legend(legend.getDialog().getWindow().getDecorView()));
    }

    @Test
    public void graphChartsFollowTheirSettingsAndTheme() {
        // Two numeric symptoms: Pain gets a value of 5 today, while Mood, saved later, gets none.
        CustomSymptom pain = new CustomSymptom();
        pain.name = "Pain";
        pain.setType(SymptomType.NUMBER);
        pain.save();
        // A medication taken today gives the medications chart one bar.
        Medication med = new Medication();
        med.name = "Med";
        med.dose = 10;
        med.units = "mg";
        med.save();
        EntryV2 today = entry(Calendar.getInstance(), 2);
        today.hrs = 7.0;
        today.weight = 70.0;
        today.mens = 2;
        today.save();
        EntryCustomSymptom painToday = new EntryCustomSymptom();
        painToday.entry = today.getId();
        painToday.symptom = pain.getId();
        painToday.value = 5.0;
        painToday.save();
        CustomSymptom mood = new CustomSymptom();
        mood.name = "Mood";
        mood.setType(SymptomType.NUMBER);
        mood.save();
        EntryMedication took = new EntryMedication();
        took.entry = today.getId();
        took.medication = med.getId();
        took.took = 2;
        took.save();
        // Sleep off, weight and menstrual on, every yes/no item off, and dark with colorblind, so
        // every chart uses the inverse colours.
        setting(PreferencesUtil.SHOW_SLEEP, false);
        setting(PreferencesUtil.SHOW_WEIGHT, true);
        setting(PreferencesUtil.SHOW_MENSTRUAL, true);
        setting(PreferencesUtil.DARK_THEME, true);
        setting(PreferencesUtil.COLORBLIND_THEME, true);
        for (String yesNo : new String[] {PreferencesUtil.SHOW_THER, PreferencesUtil.SHOW_SLEEPQUALITY,
                PreferencesUtil.SHOW_NUTRITION, PreferencesUtil.SHOW_OUTDOORS, PreferencesUtil.SHOW_EXERCISE,
                PreferencesUtil.SHOW_HYGEINE, PreferencesUtil.SHOW_FAMILY, PreferencesUtil.SHOW_MINDFULNESS,
                PreferencesUtil.SHOW_CHORES}) {
            setting(yesNo, false);
        }
        View graph = openGraph(AppRun.start()).getView();
        // Under the dark theme each chart's bar is expected in colorNoInverse.
        int bars = color(R.color.colorNoInverse);
        assertEquals(View.GONE, graph.findViewById(R.id.sleep_graph_fragment_container).getVisibility());
        // With all its items off, the yes/no chart is hidden.
        assertEquals(View.GONE, graph.findViewById(R.id.yes_no_graph_fragment_container).getVisibility());
        View weight = graph.findViewById(R.id.weight_graph_fragment_container);
        View menstrual = graph.findViewById(R.id.menstrual_graph_fragment_container);
        assertEquals(View.VISIBLE, weight.getVisibility());
        assertEquals(View.VISIBLE, menstrual.getVisibility());
        assertEquals(1, marks(weight, bars));
        assertEquals(1, marks(menstrual, bars));
        assertEquals(1, marks(graph.findViewById(R.id.medications_graph_fragment_container), bars));
        LinearLayout numbers = graph.findViewById(R.id.custom_numbers_graph_fragment_container);
        // One chart per numeric symptom, including Mood, which has no value. Only the first child
        // is checked for a bar, and both must fill the same background.
        assertEquals(2, numbers.getChildCount());
        assertEquals(1, marks(numbers.getChildAt(0), bars));
        assertEquals(background(numbers.getChildAt(0)), background(numbers.getChildAt(1)));

        // Turning one yes/no item on shows that chart again at the next redraw.
        setting(PreferencesUtil.SHOW_THER, true);
        // Stepping back a month redraws the charts, which picks up the changed setting.
        press(graph.findViewById(R.id.month_prev));
        assertEquals(View.VISIBLE, graph.findViewById(R.id.yes_no_graph_fragment_container).getVisibility());

        // Dark off and colorblind on: the weight bar is drawn in colorYesContrast after a fresh
        // start.
        setting(PreferencesUtil.DARK_THEME, false);
        graph = openGraph(AppRun.start()).getView();
        assertEquals(1, marks(graph.findViewById(R.id.weight_graph_fragment_container),
                color(R.color.colorYesContrast)));
    }

    @Test
    public void patronPromptNeedsFourDaysWithOutlookAndNeverAPatron() {
        // Three days with outlook 1, one with outlook 0 and one 70 days back; these five entries
        // are not enough to prompt.
        for (int day = 1; day <= 3; day++) {
            entry(daysAgo(day), 1);
        }
        entry(daysAgo(4), 0);
        entry(daysAgo(70), 2);
        assertFalse(PreferencesUtil.shouldDisplayPatronDialog(context));

        // A fifth recent day with outlook 3 adds a qualifying day, but a patron is still never
        // prompted.
        entry(daysAgo(5), 3);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PreferencesUtil.IS_PATRON, true).commit();
        assertFalse(PreferencesUtil.shouldDisplayPatronDialog(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PreferencesUtil.IS_PATRON, false).commit();
        // The first call after patronage is cleared returns true, and the next returns false: the
        // prompt comes once.
        assertTrue(PreferencesUtil.shouldDisplayPatronDialog(context));
        assertFalse(PreferencesUtil.shouldDisplayPatronDialog(context));
    }

    @Test
    public void overviewSeriesPlaceYesNoAndCustomPointsAndEscapeNames() throws Exception {
        CustomSymptom walk = new CustomSymptom();
        // The apostrophe and percent sign check how names are escaped in the JavaScript call.
        walk.name = "Mom's 100% walk";
        walk.setType(SymptomType.BOOLEAN);
        walk.save();
        CustomSymptom stress = new CustomSymptom();
        stress.name = "Stress";
        stress.setType(SymptomType.CHOICE);
        stress.save();
        // Family 2, nutrition 1 and mens 2 today; walk is recorded as 2.0 and stress as 3.0.
        EntryV2 today = entry(Calendar.getInstance(), 2);
        today.family = 2;
        today.nutrition = 1;
        today.mens = 2;
        today.save();
        for (Object[] value : new Object[][] {{walk, 2.0}, {stress, 3.0}}) {
            EntryCustomSymptom recorded = new EntryCustomSymptom();
            recorded.entry = today.getId();
            recorded.symptom = ((CustomSymptom) value[0]).getId();
            recorded.value = (Double) value[1];
            recorded.save();
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        MainActivity activity = AppRun.start();

        String call = gotGraph(overview(activity));
        String month = call.split(",\\{dep:")[1];
        // The ps series holds the point [day,1.75] and no point at 1.25 for today.
        assertTrue(month.contains("ps:{data:[") && month.contains("[" + day + ",1.75]"));
        assertFalse(month.contains("[" + day + ",1.25]"));
        // No mens series is sent while SHOW_MENSTRUAL has not been set.
        assertFalse(month.contains("mens:"));
        // Custom symptoms become cs1 and cs2 in saving order: the boolean's 2.0 is plotted at
        // 2.25, the choice's 3.0 as it is.
        assertTrue(month.contains("cs1:{data:[") && month.contains("[" + day + ",2.25]"));
        assertTrue(month.contains("cs2:{data:[") && month.contains("[" + day + ",3.0]"));
        assertTrue(month.contains("label:'Mom\\'s 100\\u0025 walk'"));
        // The last argument lists each custom symptom's id with its escaped label.
        assertTrue(call.endsWith(
                "[{id:'cs1',label:'Mom\\'s 100\\u0025 walk'},{id:'cs2',label:'Stress'}])"));

        // With menstrual turned on, a reopened overview includes the mens series, today's point at
        // 1.5.
        setting(PreferencesUtil.SHOW_MENSTRUAL, true);
        month = gotGraph(overview(activity)).split(",\\{dep:")[1];
        assertTrue(month.contains("mens:{data:[") && month.contains("[" + day + ",1.5]"));
    }

    private static Calendar monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        // Day 1 is set before the months are subtracted, so the result is the first of the month
        // that many months back.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -months);
        return cal;
    }

    private static String asset(Context context, String path) throws Exception {
        // try-with-resources closes the asset stream; the bytes are read as UTF-8.
        try (InputStream in = context.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
