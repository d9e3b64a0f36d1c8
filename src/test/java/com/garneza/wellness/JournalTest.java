/*
 * Exercises the journal page under Robolectric by tapping its views as a user would. Each test
 * then checks both what the views show and what the EntryV2, medication and tracking-point rows
 * hold. Helpers find each section through fragment tags built from item names, and drive taps,
 * typed text and dialog buttons. AppRun.idle runs after each action so queued fragment and
 * database work finishes before an assertion. Features behind patronage are unlocked through
 * openPatronage first. otherTabAndBack and a fresh AppRun.start check that choices survive the
 * view being rebuilt.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garneza.wellness.fragments.JournalFragment;
import com.garneza.wellness.fragments.MainNavFragment;
import com.garneza.wellness.fragments.MedicationsFragment;
import com.garneza.wellness.fragments.SingleMedicationFragment;
import com.garneza.wellness.fragments.SingleNoteFragment;
import com.garneza.wellness.fragments.TodaysNoteFragment;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.services.AddMedicationDialogFragmentService;
import com.garneza.wellness.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    /**
     * Four-level rating items. fourLevelItemsAreRated pairs them with levels by index modulo 4, so
     * their order matters; each name also forms the tag tag_selector_fragment_ plus the name.
     */
    private static final String[] FOUR_LEVEL = {"productivity", "motivation", "lonely", "depressed",
            "anxious", "caffeine", "alcohol", "news", "socialmedia"};
    /**
     * Yes/no items, looked up through tag_yes_no_fragment_ plus the name. menstruation is stored
     * in the entry's mens field.
     */
    private static final String[] YES_NO = {"sleepquality", "nutrition", "outdoors", "exercise",
            "menstruation", "hygeine", "family", "mindfulness", "therapy", "chores"};

    // --- helpers: the journal as a user sees it ---

    private static void setting(String key, boolean value) {
        // commit writes synchronously, so the value is in place before the next AppRun.start reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(key, value).commit();
    }

    private static JournalFragment journal(MainActivity activity) {
        // The navigation fragment hosts a ViewPager. FragmentPagerAdapter tags each page fragment
        // android:switcher:<pager id>:<position>, and position 0 is the journal.
        MainNavFragment nav = (MainNavFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_area);
        return (JournalFragment) nav.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    private static View root(MainActivity activity) {
        // Null once the pager has destroyed the journal's view, as otherTabAndBack asserts.
        return journal(activity).getView();
    }

    private static View section(MainActivity activity, String tag) {
        // Sections are the journal's child fragments looked up by tag; an unknown tag makes this
        // throw NullPointerException.
        return journal(activity).getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private static Fragment medications(MainActivity activity) {
        // Returns the first medications child fragment, or null if the journal holds none.
        for (Fragment child : journal(activity).getChildFragmentManager().getFragments()) {
            if (child instanceof MedicationsFragment) {
                return child;
            }
        }
        return null;
    }

    /** How many fragments of this type the parent's child fragment manager holds. */
    private static long fragments(Fragment parent, Class<? extends Fragment> type) {
        // Proves that redraws replace row fragments: a count above the number of rows means old
        // fragments were left behind.
        return parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    private static View todaysNote(MainActivity activity) {
        for (Fragment child : journal(activity).getChildFragmentManager().getFragments()) {
            if (child instanceof TodaysNoteFragment) {
                return child.getView();
            }
        }
        return null;
    }

    private static View fourLevel(MainActivity activity, String name) {
        return section(activity, "tag_selector_fragment_" + name);
    }

    private static View yesNo(MainActivity activity, String name) {
        return section(activity, "tag_yes_no_fragment_" + name);
    }

    private static void click(View view) {
        view.performClick();
        AppRun.idle();
    }

    private static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    private static boolean checked(View parent, int id) {
        return ((RadioButton) parent.findViewById(id)).isChecked();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ViewGroup rows(MainActivity activity, int containerId) {
        return root(activity).findViewById(containerId);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void save(Dialog dialog) {
        // Dialogs come from both the framework and the AndroidX AlertDialog classes; any other
        // dialog type fails the cast.
        Button save = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
        click(save);
    }

    private static String dayLabel(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysBack);
        // Same pattern as the date indicator, in the default locale; a negative daysBack gives a
        // future day.
        return new SimpleDateFormat("EEE, MMM d").format(day.getTime());
    }

    private static EntryV2 entry(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysBack);
        // Reads the stored entry for that day; dayStepsBack shows it is null for a day after
        // today.
        return EntryV2.getEntryForDate(day.getTime());
    }

    /** Taps the sleep bar where the given number of half hours lies, as a finger would. */
    private static void tapSleep(MainActivity activity, int halfHours) {
        SeekBar bar = root(activity).findViewById(R.id.seek_sleep);
        // The track runs from paddingLeft to width minus paddingRight and covers 48 half hours, 0
        // to 24 h. For 15 half hours the tap lands 15/48 of the way along, giving 7.5 h. Dividing
        // by 48f keeps x fractional.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * halfHours / 48f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point, with y fixed at 5, form a tap that
        // moves the bar's progress to the touched spot.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        AppRun.idle();
    }

    private static void openPatronage(MainActivity activity) {
        // After the purchase, page 0 is selected without smooth scrolling so the journal is the
        // current page at once.
        AppRun.buyPatronage(activity, false);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        AppRun.idle();
    }

    /** Goes to the graph tab (the journal's view is dropped) and back. */
    private static void otherTabAndBack(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 2 lies far enough from page 0 that the pager drops the journal's view, which the
        // next line asserts. Going back to page 0 rebuilds it.
        pager.setCurrentItem(2, false);
        AppRun.idle();
        assertNull(journal(activity).getView());
        pager.setCurrentItem(0, false);
        AppRun.idle();
    }

    private static void addMedication(MainActivity activity, String name, String dose, int... choiceIds) {
        click(root(activity), R.id.add_medication_inline);
        fillMedication(name, dose, choiceIds);
    }

    private static void fillMedication(String name, String dose, int... choiceIds) {
        Dialog dialog = dialog();
        type(dialog, R.id.add_medication_name, name);
        type(dialog, R.id.add_medication_dosage, dose);
        type(dialog, R.id.add_medication_units, "mg");
        // Choice ids, such as a time of day or a frequency, are tapped in the given order before
        // saving; the units are always mg.
        for (int id : choiceIds) {
            click(dialog.findViewById(id));
        }
        save(dialog);
    }

    private static void addTrackingPoint(String name, int typeId) {
        Dialog dialog = dialog();
        type(dialog, R.id.add_symptom_name, name);
        click(dialog.findViewById(typeId));
        save(dialog);
    }

    private static void writeNote(String text) {
        Dialog dialog = dialog();
        type(dialog, R.id.note, text);
        save(dialog);
    }

    private static void assertUpgradePrompt(MainActivity activity, int featureId) {
        // The prompt is an AndroidX AlertDialog whose message names the locked feature.
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) dialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.upgrade_dialog_message, activity.getString(featureId)),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the prompt does not stay showing beneath the next dialog.
        prompt.dismiss();
    }

    // --- jobs ---

    @Test
    public void dayStepsBackAndForwardStoppingAtTodayEachWithItsOwnEntry() {
        MainActivity activity = AppRun.start();
        View root = root(activity);
        assertEquals(dayLabel(0), text(root, R.id.date_indicator));
        // Next is disabled on today because no later day can be chosen.
        assertFalse(root.findViewById(R.id.date_next).isEnabled());
        click(fourLevel(activity, "productivity"), R.id.moderate);

        click(root, R.id.date_prev);
        assertEquals(dayLabel(1), text(root, R.id.date_indicator));
        assertTrue(root.findViewById(R.id.date_next).isEnabled());
        // Stepping back stores an entry for yesterday, and today's moderate rating does not carry
        // over to it.
        assertNotNull(entry(1));
        assertFalse(checked(fourLevel(activity, "productivity"), R.id.moderate));

        click(root, R.id.date_next);
        assertEquals(dayLabel(0), text(root, R.id.date_indicator));
        assertTrue(checked(fourLevel(activity, "productivity"), R.id.moderate));
        assertFalse(root.findViewById(R.id.date_next).isEnabled());
        // A tap on the disabled next button changes nothing and stores no entry for tomorrow. Only
        // today and yesterday exist, so the count is 2.
        click(root, R.id.date_next);
        assertEquals(dayLabel(0), text(root, R.id.date_indicator));
        assertNull(entry(-1));
        assertEquals(2, EntryV2.count(EntryV2.class));
    }

    @Test
    public void otherTabAndBackKeepsTheChosenDayAndDoesNotDoubleRows() {
        MainActivity activity = AppRun.start();
        // Patronage comes first because tracking points and timestamped notes ask for it.
        openPatronage(activity);
        click(root(activity), R.id.add_custom_symptom_inline);
        addTrackingPoint("Pain", R.id.add_symptom_scale_choice);
        addMedication(activity, "Lithium", "300");
        for (int i = 1; i <= 3; i++) {
            click(root(activity), R.id.add_timestamped_note_inline);
            writeNote("note " + i);
        }
        click(root(activity), R.id.date_prev);
        click(yesNo(activity, "exercise"), R.id.yes);

        otherTabAndBack(activity);
        // The round trip keeps yesterday chosen along with its exercise answer. Tracking points
        // and medications show one row each, not two, and today's notes do not appear on
        // yesterday.
        assertEquals(dayLabel(1), text(root(activity), R.id.date_indicator));
        assertTrue(checked(yesNo(activity, "exercise"), R.id.yes));
        assertEquals(1, rows(activity, R.id.custom_symptoms_container).getChildCount());
        assertEquals(1, rows(activity, R.id.medications_container).getChildCount());
        assertEquals(0, rows(activity, R.id.timestamped_notes_container).getChildCount());

        click(root(activity), R.id.date_next);
        otherTabAndBack(activity);
        assertEquals(dayLabel(0), text(root(activity), R.id.date_indicator));
        assertEquals(1, rows(activity, R.id.custom_symptoms_container).getChildCount());
        assertEquals(1, rows(activity, R.id.medications_container).getChildCount());
        // Today holds three notes, but the rebuilt view lists two of them.
        assertEquals(2, rows(activity, R.id.timestamped_notes_container).getChildCount());
    }

    @Test
    public void outlookIsChosenAndChoosingItAgainClearsIt() {
        MainActivity activity = AppRun.start();
        View outlook = section(activity, "tag_selector_fragment_outlook");
        click(outlook, R.id.positive);
        // Positive stores 3 and negative stores 1.
        assertEquals(3, entry(0).overalloutlook);
        click(outlook, R.id.negative);
        assertEquals(1, entry(0).overalloutlook);
        click(outlook, R.id.negative);
        // Tapping the checked choice again clears the outlook to 0 and unchecks it.
        assertEquals(0, entry(0).overalloutlook);
        assertFalse(checked(outlook, R.id.negative));
    }

    @Test
    public void fourLevelItemsAreRatedAndFollowTheirShowSettings() {
        setting("SHOW_CAFFEINE", true);
        setting("SHOW_NEWS", false);
        MainActivity activity = AppRun.start();
        int[] levels = {R.id.none, R.id.mild, R.id.moderate, R.id.severe};
        for (int i = 0; i < FOUR_LEVEL.length; i++) {
            View item = fourLevel(activity, FOUR_LEVEL[i]);
            // SHOW_NEWS false hides news and alcohol stays hidden by default, while caffeine shows
            // because SHOW_CAFFEINE is set.
            boolean shown = !FOUR_LEVEL[i].equals("alcohol") && !FOUR_LEVEL[i].equals("news");
            assertEquals(FOUR_LEVEL[i], shown ? View.VISIBLE : View.GONE, item.getVisibility());
            if (shown) {
                // Each item gets levels[i % 4], stored as the level's index plus one. That gives
                // productivity 1, motivation 2, lonely 3, depressed 4, anxious 1 and caffeine 2;
                // socialmedia at i = 8 gets none, stored as 1.
                click(item, levels[i % 4]);
            }
        }
        EntryV2 day = entry(0);
        assertEquals(1, day.productivity);
        assertEquals(2, day.motivation);
        assertEquals(3, day.lonely);
        assertEquals(4, day.depressed);
        assertEquals(1, day.anxious);
        assertEquals(2, day.caffeine);
        assertEquals(1, day.socialmedia);

        // Tapping depressed's chosen level again clears it to 0.
        click(fourLevel(activity, "depressed"), R.id.severe);
        assertEquals(0, entry(0).depressed);
        assertFalse(checked(fourLevel(activity, "depressed"), R.id.severe));
    }

    @Test
    public void hoursSleptAreSetWithTheBarAndHalfHourButtons() {
        MainActivity activity = AppRun.start();
        View root = root(activity);
        // 15 half hours is 7.5 h. Each button moves half an hour, so plus then two minuses give
        // 7.5 + 0.5 - 1.0 = 7.0, which is progress 14.
        tapSleep(activity, 15);
        assertEquals(7.5, entry(0).hrs, 0);
        assertEquals("7.5", text(root, R.id.sleep_val));
        click(root, R.id.seek_sleep_plus);
        assertEquals(8.0, entry(0).hrs, 0);
        click(root, R.id.seek_sleep_minus);
        click(root, R.id.seek_sleep_minus);
        assertEquals(7.0, entry(0).hrs, 0);
        assertEquals("7.0", text(root, R.id.sleep_val));
        assertEquals(14, ((SeekBar) root.findViewById(R.id.seek_sleep)).getProgress());
    }

    @Test
    public void yesNoItemsAreAnsweredAndAnsweringAgainClears() {
        setting("SHOW_MENSTRUAL", true);
        MainActivity activity = AppRun.start();
        // Menstruation shows only because SHOW_MENSTRUAL is set; every item is answered yes.
        for (String name : YES_NO) {
            assertEquals(name, View.VISIBLE, yesNo(activity, name).getVisibility());
            click(yesNo(activity, name), R.id.yes);
        }
        EntryV2 day = entry(0);
        int[] stored = {day.sleepquality, day.nutrition, day.outdoors, day.exercise, day.mens,
                day.hygeine, day.family, day.mindfulness, day.therapy, day.chores};
        for (int value : stored) {
            // Yes is stored as 2 and no as 1; answering no twice on therapy clears it to 0.
            assertEquals(2, value);
        }
        click(yesNo(activity, "therapy"), R.id.no);
        assertEquals(1, entry(0).therapy);
        click(yesNo(activity, "therapy"), R.id.no);
        assertEquals(0, entry(0).therapy);
        assertFalse(checked(yesNo(activity, "therapy"), R.id.no));
    }

    @Test
    public void weightIsSetInTheNumberDialogBlankClearsAndTheRangeHolds() {
        setting("SHOW_WEIGHT", true);
        MainActivity activity = AppRun.start();
        View weight = section(activity, "tag_weight_fragment");
        assertEquals(View.VISIBLE, weight.getVisibility());
        click(weight, R.id.set_number);
        type(dialog(), R.id.number, "72.5");
        save(dialog());
        assertEquals(72.5, entry(0).weight, 0);
        assertEquals("72.5", text(weight, R.id.number_val));

        click(weight, R.id.set_number);
        Dialog dialog = dialog();
        // The dialog reopens holding the stored 72.5.
        assertEquals("72.5", ((EditText) dialog.findViewById(R.id.number)).getText().toString());
        type(dialog, R.id.number, "1000.5");
        save(dialog);
        // 1000.5 is rejected: the dialog stays open, a toast names the invalid weight, and the
        // stored 72.5 is kept.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.invalid_weight), ShadowToast.getTextOfLatestToast());
        assertEquals(72.5, entry(0).weight, 0);
        // A blank value is accepted. It closes the dialog and clears the weight to null, which
        // shows as not set.
        type(dialog, R.id.number, "");
        save(dialog);
        assertFalse(dialog.isShowing());
        assertNull(entry(0).weight);
        assertEquals(activity.getString(R.string.not_set), text(weight, R.id.number_val));
    }

    @Test
    public void trackingPointsRecordValuesAndCreatingOneNeedsPatronage() {
        MainActivity activity = AppRun.start();
        // Without patronage, creating a tracking point shows the upgrade prompt and stores no
        // CustomSymptom.
        click(root(activity), R.id.add_custom_symptom_inline);
        assertUpgradePrompt(activity, R.string.upgrade_feature_custom_symptoms);
        assertEquals(0, CustomSymptom.count(CustomSymptom.class));

        openPatronage(activity);
        click(root(activity), R.id.add_custom_symptom_inline);
        // One tracking point of each kind (scale, yes/no, numerical); their rows follow the order
        // of creation.
        addTrackingPoint("Pain", R.id.add_symptom_scale_choice);
        click(root(activity), R.id.add_custom_symptom_inline);
        addTrackingPoint("Walked", R.id.add_symptom_yes_no_choice);
        click(root(activity), R.id.add_custom_symptom_inline);
        addTrackingPoint("Glasses", R.id.add_symptom_numerical_choice);
        ViewGroup rows = rows(activity, R.id.custom_symptoms_container);
        assertEquals(3, rows.getChildCount());
        // Row labels end with a colon.
        assertEquals("Pain:", text(rows.getChildAt(0), R.id.selector_label));

        click(rows.getChildAt(0), R.id.moderate);
        click(rows.getChildAt(1), R.id.yes);
        click(rows.getChildAt(2), R.id.set_number);
        type(dialog(), R.id.number, "8");
        save(dialog());
        // Today's values are ordered by the symptom column, so they follow creation order:
        // moderate stored as 3, yes as 2 and the number 8.
        List<EntryCustomSymptom> values = EntryCustomSymptom.find(EntryCustomSymptom.class,
                "entry = ?", new String[] {String.valueOf(entry(0).getId())}, null, "symptom", null);
        assertEquals(3, values.size());
        assertEquals(3.0, values.get(0).value, 0);
        assertEquals(2.0, values.get(1).value, 0);
        assertEquals(8.0, values.get(2).value, 0);
        assertEquals("8.0", text(rows.getChildAt(2), R.id.number_val));

        click(rows.getChildAt(0), R.id.moderate);
        // Tapping the chosen level again removes that value row instead of storing 0, which leaves
        // two.
        assertEquals(2, EntryCustomSymptom.count(EntryCustomSymptom.class));
    }

    @Test
    public void medicationsAreAddedTakenAndTheirDoseChanged() {
        MainActivity activity = AppRun.start();
        addMedication(activity, "Lithium", "300");
        // Ibuprofen is set to PM and as needed.
        addMedication(activity, "Ibuprofen", "200", R.id.am_pm_pm_choice, R.id.frequency_asneeded_choice);
        addMedication(activity, "Lithium", "300");
        List<Medication> meds = Medication.getAvailableMedications();
        // A second Lithium with the same time and frequency becomes a copy named Lithium (ii); the
        // list is read in creation order.
        assertEquals("Lithium (ii)", meds.get(2).name);
        assertEquals(300.0, meds.get(0).dose, 0);
        assertEquals("mg", meds.get(0).units);
        assertEquals(Frequency.ASNEEDED, meds.get(1).getFrequency());
        assertEquals(TimeOfDay.PM, meds.get(1).getTimeOfDay());

        ViewGroup rows = rows(activity, R.id.medications_container);
        assertEquals(3, rows.getChildCount());
        // auto-check marks everyday medications taken, not those taken as needed
        assertEquals("Lithium, 300.0mg - taken", text(rows.getChildAt(0), R.id.selector_label));
        assertTrue(checked(rows.getChildAt(0), R.id.yes));
        assertFalse(checked(rows.getChildAt(1), R.id.yes));
        assertEquals("Ibuprofen, 200.0mg (PM, as needed)", text(rows.getChildAt(1), R.id.selector_label));

        // Tapping the checked yes clears took to 0; then no stores 1 and yes stores 2.
        click(rows.getChildAt(0), R.id.yes);
        EntryMedication taken = entry(0).getMedicationEntryForId(meds.get(0).getId());
        assertEquals(0, taken.took);
        click(rows.getChildAt(0), R.id.no);
        assertEquals(1, entry(0).getMedicationEntryForId(meds.get(0).getId()).took);
        click(rows.getChildAt(1), R.id.yes);
        assertEquals(2, entry(0).getMedicationEntryForId(meds.get(1).getId()).took);

        click(rows.getChildAt(0), R.id.edit_dose);
        Dialog dose = dialog();
        assertEquals("300.0", ((EditText) dose.findViewById(R.id.new_dose)).getText().toString());
        // A lone dot is no number, so a toast asks for a value and the dialog stays open.
        type(dose, R.id.new_dose, ".");
        save(dose);
        assertEquals("Please enter a value (can be 0)", ShadowToast.getTextOfLatestToast());
        assertTrue(dose.isShowing());
        type(dose, R.id.new_dose, "450");
        save(dose);
        // Changing the dose also records the medication as taken (2), with dosetook 450.
        taken = entry(0).getMedicationEntryForId(meds.get(0).getId());
        assertEquals(2, taken.took);
        assertEquals(450.0, taken.dosetook, 0);
        // The rows are looked up again after the refresh rebuilt them.
        rows = rows(activity, R.id.medications_container);
        assertEquals(3, rows.getChildCount());
        assertEquals("450.0mg", text(rows.getChildAt(0), R.id.medication_dose));
        // Each refresh replaced the rows' fragments, it did not add to them.
        assertEquals(3, fragments(medications(activity), SingleMedicationFragment.class));
    }

    @Test
    public void dayNoteIsWrittenAndEditedAndEmptyShowsDefault() {
        MainActivity activity = AppRun.start();
        View note = todaysNote(activity);
        // An entry with no note shows the default text.
        assertEquals(activity.getString(R.string.todays_note_default), text(note, R.id.todays_note));
        click(note, R.id.edit_note);
        writeNote("Calm day");
        assertEquals("Calm day", entry(0).note);
        assertEquals("Calm day", text(note, R.id.todays_note));

        click(note, R.id.edit_note);
        assertEquals("Calm day", ((EditText) dialog().findViewById(R.id.note)).getText().toString());
        // Saving an empty note stores the empty string and brings the default text back.
        writeNote("");
        assertEquals("", entry(0).note);
        assertEquals(activity.getString(R.string.todays_note_default), text(note, R.id.todays_note));
    }

    @Test
    public void timestampedNotesNeedPatronageShowTwoOrAllAndAreEdited() {
        MainActivity activity = AppRun.start();
        click(root(activity), R.id.add_timestamped_note_inline);
        // Timestamped notes are behind patronage, like tracking points.
        assertUpgradePrompt(activity, R.string.upgrade_feature_timestamped_notes);

        openPatronage(activity);
        for (int i = 1; i <= 3; i++) {
            click(root(activity), R.id.add_timestamped_note_inline);
            writeNote("note " + i);
        }
        assertEquals(3, entry(0).getTimestampedNotes().size());
        ViewGroup notes = rows(activity, R.id.timestamped_notes_container);
        assertEquals(3, notes.getChildCount());
        Button readMore = root(activity).findViewById(R.id.read_more);
        // Read more toggles the list: the first tap collapses it to two notes and labels the
        // button more, and the second tap shows all three and labels it less.
        click(readMore);
        assertEquals(2, notes.getChildCount());
        assertEquals(activity.getString(R.string.more), readMore.getText().toString());
        click(readMore);
        assertEquals(3, notes.getChildCount());
        assertEquals(activity.getString(R.string.less), readMore.getText().toString());

        // Row 1 is the second note. Editing it updates both the stored note and that row, without
        // adding rows.
        click(notes.getChildAt(1), R.id.edit_note);
        assertEquals("note 2", ((EditText) dialog().findViewById(R.id.note)).getText().toString());
        writeNote("second, edited");
        TimestampedNote edited = entry(0).getTimestampedNotes().get(1);
        assertEquals("second, edited", edited.note);
        assertEquals("second, edited", text(notes.getChildAt(1), R.id.note_display));
        assertEquals(3, notes.getChildCount());
        // Each redraw replaced the notes' fragments, it did not add to them.
        assertEquals(3, fragments(journal(activity), SingleNoteFragment.class));

        // Timestamped notes can be added only on today: on yesterday the add button is gone and a
        // warning shows.
        click(root(activity), R.id.date_prev);
        assertEquals(View.VISIBLE, root(activity).findViewById(R.id.add_timestamped_note_warning).getVisibility());
        assertEquals(View.GONE, root(activity).findViewById(R.id.add_timestamped_note_inline).getVisibility());
    }

    @Test
    public void mainMenuAddOffersTrackingPointTimestampedNoteAndMedication() {
        MainActivity activity = AppRun.start();
        // Menu option 0, a tracking point, still needs patronage; option 2, a medication, does
        // not.
        pickFromMenu(activity, 0);
        assertUpgradePrompt(activity, R.string.upgrade_feature_custom_symptoms);
        pickFromMenu(activity, 2);
        fillMedication("Lithium", "300");
        assertEquals(1, rows(activity, R.id.medications_container).getChildCount());

        openPatronage(activity);
        pickFromMenu(activity, 0);
        addTrackingPoint("Pain", R.id.add_symptom_scale_choice);
        assertEquals(1, rows(activity, R.id.custom_symptoms_container).getChildCount());
        pickFromMenu(activity, 1);
        writeNote("from the menu");
        assertEquals("from the menu", entry(0).getTimestampedNotes().get(0).note);
        assertEquals(1, rows(activity, R.id.timestamped_notes_container).getChildCount());
    }

    private static void pickFromMenu(MainActivity activity, int option) {
        // The add action opens a list dialog. Its three items are checked by text before the item
        // at the given position is clicked.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AppRun.idle();
        ListView options = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        assertEquals(3, options.getAdapter().getCount());
        assertEquals(activity.getString(R.string.add_custom_symptom), options.getAdapter().getItem(0));
        assertEquals(activity.getString(R.string.add_timestamped_note), options.getAdapter().getItem(1));
        assertEquals(activity.getString(R.string.add_medication), options.getAdapter().getItem(2));
        options.performItemClick(null, option, option);
        AppRun.idle();
    }

    @Test
    public void everythingShowsAgainOnTheDayAfterTheAppIsStartedAnew() {
        // The weight section is hidden unless SHOW_WEIGHT is set.
        setting("SHOW_WEIGHT", true);
        MainActivity activity = AppRun.start();
        openPatronage(activity);
        addMedication(activity, "Lithium", "300");
        click(root(activity), R.id.add_custom_symptom_inline);
        addTrackingPoint("Pain", R.id.add_symptom_scale_choice);
        // Everything below is set on yesterday, not today.
        click(root(activity), R.id.date_prev);
        click(section(activity, "tag_selector_fragment_outlook"), R.id.neutral);
        click(fourLevel(activity, "anxious"), R.id.mild);
        // 16 half hours is 8.0 h.
        tapSleep(activity, 16);
        click(yesNo(activity, "outdoors"), R.id.no);
        click(section(activity, "tag_weight_fragment"), R.id.set_number);
        type(dialog(), R.id.number, "70");
        save(dialog());
        click(rows(activity, R.id.custom_symptoms_container).getChildAt(0), R.id.severe);
        click(rows(activity, R.id.medications_container).getChildAt(0), R.id.yes);
        click(todaysNote(activity), R.id.edit_note);
        writeNote("yesterday");

        // A new start opens on today, so the test steps back to read yesterday.
        MainActivity restarted = AppRun.start();
        assertEquals(dayLabel(0), text(root(restarted), R.id.date_indicator));
        click(root(restarted), R.id.date_prev);
        View root = root(restarted);
        assertTrue(checked(section(restarted, "tag_selector_fragment_outlook"), R.id.neutral));
        assertTrue(checked(fourLevel(restarted, "anxious"), R.id.mild));
        assertEquals("8.0", text(root, R.id.sleep_val));
        assertTrue(checked(yesNo(restarted, "outdoors"), R.id.no));
        assertEquals("70.0", text(section(restarted, "tag_weight_fragment"), R.id.number_val));
        assertTrue(checked(rows(restarted, R.id.custom_symptoms_container).getChildAt(0), R.id.severe));
        // Yesterday's medication row reads as taken.
        assertEquals("Lithium, 300.0mg - taken",
                text(rows(restarted, R.id.medications_container).getChildAt(0), R.id.selector_label));
        assertEquals("yesterday", text(root, R.id.todays_note));
    }

    // --- rules the jobs rest on ---

    @Test
    public void showSettingsDefaultToTheCodesValues() {
        MainActivity activity = AppRun.start();
        for (String name : FOUR_LEVEL) {
            // With no settings written, caffeine, alcohol, menstruation and the weight section are
            // hidden, and every other item shows.
            boolean hidden = name.equals("caffeine") || name.equals("alcohol");
            assertEquals(name, hidden ? View.GONE : View.VISIBLE, fourLevel(activity, name).getVisibility());
        }
        for (String name : YES_NO) {
            assertEquals(name, name.equals("menstruation") ? View.GONE : View.VISIBLE,
                    yesNo(activity, name).getVisibility());
        }
        assertEquals(View.GONE, section(activity, "tag_weight_fragment").getVisibility());
        assertEquals(View.VISIBLE, section(activity, "tag_selector_fragment_outlook").getVisibility());
        assertEquals(View.VISIBLE, root(activity).findViewById(R.id.seek_sleep).getVisibility());
    }

    @Test
    public void sleepButtonsStopAtNoneAndTwentyFourHours() {
        MainActivity activity = AppRun.start();
        View root = root(activity);
        // 48 half hours is the full 24 h. Plus does not go past it, and progress stays at its
        // maximum of 48.
        tapSleep(activity, 48);
        click(root, R.id.seek_sleep_plus);
        assertEquals(24.0, entry(0).hrs, 0);
        assertEquals(48, ((SeekBar) root.findViewById(R.id.seek_sleep)).getProgress());
        tapSleep(activity, 0);
        // Minus at 0 keeps the value at 0.0.
        click(root, R.id.seek_sleep_minus);
        assertEquals(0.0, entry(0).hrs, 0);
        assertEquals("0.0", text(root, R.id.sleep_val));
    }

    @Test
    public void autoCheckSkipsWhenOffAndOnOtherDays() {
        setting("PREFERENCE_AUTOCHECK_MEDS", false);
        MainActivity activity = AppRun.start();
        addMedication(activity, "Lithium", "300");
        // With auto-check off, adding an everyday medication stores no EntryMedication.
        assertEquals(0, EntryMedication.count(EntryMedication.class));

        setting("PREFERENCE_AUTOCHECK_MEDS", true);
        activity = AppRun.start();
        // After a restart with auto-check on, visiting yesterday and switching tabs still yields a
        // single EntryMedication, and it belongs to today's entry.
        click(root(activity), R.id.date_prev);
        otherTabAndBack(activity);
        assertEquals(1, EntryMedication.count(EntryMedication.class));
        assertEquals(entry(0).getId(), EntryMedication.first(EntryMedication.class).entry);
    }

    @Test
    public void duplicateMedicationNamesAreNumberedAndHiddenOnesShownAgain() {
        // The service is called directly, without any dialog.
        AddMedicationDialogFragmentService service = new AddMedicationDialogFragmentService();
        // Three identical saves give Lithium, Lithium (ii) and Lithium (iii). Numbering counts
        // only matching time of day and frequency, so the AM save keeps the plain name.
        for (int i = 0; i < 3; i++) {
            service.saveEnableOrCopyMedication(TimeOfDay.ANY, Frequency.EVERYDAY, "Lithium", 300.0, "mg", null);
        }
        service.saveEnableOrCopyMedication(TimeOfDay.AM, Frequency.EVERYDAY, "Lithium", 300.0, "mg", null);
        assertNotNull(Medication.getMedication(TimeOfDay.ANY, Frequency.EVERYDAY, "Lithium (ii)"));
        assertNotNull(Medication.getMedication(TimeOfDay.ANY, Frequency.EVERYDAY, "Lithium (iii)"));
        assertNotNull(Medication.getMedication(TimeOfDay.AM, Frequency.EVERYDAY, "Lithium"));
        assertEquals(4, Medication.count(Medication.class));

        Medication hidden = Medication.getMedication(TimeOfDay.AM, Frequency.EVERYDAY, "Lithium");
        // Saving a hidden medication again with the same details makes it visible instead of
        // copying it, so the count stays 4.
        hidden.visible = false;
        hidden.save();
        service.saveEnableOrCopyMedication(TimeOfDay.AM, Frequency.EVERYDAY, "Lithium", 300.0, "mg", null);
        assertTrue(Medication.findById(Medication.class, hidden.getId()).visible);
        assertEquals(4, Medication.count(Medication.class));
    }

    @Test
    public void numberDialogRangeIsInclusiveAndBlankPasses() {
        // Blank input passes and both bounds are inclusive. Values just outside the bounds fail,
        // and text that is not a number returns false.
        assertTrue(StringUtil.checkStringInRange("", 1.0, 1000.0));
        assertTrue(StringUtil.checkStringInRange("1", 1.0, 1000.0));
        assertTrue(StringUtil.checkStringInRange("1000", 1.0, 1000.0));
        assertFalse(StringUtil.checkStringInRange("0.9", 1.0, 1000.0));
        assertFalse(StringUtil.checkStringInRange("1000.1", 1.0, 1000.0));
        assertFalse(StringUtil.checkStringInRange("abc", 1.0, 1000.0));
    }
}
