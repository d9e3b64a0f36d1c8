/*
 * Drives the app under Robolectric against the HealthRecords store to check the health card, its
 * settings screen, the thirty-day import, the graph tab and the nightly work. Each test seeds
 * records through record, stepTrend or dayOfHealth before any activity starts, because the app
 * reads them when it starts. Setup and teardown empty that store, so no test sees another test's
 * records. Screens are reached by clicking, taking the next started Intent and launching it.
 * AppRun.idle runs after each step so queued main-thread work lands before an assertion reads a
 * view, a preference or a stored row.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.preferences.SamsungHealthPreference;
import com.garneza.wellness.util.DateUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {

    /**
     * One hour in milliseconds is 3,600,000 and DAY is 86,400,000; every seeded time is an
     * epoch-millisecond offset built from these.
     */
    private static final long HOUR = 60L * 60 * 1000;
    private static final long DAY = 24 * HOUR;
    /**
     * Local midnight of the day the test runs. JUnit builds a new instance for each test, so this
     * is read once per test, and all seeded times count from it.
     */
    private final long today = DateUtil.getStartTimeOfToday();
    /**
     * The application's default preferences, which the app also reads. Values written here take
     * effect on the next start, and values the app writes can be asserted here.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void emptyHealthApp() {
        // Emptied before each test so a record left by an earlier test cannot reach the card or an
        // import.
        HealthRecords.clear();
    }

    @After
    public void closeHealthApp() {
        // Emptied again so the last test's records do not outlive it.
        HealthRecords.clear();
    }

    /** A record in the stand-in's health app, at start (local time), with name/value pairs. */
    private static void record(String type, long start, Object... values) {
        HealthData data = new HealthData();
        // time_offset holds the default zone's offset at that exact instant, so each record
        // matches the zone the test runs in, daylight saving included.
        data.putLong("start_time", start);
        data.putLong("time_offset", TimeZone.getDefault().getOffset(start));
        // values alternate name and value. An odd count throws ArrayIndexOutOfBoundsException at
        // values[i + 1], and a name that is not a String fails its cast.
        for (int i = 0; i < values.length; i += 2) {
            Object value = values[i + 1];
            // The boxed type picks the setter: Integer goes to putInt, Long to putLong, and
            // anything else is cast to Float. A Double such as 60.0 written without the f suffix
            // therefore throws ClassCastException.
            if (value instanceof Integer) {
                data.putInt((String) values[i], (Integer) value);
            } else if (value instanceof Long) {
                data.putLong((String) values[i], (Long) value);
            } else {
                data.putFloat((String) values[i], (Float) value);
            }
        }
        HealthRecords.insert(type, data);
    }

    /** The health app's step total of the day daysAgo, a record stamped at 00:00 UTC of that day. */
    private static void stepTrend(int daysAgo, int count) {
        HealthData data = new HealthData();
        // day_time is midnight UTC of the local calendar date daysAgo, not local midnight. With
        // daysAgo 1 it is the start of yesterday's date at offset zero, whatever zone the test
        // runs in.
        data.putLong("day_time", LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        data.putInt("source_type", -2);
        data.putInt("count", count);
        HealthRecords.insert("com.samsung.shealth.step_daily_trend", data);
    }

    /** A day of health data starting at dayStart: steps, last night's sleep, weight, water, exercise, food. */
    private static void dayOfHealth(long dayStart) {
        // 09:00 places these records well inside the day that starts at dayStart.
        long nine = dayStart + 9 * HOUR;
        record("com.samsung.health.step_count", nine, "count", 4321, "distance", 5000f, "calorie", 150f);
        // Sleep starts at 23:00 the evening before and ends at 06:30, so it lasts 7 h 30 min. The
        // card test reads it back as 7 and 30 and checks that stored end minus start equals 7.5
        // hours.
        record("com.samsung.health.sleep", dayStart - HOUR, "end_time", dayStart + 6 * HOUR + HOUR / 2);
        record("com.samsung.health.weight", nine, "weight", 70f);
        record("com.samsung.health.water_intake", nine, "amount", 500f);
        // 3,725,000 ms is 1 h 2 min 5 s of exercise.
        record("com.samsung.health.exercise", nine, "calorie", 300f, "distance", 2000f, "duration", 3725000L);
        // total_fat is a Long, so it takes the putLong branch while the other nutrients go through
        // putFloat; the card still shows it as 20.
        record("com.samsung.health.nutrition", nine, "calorie", 500f, "carbohydrate", 60f,
                "total_fat", 20L, "protein", 30f);
    }

    /** A patron who connected the health app earlier; the app is started afresh. */
    private MainActivity startConnectedPatron() {
        // Patronage is bought during a first run, then the health flag is committed synchronously.
        // A second start builds the main screen with both in place, so the card reads the seeded
        // records while it is created.
        AppRun.buyPatronage(AppRun.start(), false);
        prefs.edit().putBoolean(PreferencesUtil.SHOW_SAMSUNG_HEALTH, true).commit();
        return AppRun.start();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the Intent it returns from the queue. Each
        // call therefore yields the next started Intent, or null when nothing more was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the health settings screen from the card's label. */
    private static PreferenceFragment openHealthSettings(MainActivity main) {
        // Under Robolectric the label click only records an Intent. The settings activity is built
        // from that Intent by hand after its target class is checked.
        main.findViewById(R.id.txtView_samsung_health_preference_label).performClick();
        Intent intent = nextStarted();
        assertEquals(SamsungHealthPreference.class.getName(), intent.getComponent().getClassName());
        SamsungHealthPreference screen =
                Robolectric.buildActivity(SamsungHealthPreference.class, intent).setup().visible().get();
        // Idling lets the fragment transaction that places the preference fragment run before it
        // is looked up in main_fragment_area.
        AppRun.idle();
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.main_fragment_area);
    }

    private static void click(PreferenceFragment screen, String key) {
        // performClick(PreferenceScreen) runs the preference's own click handling, toggling a
        // switch or opening its list dialog as a tap would. Idling then lets its preference writes
        // and dialogs settle.
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        AppRun.idle();
    }

    /** Back from the health settings restarts the main screen. */
    private static MainActivity back(PreferenceFragment screen) {
        // Going back from settings starts the main activity through an Intent. Launching that
        // Intent gives a fresh main screen that rereads the preferences.
        screen.getActivity().onBackPressed();
        return AppRun.launch(nextStarted()).get();
    }

    private static String latestDialogMessage() {
        // Reads the newest dialog; a dialog without an android.R.id.message view makes this throw
        // NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString();
    }

    /** Taps OK on the newest dialog showing message. */
    private static void clickPositiveOf(String message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from newest to oldest, so when several shown dialogs carry the same message the
        // latest one gets the click.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).findViewById(android.R.id.message);
            // The match must be exact text equality, and the matching dialog must be a framework
            // AlertDialog, or the cast below fails.
            if (text != null && message.equals(text.getText().toString())) {
                ((android.app.AlertDialog) shown.get(i))
                        .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                AppRun.idle();
                return;
            }
        }
        // Reached only when no shown dialog carries exactly this message.
        throw new AssertionError("no dialog shows " + message);
    }

    @Test
    public void connectingShowsTheHealthCardScrolledIntoView() {
        // Seeded before the first start so the steps already exist when the card first appears
        // after connecting.
        record("com.samsung.health.step_count", today + 9 * HOUR, "count", 4321);
        MainActivity activity = AppRun.start();
        AppRun.buyPatronage(activity, false);
        // The settings activity is built directly instead of through the menu; its preference
        // fragment sits in main_fragment_area.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_fragment_area);
        click(fragment, "HEALTH_TRACKER");
        // The tracker chooser is a list dialog. getView(0) builds row 0 outside the list so that
        // row's connect button can be clicked.
        ListView trackers = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        trackers.getAdapter().getView(0, null, trackers)
                .findViewById(R.id.healthTrackerConnectButton).performClick();
        AppRun.idle();
        // Connecting stores true under HEALTH0.
        assertTrue(prefs.getBoolean("HEALTH0", false));

        Intent restart = nextStarted();
        // The restart Intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the main screen is rebuilt
        // with the card in it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity main = AppRun.launch(restart).get();
        assertEquals("4321 " + main.getString(R.string.samsung_health_steps), text(main, R.id.txtViewStepData));
        // one frame of the scroll animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScrollView journal = main.findViewById(R.id.journal_fragment_scrollView);
        // computeScroll pulls the scroller's current position once, as a draw pass would, so
        // getScrollY below reflects the animation.
        journal.computeScroll();
        // The card sits two fragment levels down: the page fragment in main_fragment_area, then
        // its first child, then that child's child tagged samsungHealth.
        View card = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_area)
                .getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("samsungHealth").getView();
        int[] cardAt = new int[2];
        int[] journalAt = new int[2];
        card.getLocationInWindow(cardAt);
        journal.getLocationInWindow(journalAt);
        assertTrue(journal.getScrollY() > 0);
        // The card counts as in view when the vertical ranges overlap. Its top must be above the
        // journal's bottom edge and its bottom below the journal's top, both in window
        // coordinates.
        assertTrue(cardAt[1] < journalAt[1] + journal.getHeight() && cardAt[1] + card.getHeight() > journalAt[1]);
    }

    @Test
    public void cardShowsTheDaysHealthDataInTheChosenUnits() {
        dayOfHealth(today);
        MainActivity main = startConnectedPatron();
        assertEquals("4321 " + main.getString(R.string.samsung_health_steps), text(main, R.id.txtViewStepData));
        // US units are the default, so 5000 m shows as 3.11 miles. Steps show as counted, and 150
        // calories as a whole number.
        assertEquals("3.11", text(main, R.id.txtViewDistanceData));
        assertEquals("miles", text(main, R.id.txtViewDistanceData_label));
        assertEquals("150", text(main, R.id.txtViewCaloriesData));
        assertEquals("7", text(main, R.id.txtViewSleepHours));
        assertEquals("30", text(main, R.id.txtViewSleepMinutes));
        // 70 kg shows as 154.3 lbs, 500 of water as 16.9, and 2000 m of exercise as 1.24 miles.
        assertEquals("154.3", text(main, R.id.txtViewWeight));
        assertEquals("lbs", text(main, R.id.txtViewWeight_label));
        assertEquals("2", text(main, R.id.txtViewWater));
        assertEquals("16.9", text(main, R.id.txtViewWaterAmount));
        assertEquals("300 calories", text(main, R.id.txtViewExerciseCalories));
        assertEquals("1.24", text(main, R.id.txtViewExerciseDistance));
        assertEquals("500 calories", text(main, R.id.txtViewNutritionTotalCalories));
        assertEquals("20", text(main, R.id.txtViewNutritionFat));
        // Today's stored row must keep the raw values, not the shown ones: 70 kg, 500 of water,
        // 3,725,000 ms, 60 carbohydrate, and a sleep span of 7.5 hours.
        SamsungHealth stored = SamsungHealth.getEntryForDateOrInsertNew(new Date(today));
        assertEquals(4321, stored.getsHealthStepCount());
        assertEquals(70f, stored.getsHealthWeight(), 0.001);
        assertEquals(7 * HOUR + HOUR / 2, stored.getsHealthEndTime() - stored.getsHealthStartTime());
        assertEquals(500f, stored.getsHealthWaterIntake(), 0.001);
        assertEquals(3725000L, stored.getsHealthExerciseDuration());
        assertEquals(60f, stored.getsHealthNutritionCarbohydrate(), 0.001);

        PreferenceFragment settings = openHealthSettings(main);
        click(settings, "switch_preference_samsungHealth_measurement_type");
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the measurement list is metric; choosing it writes false under
        // US_MEASUREMENTS.
        choices.performItemClick(null, 1, 1);
        AppRun.idle();
        assertFalse(prefs.getBoolean(PreferencesUtil.US_MEASUREMENTS, true));
        // Unchecking weight hides only the weight block; sleep must stay visible on the rebuilt
        // screen.
        click(settings, "check_box_preference_weight");
        assertFalse(prefs.getBoolean("check_box_preference_weight", true));

        MainActivity metric = back(settings);
        // In metric units, the same 5000 m shows as 5.00 km, the exercise 2000 m as 2.00, and
        // water as the raw 500.
        assertEquals("5.00", text(metric, R.id.txtViewDistanceData));
        assertEquals("km", text(metric, R.id.txtViewDistanceData_label));
        assertEquals("500", text(metric, R.id.txtViewWaterAmount));
        assertEquals("2.00", text(metric, R.id.txtViewExerciseDistance));
        assertEquals(View.GONE, metric.findViewById(R.id.layout_samsung_health_weight).getVisibility());
        assertEquals(View.VISIBLE, metric.findViewById(R.id.layout_samsung_health_sleep).getVisibility());
    }

    @Test
    public void importStoresThirtyOneDaysAndPastDaysShowWhatWasStored() {
        long yesterday = today - DAY;
        // 1609.344 m is exactly one mile, so yesterday's distance shows as 1.00 under the default
        // US units, and 80 kg shows as 176.4 lbs.
        record("com.samsung.health.step_count", yesterday + 9 * HOUR, "count", 2222, "distance", 1609.344f, "calorie", 80f);
        record("com.samsung.health.weight", yesterday + 9 * HOUR, "weight", 80f);
        // Daily totals for yesterday and the day before. The journal shows 3333 and 4444 for those
        // days, while yesterday's stored row keeps 2222 from step_count.
        stepTrend(1, 3333);
        stepTrend(2, 4444);
        // Today's 30 s of exercise hides the minutes field. Yesterday's 1 h 2 min 5 s must show it
        // again once the day changes.
        record("com.samsung.health.exercise", today + 9 * HOUR, "calorie", 5f, "distance", 50f, "duration", 30000L);
        record("com.samsung.health.exercise", yesterday + 9 * HOUR, "calorie", 300f, "distance", 2000f, "duration", 3725000L);
        MainActivity main = startConnectedPatron();
        PreferenceFragment settings = openHealthSettings(main);
        click(settings, "import30_days_preference_samsungHealth");
        // The import starts only after OK on its confirmation dialog.
        clickPositiveOf(main.getString(R.string.samsung_health_30_day_import_dialog_message));

        Set<String> days = new HashSet<>();
        for (SamsungHealth row : SamsungHealth.listAll(SamsungHealth.class)) {
            // Element 1 of toArray is the row's date text, in the same form DateUtil.cleanDate
            // gives.
            days.add(row.toArray()[1]);
        }
        Set<String> lastThirtyOneDays = new HashSet<>();
        // i runs from 0 to 30 inclusive, which is 31 days: today and the thirty before it. Set
        // equality fails on any missing day or any day outside these.
        for (int i = 0; i <= 30; i++) {
            lastThirtyOneDays.add(DateUtil.cleanDate(new Date(today - i * DAY)));
        }
        assertEquals(lastThirtyOneDays, days);
        SamsungHealth storedYesterday = SamsungHealth.getEntryForDateOrInsertNew(new Date(yesterday));
        assertEquals(2222, storedYesterday.getsHealthStepCount());
        assertEquals(80f, storedYesterday.getsHealthWeight(), 0.001);

        MainActivity journal = back(settings);
        // The rebuilt journal opens on today, whose 30 s of exercise leaves the minutes field
        // gone.
        assertEquals(View.GONE, journal.findViewById(R.id.txtViewExerciseDuration_Minutes).getVisibility());
        journal.findViewById(R.id.date_prev).performClick();
        AppRun.idle();
        assertEquals("3333 " + journal.getString(R.string.samsung_health_steps), text(journal, R.id.txtViewStepData));
        // A day of 1 h 2 min 5 s after one of 30 s shows its minutes again.
        assertEquals(View.VISIBLE, journal.findViewById(R.id.txtViewExerciseDuration_Minutes).getVisibility());
        assertEquals("2", text(journal, R.id.txtViewExerciseDuration_Minutes));
        assertEquals(journal.getString(R.string.minutes), text(journal, R.id.txtViewExerciseDuration_Minutes_label));
        assertEquals("1.00", text(journal, R.id.txtViewDistanceData));
        assertEquals("80", text(journal, R.id.txtViewCaloriesData));
        assertEquals("176.4", text(journal, R.id.txtViewWeight));
        // Only a step trend of 4444 was seeded for two days back, and it must still show there.
        journal.findViewById(R.id.date_prev).performClick();
        AppRun.idle();
        assertEquals("4444 " + journal.getString(R.string.samsung_health_steps), text(journal, R.id.txtViewStepData));
    }

    @Test
    public void healthSettingsSwitchAndAskForPermissionsAgain() {
        MainActivity main = startConnectedPatron();
        PreferenceFragment settings = openHealthSettings(main);
        // Switching health off writes false under HEALTH0 and shows the disabled message.
        click(settings, "switch_preference_samsungHealth");
        assertFalse(prefs.getBoolean("HEALTH0", true));
        assertEquals(main.getString(R.string.samsung_health_dialog_message_disabled_samsung_health),
                latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        MainActivity without = back(settings);
        // After the rebuild the journal page holds no step view at all, so findViewById returns
        // null.
        assertNull(without.getSupportFragmentManager().findFragmentById(R.id.main_fragment_area)
                .getView().findViewById(R.id.txtViewStepData));

        // The settings are opened again from the earlier main activity.
        PreferenceFragment again = openHealthSettings(main);
        click(again, "switch_preference_samsungHealth");
        click(again, "switch_preference_samsungHealth");
        assertTrue(prefs.getBoolean("HEALTH0", false));

        // Asking for permissions again stores a boolean for each data type (checked here for
        // step_count), clears the first-time flag and shows the policy dialog.
        click(again, "permission_preference_samsungHealth");
        assertTrue(prefs.contains("com.samsung.health.step_count"));
        assertTrue(prefs.getBoolean("com.samsung.health.step_count", false));
        assertFalse(prefs.getBoolean("mSamsungHealthPermissionsFirstTime", true));
        assertEquals(main.getString(R.string.samsung_health_policy_message), latestDialogMessage());
    }

    private static ShadowLegacyCanvas drawn(ImageView chart) {
        // A chart must be visible before it is drawn.
        assertEquals(View.VISIBLE, chart.getVisibility());
        Drawable drawable = chart.getDrawable();
        // The drawable is drawn into a 1000 by 600 bitmap. The canvas shadow records each text,
        // circle and rect call with its paint, and the graph test searches those records.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
        drawable.setBounds(0, 0, 1000, 600);
        drawable.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void graphTabShowsStoredHealthData() {
        dayOfHealth(today);
        MainActivity main = startConnectedPatron();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        AppRun.idle();
        int healthColor = main.getResources().getColor(R.color.colorSamsungHealthGraphWeightColor);

        ShadowLegacyCanvas steps = drawn(pager.findViewById(R.id.samsung_health_graph_fragment_container));
        boolean topLabel = false;
        for (int i = 0; i < steps.getTextHistoryCount(); i++) {
            // |= keeps any match, so this passes if any drawn text is exactly 5000.
            topLabel |= "5000".equals(steps.getDrawnTextEvent(i).text);
        }
        assertTrue(topLabel);

        ShadowLegacyCanvas weight = drawn(pager.findViewById(R.id.weight_graph_fragment_container));
        boolean ring = false;
        for (int i = 0; i < weight.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent circle = weight.getDrawnCircle(i);
            // A weight point is a circle of radius exactly 14 painted in the weight color.
            ring |= circle.radius == 14 && circle.paint.getColor() == healthColor;
        }
        assertTrue(ring);

        ShadowLegacyCanvas sleep = drawn(pager.findViewById(R.id.sleep_graph_fragment_container));
        boolean sleepBar = false;
        for (int i = 0; i < sleep.getRectPaintHistoryCount(); i++) {
            // Sleep bars are painted in that same color, so any rect in it counts.
            sleepBar |= sleep.getDrawnRect(i).paint.getColor() == healthColor;
        }
        assertTrue(sleepBar);

        // With the health display turned off and a fresh start, the health graph container must be
        // gone.
        prefs.edit().putBoolean(PreferencesUtil.SHOW_SAMSUNG_HEALTH, false).commit();
        MainActivity off = AppRun.start();
        ViewPager offPager = off.findViewById(R.id.viewpager);
        offPager.setCurrentItem(2);
        AppRun.idle();
        assertEquals(View.GONE, offPager.findViewById(R.id.samsung_health_graph_fragment_container).getVisibility());
    }

    @Test
    public void nightlySyncStoresYesterdayForPatrons() throws Exception {
        long yesterday = today - DAY;
        // Yesterday's records are what the nightly work must copy into storage.
        record("com.samsung.health.step_count", yesterday + 9 * HOUR, "count", 777, "distance", 500f, "calorie", 30f);
        record("com.samsung.health.weight", yesterday + 9 * HOUR, "weight", 71f);
        prefs.edit().putBoolean(PreferencesUtil.SHOW_SAMSUNG_HEALTH, true).commit();
        MainActivity notPatron = AppRun.start();
        assertNotNull(notPatron.findViewById(R.id.txtViewStepData));
        // A non-patron with health shown still sees the card but gets no work tagged oneTime.
        assertTrue(WorkManager.getInstance().getWorkInfosByTag("oneTime").get().isEmpty());

        startConnectedPatron();
        List<WorkInfo> queued = WorkManager.getInstance().getWorkInfosByTag("oneTime").get();
        // Starting as a patron enqueues exactly one such request, which waits in ENQUEUED.
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());

        // the job scheduler's turn comes at midnight: WorkManager runs the work as it then would
        WorkManagerImpl.getInstance().startWork(queued.get(0).getId().toString());
        // Polls at most 600 times, 50 ms apart, so about 30 s in all. Each pass advances the main
        // looper 1 ms so main-thread callbacks posted by the running work can execute.
        for (int i = 0; i < 600 && !WorkManager.getInstance().getWorkInfoById(queued.get(0).getId())
                .get().getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            Thread.sleep(50);
        }
        // A last looper advance lets the final state change land before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(WorkInfo.State.SUCCEEDED,
                WorkManager.getInstance().getWorkInfoById(queued.get(0).getId()).get().getState());
        SamsungHealth stored = SamsungHealth.getEntryForDateOrInsertNew(new Date(yesterday));
        assertEquals(777, stored.getsHealthStepCount());
        assertEquals(71f, stored.getsHealthWeight(), 0.001);
        // After the run two requests carry the tag, so the finished request is followed by
        // another.
        assertEquals(2, WorkManager.getInstance().getWorkInfosByTag("oneTime").get().size());
    }
}
