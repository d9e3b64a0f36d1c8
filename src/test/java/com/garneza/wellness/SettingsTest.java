/*
 * Robolectric tests for the settings screen and the screens it opens. Each test opens settings
 * from the main screen's menu and taps rows by preference key. Sub-screens such as medications,
 * tracking points, default tracking points and support are built from the intents those taps
 * record. Results are checked in shared preferences, database records, theme attributes,
 * launcher-alias states and the rebuilt main screen. Saving or deleting in the medication and
 * tracking-point dialogs restarts the screen, so those helpers return the new activity, and tests
 * must keep using what is returned. Patronage, bought through AppRun.buyPatronage, decides whether
 * tracking-point editing and the icon picker open or show an upgrade prompt.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garneza.wellness.fragments.CalendarFragment;
import com.garneza.wellness.fragments.JournalFragment;
import com.garneza.wellness.fragments.SleepFragment;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.YesNo;
import com.garneza.wellness.preferences.DefaultTrackingPointsPreferenceActivity;
import com.garneza.wellness.preferences.MedicationsPreferenceActivity;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.preferences.SupportPreferenceActivity;
import com.garneza.wellness.preferences.TrackingPointsPreferenceActivity;
import com.garneza.wellness.util.PreferencesUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Settings is reached the way a user reaches it: the settings item in the main screen's menu.
     */
    private static PreferencesActivity openSettings() {
        MainActivity main = AppRun.start();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return open(PreferencesActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * The class check fails fast if the recorded intent targets another screen. setup().visible()
     * runs the lifecycle through resume and attaches a window, so views can be clicked.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        AppRun.idle();
        return activity;
    }

    /** Opens the settings row with this key and the screen it starts. */
    private static <T extends Activity> T openFromSettings(String key, Class<T> type) {
        PreferencesActivity settings = openSettings();
        clickPreference(settings, key);
        return open(type, shadowOf(settings).getNextStartedActivity());
    }

    /** Taps the settings row with this key and returns the row's view. */
    private static View clickPreference(Activity activity, String key) {
        // The preference list sits in a framework fragment in main_fragment_area; adapter items
        // that are not Preferences are skipped.
        ListView list = activity.getFragmentManager().findFragmentById(R.id.main_fragment_area)
                .getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The row view is built before the click and returned, so callers can read its
                // checkbox, title or summary.
                View row = adapter.getView(i, null, list);
                list.performItemClick(row, i, adapter.getItemId(i));
                AppRun.idle();
                return row;
            }
        }
        // fail throws, so the null return is never reached.
        fail("no preference " + key);
        return null;
    }

    private static Intent nextStarted() {
        // Reads from the application's shadow, which catches the intent whichever activity started
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment tab(MainActivity main, Class<? extends Fragment> type) {
        // The tabs are child fragments of the fragment in main_fragment_area; the first one of the
        // requested type is returned.
        Fragment nav = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_area);
        for (Fragment fragment : nav.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static int drawableId(View imageButton) {
        // getCreatedFromResId reports which drawable resource the button's image was loaded from,
        // so icon theming can be checked by id.
        return shadowOf(((ImageButton) imageButton).getDrawable()).getCreatedFromResId();
    }

    /** Texts of the views with this id inside each child of the container, top to bottom. */
    private static List<String> texts(ViewGroup container, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView text = container.getChildAt(i).findViewById(id);
            // Hidden children are skipped, so only rows a user would see are counted, such as
            // medications whose switch is off.
            if (text != null && container.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> rows(Activity screen, int listId, int nameId) {
        return texts(((DragListView) screen.findViewById(listId)).getRecyclerView(), nameId);
    }

    private static View row(Activity screen, int listId, int position) {
        // position is an index among laid-out children of the RecyclerView, which matches the list
        // position while all rows fit on screen.
        return ((DragListView) screen.findViewById(listId)).getRecyclerView().getChildAt(position);
    }

    /** Drags a row by its handle onto the place of another row. */
    private static void drag(Activity screen, int listId, int handleId, int from, int to) {
        DragListView list = screen.findViewById(listId);
        RecyclerView rows = list.getRecyclerView();
        View handle = rows.getChildAt(from).findViewById(handleId);
        // Handle coordinates are relative to its row, so the row's top is added. A row top of 200,
        // handle top of 10 and height of 40 give y = 230.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = rows.getChildAt(from).getTop() + handle.getTop() + handle.getHeight() / 2f;
        float toY = rows.getChildAt(to).getTop() + rows.getChildAt(to).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten MOVE steps carry the row across its neighbours gradually. Idling one second
        // afterwards lets the drop settle before rows are read.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 10);
        }
        touch(list, MotionEvent.ACTION_UP, x, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the current uptime for both down time and event time, with no meta
        // state. recycle returns it to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Dialog dialog(androidx.fragment.app.FragmentActivity screen, String tag) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void clickButton(Dialog dialog, int which) {
        // Screens use either the framework or the AppCompat AlertDialog, and both are driven by
        // the same Dialog.BUTTON_* constants.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        AppRun.idle();
    }

    /** Adds a medication from the screen's menu; returns the screen the dialog restarts. */
    private static MedicationsPreferenceActivity addMedication(MedicationsPreferenceActivity screen,
                                                               String name, String dose) {
        shadowOf(screen).clickMenuItem(R.id.action_add_medication);
        AppRun.idle();
        // The dialog is found by the tag "add_medication" once the menu click has shown it.
        return saveMedication(screen, "add_medication", name, dose);
    }

    private static MedicationsPreferenceActivity saveMedication(MedicationsPreferenceActivity screen,
                                                                String tag, String name, String dose) {
        // Name and dose come from the caller, and units are always "mg". The positive button saves
        // the entry and restarts the screen.
        Dialog dialog = dialog(screen, tag);
        ((EditText) dialog.findViewById(R.id.add_medication_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.add_medication_dosage)).setText(dose);
        ((EditText) dialog.findViewById(R.id.add_medication_units)).setText("mg");
        clickButton(dialog, Dialog.BUTTON_POSITIVE);
        // The restarted screen is a new instance; the old one must not be used after this.
        return open(MedicationsPreferenceActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    private static TrackingPointsPreferenceActivity saveTrackingPoint(TrackingPointsPreferenceActivity screen,
                                                                      String tag, String name) {
        Dialog dialog = dialog(screen, tag);
        ((EditText) dialog.findViewById(R.id.add_symptom_name)).setText(name);
        // Picking the yes/no choice gives the tracking point a type before saving.
        dialog.findViewById(R.id.add_symptom_yes_no_choice).performClick();
        clickButton(dialog, Dialog.BUTTON_POSITIVE);
        return open(TrackingPointsPreferenceActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void firstNameIsSavedForThePdfHeader() {
        PreferencesActivity settings = openSettings();
        clickPreference(settings, "USERNAME");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Robin");
        // The name typed into the dialog's EditText is stored only when the positive button is
        // pressed.
        clickButton(dialog, Dialog.BUTTON_POSITIVE);

        assertEquals("Robin", PreferencesUtil.getUsername(settings));
        // The PDF header shows it: DataExportImportReportTest reads it back from the report.
    }

    private static int accent(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true leaves the final colour value in data, comparable
        // with getColor.
        activity.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    @Test
    public void themesExcludeEachOtherAndTheAppComesBackWithTheChosenOne() {
        PreferencesActivity settings = openSettings();
        // Tapping a theme finishes settings and starts the main screen again, which is launched
        // here to check the new theme.
        clickPreference(settings, "DARK_THEME");
        assertTrue(settings.isFinishing());
        MainActivity main = AppRun.launch(nextStarted()).get();
        assertEquals(main.getColor(R.color.colorNoInverse), accent(main));
        assertEquals(R.drawable.ic_chevron_right_disabled, drawableId(main.findViewById(R.id.date_next)));
        // The Caldroid calendar inside CalendarFragment receives the dark style through its
        // arguments.
        assertEquals(R.style.CaldroidCustomDark, tab(main, CalendarFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.cal).getArguments().getInt(CaldroidFragment.THEME_RESOURCE));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRun.idle();
        assertEquals(R.drawable.ic_chevron_right_disabled, drawableId(main.findViewById(R.id.month_next)));

        settings = openSettings();
        clickPreference(settings, "COLORBLIND_THEME");
        // Choosing colorblind turns dark off: the two themes exclude each other.
        assertTrue(PreferencesUtil.getColorblindTheme(settings));
        assertFalse(PreferencesUtil.getDarkTheme(settings));
        main = AppRun.launch(nextStarted()).get();
        assertEquals(main.getColor(R.color.colorModerateContrast), accent(main));
        assertEquals(R.drawable.ic_chevron_right_disabled_dark, drawableId(main.findViewById(R.id.date_next)));

        // Choosing dark again turns colorblind off. The read goes through the older settings
        // activity, which shares the same default preferences.
        clickPreference(openSettings(), "DARK_THEME");
        assertFalse(PreferencesUtil.getColorblindTheme(settings));
    }

    @Test
    public void autocheckMedicationsIsOnByDefaultAndReadByMedicationRows() {
        PreferencesActivity settings = openSettings();
        // The row view was built before the tap, so its checkbox shows the default on state while
        // the stored value is already off.
        View row = clickPreference(settings, "PREFERENCE_AUTOCHECK_MEDS");
        assertFalse(PreferencesUtil.getPreferenceAutocheckMeds(settings));
        assertTrue(((CheckBox) row.findViewById(R.id.preference_checkbox_checkbox)).isChecked());

        MedicationsPreferenceActivity screen = openFromSettings("PREFERENCE_MEDICATIONS",
                MedicationsPreferenceActivity.class);
        addMedication(screen, "Lithium", "300");
        // With autocheck off, starting the app creates no taken-medication entry.
        AppRun.start();
        assertTrue(EntryMedication.listAll(EntryMedication.class).isEmpty());

        clickPreference(openSettings(), "PREFERENCE_AUTOCHECK_MEDS");
        // With autocheck on, starting the app records the medication as taken at its full 300
        // dose.
        AppRun.start();
        EntryMedication taken = EntryMedication.listAll(EntryMedication.class).get(0);
        assertEquals(YesNo.YES.dbVal(), taken.took);
        assertEquals(300.0, taken.dosetook, 0);
    }

    @Test
    public void defaultTrackingPointSwitchesStartAtTheCodeDefaults() {
        DefaultTrackingPointsPreferenceActivity defaults = openFromSettings(
                "PREFERENCE_DEFAULT_TRACKING_POINTS", DefaultTrackingPointsPreferenceActivity.class);
        // Only these four keys default to off; all other switches default to on.
        List<String> offByDefault = Arrays.asList("SHOW_WEIGHT", "SHOW_MENSTRUAL", "SHOW_CAFFEINE", "SHOW_ALCOHOL");
        ListAdapter adapter = ((ListView) defaults.getFragmentManager().findFragmentById(R.id.main_fragment_area)
                .getView().findViewById(android.R.id.list)).getAdapter();
        int switches = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof SwitchPreference) {
                SwitchPreference item = (SwitchPreference) adapter.getItem(i);
                // The key is the failure message, so a wrong default names the switch.
                assertEquals(item.getKey(), !offByDefault.contains(item.getKey()), item.isChecked());
                switches++;
            }
        }
        // Guards against a switch being added or removed without its default being covered here.
        assertEquals(22, switches);
    }

    @Test
    public void turningOffADefaultTrackingPointHidesItOnJournalAndGraph() {
        DefaultTrackingPointsPreferenceActivity defaults = openFromSettings(
                "PREFERENCE_DEFAULT_TRACKING_POINTS", DefaultTrackingPointsPreferenceActivity.class);
        // Tapping the switch row turns sleep tracking off in preferences.
        clickPreference(defaults, "SHOW_SLEEP");
        assertFalse(PreferencesUtil.getShowSleep(defaults));

        MainActivity main = AppRun.start();
        Fragment sleep = null;
        // Keeps the last SleepFragment among the journal's children; the test needs only one.
        for (Fragment child : tab(main, JournalFragment.class).getChildFragmentManager().getFragments()) {
            sleep = child instanceof SleepFragment ? child : sleep;
        }
        assertEquals(View.GONE, sleep.getView().getVisibility());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRun.idle();
        assertEquals(View.GONE, main.findViewById(R.id.sleep_graph_fragment_container).getVisibility());
    }

    @Test
    public void medicationsAreManagedInSettingsAndTheJournalFollows() {
        MedicationsPreferenceActivity screen = openFromSettings("PREFERENCE_MEDICATIONS",
                MedicationsPreferenceActivity.class);
        // Each add restarts the screen, so screen is reassigned every time.
        screen = addMedication(screen, "Alpha", "1");
        screen = addMedication(screen, "Beta", "2");
        screen = addMedication(screen, "Gamma", "3");
        assertEquals(3, rows(screen, R.id.medication_list_view, R.id.medication_name).size());

        // Dragging Gamma from position 2 to the top gives Gamma, Alpha, Beta. Beta, now row 2, is
        // switched off, and Alpha, row 1, is edited to dose 5.
        drag(screen, R.id.medication_list_view, R.id.medication_name, 2, 0);
        row(screen, R.id.medication_list_view, 2).findViewById(R.id.medication_switch).performClick();
        row(screen, R.id.medication_list_view, 1).findViewById(R.id.edit_medication).performClick();
        AppRun.idle();
        screen = saveMedication(screen, "edit_medication", "Alpha", "5");
        List<String> shown = rows(screen, R.id.medication_list_view, R.id.medication_name);
        assertTrue(shown.get(0), shown.get(0).startsWith("Gamma"));
        // Dose is shown as a decimal, so a dose of 5 appears as "5.0".
        assertTrue(shown.get(1), shown.get(1).startsWith("Alpha, 5.0"));
        assertTrue(shown.get(2), shown.get(2).startsWith("Beta"));

        MainActivity main = AppRun.start();
        List<String> journal = texts(main.findViewById(R.id.medications_container), R.id.selector_label);
        // The journal lists only switched-on medications, in the dragged order: Beta is left out.
        assertEquals(2, journal.size());
        assertTrue(journal.get(0), journal.get(0).startsWith("Gamma"));
        assertTrue(journal.get(1), journal.get(1).startsWith("Alpha"));

        screen = openFromSettings("PREFERENCE_MEDICATIONS", MedicationsPreferenceActivity.class);
        // Deleting Gamma needs the confirmation dialog and restarts the screen. Two rows remain
        // and two Medication records remain in the database.
        row(screen, R.id.medication_list_view, 0).findViewById(R.id.delete_medication).performClick();
        AppRun.idle();
        clickButton(dialog(screen, "delete_medication"), Dialog.BUTTON_POSITIVE);
        screen = open(MedicationsPreferenceActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(2, rows(screen, R.id.medication_list_view, R.id.medication_name).size());
        assertEquals(2, Medication.listAll(Medication.class).size());
    }

    @Test
    public void patronManagesTrackingPointsAndTheJournalFollows() {
        // Patronage with the second argument false, unlike the upgrade-row test where true makes
        // the patron lifetime.
        AppRun.buyPatronage(AppRun.start(), false);
        TrackingPointsPreferenceActivity screen = openFromSettings("PREFERENCE_TRACKING_POINTS",
                TrackingPointsPreferenceActivity.class);
        // Energy, Focus and Pain are added in that order.
        for (String name : Arrays.asList("Energy", "Focus", "Pain")) {
            shadowOf(screen).clickMenuItem(R.id.action_add_tracking_point);
            AppRun.idle();
            screen = saveTrackingPoint(screen, "add_custom_symptom", name);
        }
        // Dragging Pain to the top gives Pain, Energy, Focus, and Focus, now row 2, is switched
        // off.
        drag(screen, R.id.tracking_points_list_view, R.id.tracking_point_name, 2, 0);
        row(screen, R.id.tracking_points_list_view, 2).findViewById(R.id.tracking_point_switch).performClick();
        // The screen turns while the edit dialog is open; saving still edits that tracking point.
        ActivityController<TrackingPointsPreferenceActivity> turning = Robolectric.buildActivity(
                TrackingPointsPreferenceActivity.class, screen.getIntent()).setup().visible();
        // A second screen instance opens the edit dialog for Energy, then is recreated as on
        // rotation. The restored dialog must still rename Energy, here to Vigour.
        row(turning.get(), R.id.tracking_points_list_view, 1).findViewById(R.id.edit_tracking_point).performClick();
        AppRun.idle();
        screen = saveTrackingPoint(turning.recreate().get(), "edit_custom_symptom", "Vigour");
        assertEquals(Arrays.asList("Pain", "Vigour", "Focus"),
                rows(screen, R.id.tracking_points_list_view, R.id.tracking_point_name));
        // A second rename without recreation, from Vigour to Energy level.
        row(screen, R.id.tracking_points_list_view, 1).findViewById(R.id.edit_tracking_point).performClick();
        AppRun.idle();
        screen = saveTrackingPoint(screen, "edit_custom_symptom", "Energy level");
        assertEquals(Arrays.asList("Pain", "Energy level", "Focus"),
                rows(screen, R.id.tracking_points_list_view, R.id.tracking_point_name));

        MainActivity main = AppRun.start();
        // The journal shows labels with a trailing colon and leaves out the switched-off Focus.
        assertEquals(Arrays.asList("Pain:", "Energy level:"),
                texts(main.findViewById(R.id.custom_symptoms_container), R.id.selector_label));

        screen = openFromSettings("PREFERENCE_TRACKING_POINTS", TrackingPointsPreferenceActivity.class);
        // Deleting Pain, row 0, with confirmation leaves Energy level and Focus in order.
        row(screen, R.id.tracking_points_list_view, 0).findViewById(R.id.delete_tracking_point).performClick();
        AppRun.idle();
        clickButton(dialog(screen, "delete_tracking_point"), Dialog.BUTTON_POSITIVE);
        screen = open(TrackingPointsPreferenceActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(Arrays.asList("Energy level", "Focus"),
                rows(screen, R.id.tracking_points_list_view, R.id.tracking_point_name));
    }

    @Test
    public void addingOrEditingTrackingPointsWithoutPatronageShowsTheUpgradePrompt() {
        // Saved straight to the database so a row exists to edit without patronage.
        CustomSymptom symptom = new CustomSymptom();
        symptom.name = "Energy";
        symptom.save();
        TrackingPointsPreferenceActivity screen = openFromSettings("PREFERENCE_TRACKING_POINTS",
                TrackingPointsPreferenceActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_add_tracking_point);
        AppRun.idle();
        // Without patronage no add dialog is shown. The upgrade prompt's positive button starts an
        // intent whose TAB extra is "support".
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("add_custom_symptom"));
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_POSITIVE);
        assertEquals("support", nextStarted().getStringExtra("TAB"));

        row(screen, R.id.tracking_points_list_view, 0).findViewById(R.id.edit_tracking_point).performClick();
        AppRun.idle();
        // Editing is gated the same way as adding.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("edit_custom_symptom"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.upgrade_dialog_title), shadowOf(prompt).getTitle().toString());
        clickButton(prompt, Dialog.BUTTON_POSITIVE);
        assertEquals("support", nextStarted().getStringExtra("TAB"));
    }

    @Test
    public void viewDisclaimerOnlyCloses() {
        PreferencesActivity settings = openSettings();
        clickPreference(settings, "PREFERENCE_VIEW_DISCLAIMER");
        Dialog dialog = dialog(settings, "disclaimer_settings");
        // The negative button is hidden, leaving only the positive one to close the disclaimer.
        assertEquals(View.GONE, ((androidx.appcompat.app.AlertDialog) dialog)
                .getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        clickButton(dialog, Dialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contactDeveloperSendsMailWithVersion() {
        PreferencesActivity settings = openSettings();
        clickPreference(settings, "PREFERENCE_CONTACT_DEVELOPER");
        // Contact opens a chooser that wraps a send intent addressed to the support mailbox, with
        // the app version at the end of the text.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("feedback@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("1.0.8 (18) - release"));
    }

    @Test
    public void appVersionRowShowsTheVersion() {
        PreferencesActivity settings = openSettings();
        View row = clickPreference(settings, "PREFERENCE_APP_VERSION");
        // The version row shows the version in its summary, and tapping it starts nothing.
        assertEquals("1.0.8 (18) release",
                ((TextView) row.findViewById(R.id.clickable_preference_summary)).getText().toString());
        assertNull(nextStarted());
    }

    @Test
    public void upgradeRowLeadsToSupportTabOrForLifetimePatronsToSupportScreen() {
        PreferencesActivity settings = openSettings();
        View row = clickPreference(settings, "PREFERENCE_UPGRADE");
        assertEquals(settings.getString(R.string.preference_upgrade),
                ((TextView) row.findViewById(R.id.clickable_preference_title)).getText().toString());
        MainActivity main = AppRun.launch(nextStarted()).get();
        // For a non-patron the row opens the main screen on pager page 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // After lifetime patronage the row title changes and the tap opens
        // SupportPreferenceActivity instead.
        AppRun.buyPatronage(main, true);
        row = clickPreference(openSettings(), "PREFERENCE_UPGRADE");
        assertEquals(settings.getString(R.string.preference_upgrade_show),
                ((TextView) row.findViewById(R.id.clickable_preference_title)).getText().toString());
        open(SupportPreferenceActivity.class, nextStarted());
    }

    @Test
    public void upFromTheScreensOpenedInSettingsLeadsBackToSettings() {
        // Robolectric does not carry out navigateUpTo, so the test stops at the up target.
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(MedicationsPreferenceActivity.class,
                TrackingPointsPreferenceActivity.class, DefaultTrackingPointsPreferenceActivity.class,
                SupportPreferenceActivity.class)) {
            // Each screen is built without an intent. The home menu item must be handled, and the
            // parent intent must point at settings.
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            assertEquals(PreferencesActivity.class.getName(),
                    activity.getSupportParentActivityIntent().getComponent().getClassName());
        }
    }

    @Test
    public void upLeavesSettingsForTheMainScreen() {
        PreferencesActivity settings = openSettings();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // Up from settings targets the main-screen alias named by the alias_main_activity string,
        // not MainActivity directly.
        assertEquals(settings.getString(R.string.alias_main_activity), nextStarted().getComponent().getClassName());
    }

    @Test
    public void iconPickerAsksNonPatronsToUpgrade() {
        PreferencesActivity settings = openSettings();
        // Without patronage, the icon row shows the upgrade prompt instead of the picker.
        clickPreference(settings, "customIconKey");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.upgrade_dialog_title), shadowOf(prompt).getTitle().toString());
        clickButton(prompt, Dialog.BUTTON_POSITIVE);
        assertEquals("support", nextStarted().getStringExtra("TAB"));
    }

    /**
     * Opens the picker and clicks the icon at this grid position.
     */
    private static void pickIcon(PreferencesActivity settings, int position) {
        clickPreference(settings, "customIconKey");
        GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        grid.getAdapter().getView(position, null, grid).performClick();
        AppRun.idle();
    }

    private static String savedIcon(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.custom_icon_key), null);
    }

    /**
     * aliasState reads the enabled state of the launcher alias whose name is alias_main_activity
     * plus the suffix; an empty suffix is the default alias.
     */
    private static int aliasState(Activity activity, String suffix) {
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity,
                activity.getString(R.string.alias_main_activity) + suffix));
    }

    @Test
    public void patronChangesAppIcon() {
        AppRun.buyPatronage(AppRun.start(), false);
        PreferencesActivity settings = openSettings();
        clickPreference(settings, "customIconKey");
        GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Three icons are offered; position 1 is the second.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        AppRun.idle();

        // Picking it saves its key, disables the default alias, enables alias 02 and records that
        // alias as the launcher activity.
        assertEquals("_app_icon02_round", savedIcon(settings));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(settings, ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(settings, "02"));
        assertEquals(".icon.MainActivity02", PreferencesUtil.getLauncherActivityName(settings));
        assertEquals(settings.getString(R.string.icon_change_alert_dialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The restart (ReStartManager, which ends the process) is left pending on the looper.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        // The task is posted 2000 ms ahead; the lower bound allows for time spent since it was
        // posted.
        assertTrue(String.valueOf(delay), delay > 1900 && delay <= 2000);
    }

    @Test
    public void cancellingThePickerKeepsTheIconAndTheDefaultCanBeChosenBack() {
        AppRun.buyPatronage(AppRun.start(), false);
        pickIcon(openSettings(), 2);
        PreferencesActivity settings = openSettings();
        clickPreference(settings, "customIconKey");
        // Cancelling keeps the earlier pick from position 2 and its enabled alias 03.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_NEGATIVE);
        assertEquals("_app_icon03_round", savedIcon(settings));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(settings, "03"));

        // Picking position 0 saves the icon_default string, re-enables the default alias and
        // disables alias 03.
        pickIcon(settings, 0);
        assertEquals(settings.getString(R.string.icon_default), savedIcon(settings));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(settings, ""));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(settings, "03"));
    }
}
