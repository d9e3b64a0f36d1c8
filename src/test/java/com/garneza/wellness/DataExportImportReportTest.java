/*
 * Drives the app end to end under Robolectric to check the data export, the import of an exported
 * archive and the emailed PDF report. Each test starts the app through AppRun, fills the seven
 * tables with makeJournal, then acts through the real menus and settings rows. The helpers sent
 * and read take the last chooser intent apart and read the shared file back through the content
 * resolver. csvFiles and asText turn the exported zip into comparable text, and pdfPages pulls the
 * shown strings of each page out of the written PDF. FileProvider's root cache is cleared before
 * each test, since the data folder changes between tests.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garneza.wellness.export.ExcelHelper;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.models.SymptomType;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.models.YesNo;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.util.PreferencesUtil;
import com.opencsv.CSVReader;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Issue 10: the data export from settings, the import of an export file opened with the app, and
 * the PDF report. Robolectric has no PDF natives, so the stand-in ShadowPdfDocument (stubs/robolectric)
 * writes the text the report draws on each page as a plain PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class DataExportImportReportTest {

    /**
     * Tables in the order the export writes its CSV files; the first test pairs each file, in
     * archive order, with the class at the same index here to compare row counts, so this order
     * must match the export's.
     */
    private static final Class<?>[] TABLES = {Medication.class, EntryV2.class, CustomSymptom.class,
            EntryCustomSymptom.class, EntryMedication.class, TimestampedNote.class, SamsungHealth.class};

    /** FileProvider caches its roots statically; each Robolectric test has its own data folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static cache is reached by its field name through reflection; get(null)
        // works because the field is static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Now moved back by amount units of the given Calendar field, keeping the time of day:
     * daysAgo(Calendar.DATE, 3) is three days back, and daysAgo(Calendar.MONTH, 9) is nine
     * calendar months back.
     */
    private static Date daysAgo(int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.add(field, -amount);
        return cal.getTime();
    }

    /** A journal with a row in each of the seven tables, saved as the app's services save them. */
    private static void makeJournal() {
        Medication med = new Medication();
        med.name = "Lithium";
        med.dose = 300;
        med.units = "mg";
        med.setTimeOfDay(TimeOfDay.AM);
        med.setFrequency(Frequency.EVERYDAY);
        med.editable_until = new Date();
        med.save();
        CustomSymptom headache = new CustomSymptom();
        headache.name = "Headache";
        headache.setType(SymptomType.CHOICE);
        headache.save();

        // getEntryForDateOrInsertNew returns the row for that day, so today's note, outlook and
        // sleep hours land on the row the link tables below point at.
        EntryV2 today = EntryV2.getEntryForDateOrInsertNew(new Date());
        today.note = "Walked by the river";
        today.overalloutlook = 3;
        today.hrs = 7.5;
        today.save();
        // One entry 3 days back, inside the 30-day report, and one 40 days back, outside it; the
        // report test tells them apart by their notes.
        for (int days : new int[] {3, 40}) {
            EntryV2 earlier = EntryV2.getEntryForDateOrInsertNew(daysAgo(Calendar.DATE, days));
            earlier.note = days == 3 ? "Rainy day" : "Too old for the report";
            earlier.weight = 70.5;
            earlier.save();
        }
        // The link rows store the ids of today's entry, the medication and the symptom, so those
        // must already be saved to have ids.
        EntryMedication took = new EntryMedication();
        took.entry = today.getId();
        took.medication = med.getId();
        took.took = YesNo.YES.dbVal();
        took.dosetook = 300;
        took.save();
        EntryCustomSymptom level = new EntryCustomSymptom();
        level.entry = today.getId();
        level.symptom = headache.getId();
        level.value = 2.0;
        level.save();
        TimestampedNote note = new TimestampedNote();
        note.entry = today.getId();
        note.note = "Felt calm";
        note.setDate(new Date());
        note.save();
        // The step-count row is also fetched or created by date, like the entry.
        SamsungHealth health = SamsungHealth.getEntryForDateOrInsertNew(new Date());
        health.setsHealthStepCount(4200);
        health.save();
    }

    /**
     * Empties every table in TABLES, which leaves the journal as on a fresh install; preferences
     * are not touched here.
     */
    private static void wipeTables() {
        for (Class<?> table : TABLES) {
            SugarRecord.deleteAll(table);
        }
    }

    /**
     * Robolectric records started activities without launching them, so the settings activity is
     * built from the captured intent; idling then lets its fragment attach.
     */
    private static PreferencesActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().visible().get();
        AppRun.idle();
        return prefs;
    }

    /** Taps the settings row with this key, as the list delivers the tap to the preference. */
    private static void clickPreference(PreferencesActivity prefs, String key) {
        // Rows come from the framework ListView's adapter and are matched to the preference object
        // by identity, so the click goes through the list as a real tap would.
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.main_fragment_area);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                AppRun.idle();
                return;
            }
        }
        // Reached only when no adapter row holds the preference with that key.
        fail("no preference " + key);
    }

    /** Picks a row of the open email report dialog: 0 is the last 30 days, then months back. */
    private static void pickReportOption(FragmentActivity activity, int option) {
        // The dialog is found by its fragment tag; the assertion fixes the list at 37 rows before
        // the chosen row is clicked.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("email_report");
        ListView options = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals(37, options.getAdapter().getCount());
        options.performItemClick(null, option, option);
        AppRun.idle();
    }

    /**
     * Opens the same report dialog from the main screen's menu instead of from settings.
     */
    private static void reportFromMenu(MainActivity main, int option) {
        shadowOf(main).clickMenuItem(R.id.action_email_report);
        AppRun.idle();
        pickReportOption(main, option);
    }

    /** The intent offered through the send chooser that the activity started last. */
    private static Intent sent(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each send is read
        // once; the chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    /** Reads the shared file through GenericFileProvider, as the receiving app does. */
    private static byte[] read(Intent send) throws IOException {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name joined to the provider's own name.
        assertEquals("com.garneza.wellness.com.garneza.wellness.genericfileprovider", uri.getAuthority());
        // Not closed: closing a provider's descriptor under Robolectric needs java.io opened to it.
        return RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri).readAllBytes();
    }

    /** Exports as the settings row does and copies the archive out, as a mail attachment. */
    private static File exportedAttachment(Activity activity) throws Throwable {
        // exportToExcelAndShare writes the archive at the path getOutputFilePath gives for
        // EXPORT_FILENAME; the copy into a temp file survives a later export that writes that path
        // again.
        ExcelHelper helper = new ExcelHelper(activity);
        helper.exportToExcelAndShare();
        File attachment = File.createTempFile("attachment", ".emoodsw");
        Files.copy(new File(helper.getOutputFilePath(ExcelHelper.EXPORT_FILENAME, null)).toPath(), attachment.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return attachment;
    }

    /** The archive's CSV files, by name in archive order, each as its rows. */
    private static Map<String, List<String[]>> csvFiles(byte[] zip) throws Exception {
        // LinkedHashMap keeps the archive's entry order, which the first test checks.
        Map<String, List<String[]>> files = new LinkedHashMap<>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        // readAllBytes on a ZipInputStream stops at the end of the current entry, so each CSV is
        // parsed on its own.
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            byte[] csv = in.readAllBytes();
            // readAll returns every row as an array of fields, the heading row included.
            files.put(entry.getName(), new CSVReader(new InputStreamReader(new ByteArrayInputStream(csv))).readAll());
        }
        return files;
    }

    /**
     * One line per row, prefixed with its file name, e.g. "entry.csv[1, <date>, ...]", so two
     * exports compare as strings and a test can search for the start of one row.
     */
    private static String asText(Map<String, List<String[]>> files) {
        StringBuilder text = new StringBuilder();
        files.forEach((name, rows) -> rows.forEach(row -> text.append(name).append(Arrays.toString(row)).append('\n')));
        return text.toString();
    }

    /** Each page of the written PDF, as the lines of text shown on it. */
    private static List<String> pdfPages(byte[] pdf) {
        // ISO-8859-1 maps each byte to exactly one char, so binary bytes pass through and the
        // regexes can run on the whole file.
        String file = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(file.startsWith("%PDF-"));
        List<String> pages = new ArrayList<>();
        // Each stream...endstream body is read as one page; DOTALL lets the match span lines, and
        // the lazy group stops at the first endstream.
        Matcher page = Pattern.compile("stream\n(.*?)endstream", Pattern.DOTALL).matcher(file);
        while (page.find()) {
            StringBuilder text = new StringBuilder();
            // Each "(...) Tj" match yields one shown string of the page.
            Matcher shown = Pattern.compile("\\((.*)\\) Tj").matcher(page.group(1));
            while (shown.find()) {
                // A backslash escape is dropped, so "\(" becomes "("; each string becomes its own
                // line, which is why tests search for "\nName\n" to match a whole line.
                text.append(shown.group(1).replaceAll("\\\\(.)", "$1")).append('\n');
            }
            pages.add(text.toString());
        }
        return pages;
    }

    @Test
    public void exportFromSettingsSharesTheSevenTablesAsOneArchive() throws Exception {
        MainActivity main = AppRun.start();
        makeJournal();
        PreferencesActivity prefs = openSettings(main);
        clickPreference(prefs, "PREFERENCE_DATA_EXPORT");

        // The settings row started the chooser on the settings activity, so the intent is read
        // from prefs.
        Intent send = sent(prefs);
        assertEquals("application/emoods", send.getType());
        assertEquals(prefs.getString(R.string.e_export), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/export.emoodsw"));
        Map<String, List<String[]>> files = csvFiles(read(send));
        // One CSV per table, named after it, in TABLES order.
        assertEquals(Arrays.asList("medication.csv", "entry.csv", "custom_symptom.csv", "entry_custom_symptom.csv",
                "entry_medication.csv", "timestamped_note.csv", "samsung_health.csv"), new ArrayList<>(files.keySet()));
        assertEquals(Arrays.asList(EntryV2.CSV_HEADING), Arrays.asList(files.get("entry.csv").get(0)));
        // Each file holds a heading row plus one row per record, compared with the count of the
        // class at the same index in TABLES.
        int i = 0;
        for (List<String[]> rows : files.values()) {
            assertEquals(SugarRecord.count(TABLES[i++]) + 1, rows.size());
        }
        // An entry row begins with its id and the date in the form the entry stores it.
        assertTrue(asText(files).contains("entry.csv[1, " + EntryV2.getEntryForDate(new Date()).date + ", "));
        assertTrue(asText(files).contains("Walked by the river"));
    }

    @Test
    public void exportFileOpenedWithTheAppOnAFreshInstallGivesBackTheJournal() throws Throwable {
        MainActivity main = AppRun.start();
        makeJournal();
        File attachment = exportedAttachment(main);
        // The exported text is kept before the wipe so a second export after the import can be
        // compared with it.
        String exported = asText(csvFiles(Files.readAllBytes(attachment.toPath())));
        wipeTables();

        // Opening the file with the app's MIME type must resolve to MainActivity, which is how the
        // import is reached.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(attachment), "application/emoods");
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        MainActivity opened = AppRun.launch(open).get();

        // Exporting again from the opened app must give the same text, so every table round-trips;
        // the main screen then shows today's imported note.
        assertEquals(exported, asText(csvFiles(Files.readAllBytes(exportedAttachment(opened).toPath()))));
        assertEquals("Walked by the river", ((TextView) opened.findViewById(R.id.todays_note)).getText().toString());
    }

    @Test
    public void emailReportOfTheLast30DaysSendsThePagesOfTheJournal() throws Exception {
        // The user name is set before start; it appears in the PDF's first line.
        PreferencesUtil.setUserName(RuntimeEnvironment.getApplication(), "Alex");
        MainActivity main = AppRun.start();
        makeJournal();
        // Row 0 is the last 30 days.
        reportFromMenu(main, 0);

        Intent send = sent(main);
        assertEquals("application/pdf", send.getType());
        assertEquals(main.getString(R.string.e_report_for) + " " + main.getString(R.string.email_report_last_30_days),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        List<String> pages = pdfPages(read(send));
        // The assertions read page 0 as the grid of tracked items, page 1 as medications and pages
        // 2 and 3 as notes.
        assertEquals(4, pages.size());
        assertTrue(pages.get(0).startsWith("eMoods - Alex\n"));
        assertTrue(pages.get(0).contains("\noutlook\n") && pages.get(0).contains("\nHeadache\n"));
        assertTrue(pages.get(0).contains("\n+\n"));
        assertTrue(pages.get(1).contains("\nLithium"));
        String notes = pages.get(2) + pages.get(3);
        assertTrue(notes.contains("\nWalked by the river\n") && notes.contains("\nFelt calm\n") && notes.contains("\nRainy day\n"));
        // The 40-day-old note lies outside the 30 days.
        assertFalse(notes.contains("Too old"));
    }

    @Test
    public void reportWithEveryItemShownKeepsTrackingPointsInTheGridAndListsEveryMedication() throws Exception {
        MainActivity main = AppRun.start();
        makeJournal();
        // Showing caffeine, alcohol, weight and menstrual tracking adds grid rows ahead of the
        // custom symptoms.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean(PreferencesUtil.SHOW_CAFFEINE, true).putBoolean(PreferencesUtil.SHOW_ALCOHOL, true)
                .putBoolean(PreferencesUtil.SHOW_WEIGHT, true).putBoolean(PreferencesUtil.SHOW_MENSTRUAL, true).commit();
        // Six more symptoms and six more medications: the grid overflows while page 1 must still
        // list every medication.
        for (int i = 1; i <= 6; i++) {
            CustomSymptom point = new CustomSymptom();
            point.name = "Point " + i;
            point.setType(SymptomType.CHOICE);
            point.save();
            Medication med = new Medication();
            med.name = "Med " + i;
            med.units = "mg";
            med.setTimeOfDay(TimeOfDay.AM);
            med.setFrequency(Frequency.EVERYDAY);
            med.save();
        }
        reportFromMenu(main, 0);

        List<String> pages = pdfPages(read(sent(main)));
        // The 22 rows of the journal's own items leave 4 of the grid's 26 to tracking points.
        assertTrue(pages.get(0).contains("\nHeadache\n") && pages.get(0).contains("\nPoint 3\n"));
        // With four rows left, Headache and Points 1 to 3 fit, so Point 4 is cut.
        assertFalse(pages.get(0).contains("\nPoint 4\n"));
        for (int i = 1; i <= 6; i++) {
            assertTrue(pages.get(1).contains("\nMed " + i));
        }
    }

    @Test
    public void exportFailureShowsItsErrorDialog() {
        MainActivity main = AppRun.start();
        // A folder where the archive should go makes writing the archive fail.
        assertTrue(new File(new ExcelHelper(main).getOutputFilePath(ExcelHelper.EXPORT_FILENAME, null)).mkdirs());
        PreferencesActivity prefs = openSettings(main);
        clickPreference(prefs, "PREFERENCE_DATA_EXPORT");

        // No chooser starts on failure; the message comes in a framework AlertDialog, read through
        // ShadowAlertDialog.
        assertNull(shadowOf(prefs).getNextStartedActivity());
        assertEquals(prefs.getString(R.string.e_zip_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void exportFileSharedToTheRunningAppShowsInTheJournal() throws Throwable {
        MainActivity main = AppRun.start();
        makeJournal();
        File attachment = exportedAttachment(main);
        wipeTables();
        // A second MainActivity from the launcher intent plays the running app; after the wipe
        // today's note shows its default text.
        ActivityController<MainActivity> running = AppRun.launch(AppRun.launcherIntent());
        TextView note = running.get().findViewById(R.id.todays_note);
        assertEquals(running.get().getString(R.string.todays_note_default), note.getText().toString());

        // ACTION_SEND with the archive as EXTRA_STREAM must also resolve to MainActivity.
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/emoods")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        // Pausing, delivering the new intent and resuming is the order a running activity receives
        // it in; the view is looked up again after idling.
        running.pause().newIntent(share).resume();
        AppRun.idle();
        note = running.get().findViewById(R.id.todays_note);
        assertEquals("Walked by the river", note.getText().toString());
        // Exactly one medication: the imported row, not doubled.
        assertEquals(1, SugarRecord.count(Medication.class));
    }

    @Test
    public void reportMonthsBeyondTheNinthNeedPatronage() throws Exception {
        MainActivity main = AppRun.start();
        // An entry nine calendar months back; from the subject check below, row 9 is the month
        // eight months back, so this entry falls in row 10's month.
        EntryV2 old = EntryV2.getEntryForDateOrInsertNew(daysAgo(Calendar.MONTH, 9));
        old.note = "Nine months back";
        old.save();
        PreferencesActivity prefs = openSettings(main);

        clickPreference(prefs, "PREFERENCE_EMAIL_REPORT");
        // Row 10 needs patronage: no chooser starts and the upgrade dialog shows instead.
        pickReportOption(prefs, 10);
        assertNull(shadowOf(prefs).getNextStartedActivity());
        android.app.AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.upgrade_dialog_title), shadowOf(upgrade).getTitle().toString());
        // The positive button starts an activity with the TAB extra "support".
        upgrade.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("support", shadowOf(prefs).getNextStartedActivity().getStringExtra("TAB"));

        clickPreference(prefs, "PREFERENCE_EMAIL_REPORT");
        pickReportOption(prefs, 9);
        // The subject names the month as full month name, a comma and the year, taken from
        // daysAgo(Calendar.MONTH, 8).
        String ninth = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault()).format(daysAgo(Calendar.MONTH, 8));
        assertEquals(main.getString(R.string.e_report_for) + " " + ninth, sent(prefs).getStringExtra(Intent.EXTRA_SUBJECT));

        // With patronage bought, row 10 sends, and the nine-months-back note shows on the notes
        // pages from page 2 on.
        AppRun.buyPatronage(main, false);
        reportFromMenu(main, 10);
        List<String> pages = pdfPages(read(sent(main)));
        assertTrue(String.join("", pages.subList(2, pages.size())).contains("\nNine months back\n"));
    }
}
