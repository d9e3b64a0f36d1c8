/*
 * Checks the automated Dropbox backup end to end against a local server the app reaches through
 * the dropbox.server system property. Setup installs WorkManager and marks the network validated
 * so the fetch work can run. Tests tick the settings checkbox, walk the SDK sign-in by fetching
 * the server's page and following its link, then pass the helper's result back to settings. await
 * idles the main looper until a condition holds, and the tests check the stored credential, the
 * recorded newest backup date, the daily upload with removal of backups beyond the seven newest
 * days, and the access-removed dialog after the server revokes tokens.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.garneza.wellness.dropbox.DropboxAuthHelperActivity;
import com.garneza.wellness.dropbox.LastBackupDateFetcher;
import com.garneza.wellness.dropboxserver.LocalDropboxServer;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.util.DateUtil;
import com.garneza.wellness.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Dropbox backup against the local Dropbox stand-in (LocalDropboxServer), the app pointed at it
 * with the dropbox.server setting. The test plays the browser on the stand-in's sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxBackupTest {

    /**
     * 86,400,000 ms; used to date server files and to move the last backup date back one day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalDropboxServer dropbox;
    private File backups;

    @Before
    public void startDropbox() throws IOException {
        // What WorkManager's provider in the manifest does when the app starts on a device
        // (Robolectric installs no manifest providers).
        Configuration configuration = new Configuration.Builder().build();
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // The device is online (WorkManager runs the fetcher on a validated network).
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // Port 0 lets the server pick a free port, which url() then reports; backups is the app's
        // folder under the account's root.
        dropbox = new LocalDropboxServer(0, folder.newFolder("dropbox"));
        // Set before the app builds any client, so every call goes to the local server.
        System.setProperty("dropbox.server", dropbox.url());
        backups = new File(dropbox.root(), "Wellness-Android");
    }

    @After
    public void stopDropbox() {
        // Cleared so a later test does not reach a stopped server.
        System.clearProperty("dropbox.server");
        dropbox.stop();
    }

    /** An earlier backup on the account, made daysAgo days before now. */
    private File backupOnServer(String name, int daysAgo) throws IOException {
        // The time is rounded down to whole seconds, e.g. 1,700,000,123,456 ms becomes
        // 1,700,000,123,000; the first test compares this time with the date the app records.
        File file = new File(backups, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified((System.currentTimeMillis() - daysAgo * DAY) / 1000 * 1000);
        return file;
    }

    /**
     * The automated backup checkbox, found by its key in the settings fragment.
     */
    private static CheckBoxPreference backupBox(PreferencesActivity prefs) {
        return (CheckBoxPreference) ((PreferenceFragment) prefs.getFragmentManager()
                .findFragmentById(R.id.main_fragment_area)).findPreference(PreferencesUtil.PREFERENCE_AUTOMATED_BACKUP);
    }

    /** From the main screen, opens settings and ticks automated backup. */
    private PreferencesActivity tickAutomatedBackup() {
        MainActivity main = AppRun.start();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clicked through the list so the preference's own click handling runs; every row is
        // checked and each match clicked.
        ListView list = prefs.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == backupBox(prefs)) {
                list.performItemClick(null, i, i);
            }
        }
        return prefs;
    }

    /**
     * Runs DropboxAuthHelperActivity from its intent: the SDK's sign-in opens the sign-in page in
     * the browser, here fetched from the stand-in; allow follows its link back to the app, else the
     * user comes back without signing in. Returns the finished helper.
     */
    private Activity signIn(Intent helperIntent, boolean allow) throws IOException {
        ActivityController<DropboxAuthHelperActivity> helper =
                Robolectric.buildActivity(DropboxAuthHelperActivity.class, helperIntent).setup();
        // The helper starts the SDK's AuthActivity, built from the captured intent; its next
        // started intent carries the sign-in page URL.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class,
                shadowOf(helper.get()).getNextStartedActivity()).setup();
        Uri page = shadowOf(auth.get()).getNextStartedActivity().getData();
        if (allow) {
            // The page is fetched from the local server at the same path and query.
            String html = new OkHttpClient().newCall(new Request.Builder()
                    .url(dropbox.url() + page.getEncodedPath() + "?" + page.getEncodedQuery()).build())
                    .execute().body().string();
            // The first href in the page is the link back to the app; "&amp;" is unescaped before
            // it is parsed as a URI.
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            assertTrue(link.find());
            auth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1).replace("&amp;", "&"))));
        } else {
            // No link is followed: the activity loses and regains focus as when the user returns
            // from the browser, ending the flow without a credential.
            auth.topActivityResumed(false).pause().resume().topActivityResumed(true);
        }
        assertTrue(auth.get().isFinishing());
        // Resuming the helper lets it read the outcome and finish with its result code.
        helper.pause().resume();
        assertTrue(helper.get().isFinishing());
        return helper.get();
    }

    /** Ticks automated backup and completes the sign-in; settings gets the outcome. */
    private PreferencesActivity enableBackup(boolean allow) throws IOException {
        PreferencesActivity prefs = tickAutomatedBackup();
        // Ticking the box started the helper for a result; the assertion checks the component.
        IntentForResult request = shadowOf(prefs).getNextStartedActivityForResult();
        assertEquals(DropboxAuthHelperActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity helper = signIn(request.intent, allow);
        // The helper's result code goes back to settings, with no data.
        shadowOf(prefs).receiveResult(request.intent, shadowOf(helper).getResultCode(), null);
        return prefs;
    }

    /** Lets the main looper and background work run until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms, idling the main looper each time, and fails after 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppRun.idle();
        }
    }

    private void awaitFetcher() throws InterruptedException {
        await(() -> {
            try {
                // The fetcher runs as unique work named fetchLastBackUpDate; the wait ends once
                // its first WorkInfo is in a finished state, succeeded or failed.
                List<WorkInfo> work = WorkManager.getInstance(context)
                        .getWorkInfosForUniqueWork("fetchLastBackUpDate").get();
                return !work.isEmpty() && work.get(0).getState().isFinished();
            } catch (Exception e) {
                // A failed or interrupted future get becomes an unchecked error so the lambda can
                // throw it.
                throw new AssertionError(e);
            }
        });
    }

    /** The text of one file in a backup archive, null if it has none of that name. */
    private static String textInArchive(File zip, String name) throws IOException {
        // Returns the first entry of that name, decoded as UTF-8.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals(name)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    @Test
    public void enablingBackupSignsInAndRecordsNewestBackupOnDropbox() throws Exception {
        // The subfolder is newer than both files, so recording the 3-day-old file's time shows
        // folders are skipped and the newest file wins.
        backupOnServer("older.emoodsw", 9);
        File newest = backupOnServer("newest.emoodsw", 3);
        new File(backups, "subfolder").mkdir();

        PreferencesActivity prefs = enableBackup(true);
        awaitFetcher();

        assertTrue(PreferencesUtil.getPreferenceAutomatedBackup(context));
        assertTrue(backupBox(prefs).isChecked());
        // The stored token is a serialized credential that must carry a refresh token.
        DbxCredential stored = DbxCredential.Reader.readFully(PreferencesUtil.getDropboxAccessToken(context));
        assertNotNull(stored.getRefreshToken());
        assertEquals(newest.lastModified(), PreferencesUtil.getPreferenceAutomatedBackupDate(context));
        assertFalse(PreferencesUtil.getInvalidDropboxTokenDetected(context));
    }

    @Test
    public void cancellingSignInTurnsBackupOffAgain() throws Exception {
        PreferencesActivity prefs = enableBackup(false);

        assertFalse(PreferencesUtil.getPreferenceAutomatedBackup(context));
        assertFalse(backupBox(prefs).isChecked());
        assertNull(PreferencesUtil.getDropboxAccessToken(context));
    }

    @Test
    public void nextStartBacksUpJournalOnceADayAndKeepsSevenDaysOfBackups() throws Exception {
        // Backups on seven earlier days, not consecutive: two on day 2, and two on day 11, which
        // with today's backup is the seventh newest day.
        for (int daysAgo : new int[] {2, 4, 5, 9, 10, 11, 20}) {
            backupOnServer(daysAgo + ".emoodsw", daysAgo);
        }
        backupOnServer("2b.emoodsw", 2);
        backupOnServer("11b.emoodsw", 11);
        enableBackup(true);
        awaitFetcher();
        // With the newest backup two days old, a backup is due.
        assertTrue(PreferencesUtil.shouldBackUp(context));

        // Starting the app runs the daily backup.
        AppRun.start();
        await(() -> PreferencesUtil.backedUpToday(context));

        String today = DateUtil.cleanDate(new Date());
        // Days 2, 4, 5, 9, 10 and 11 plus today make seven days, so only the 20-day file goes;
        // both files of a shared day stay, and the new one is named by date plus
        // "-export.emoodsw".
        assertEquals(new TreeSet<>(Arrays.asList("2.emoodsw", "2b.emoodsw", "4.emoodsw", "5.emoodsw",
                "9.emoodsw", "10.emoodsw", "11.emoodsw", "11b.emoodsw", today + "-export.emoodsw")),
                new TreeSet<>(Arrays.asList(backups.list())));
        // The journal opened today's entry; the backup holds it.
        assertTrue(textInArchive(new File(backups, today + "-export.emoodsw"), "entry.csv")
                .contains("\"" + today + "\""));
        // Once today's backup exists, no other is due.
        assertFalse(PreferencesUtil.shouldBackUp(context));
    }

    @Test
    public void credentialRefusedByDropboxShowsAccessRemovedOnNextStartAndGrantResumesBackups() throws Exception {
        PreferencesActivity prefs = tickAutomatedBackup();
        IntentForResult request = shadowOf(prefs).getNextStartedActivityForResult();
        Activity helper = signIn(request.intent, true);
        // Revoking after sign-in but before settings gets the result makes the fetcher's call
        // fail, which marks the token invalid and clears it.
        dropbox.revokeAll();
        shadowOf(prefs).receiveResult(request.intent, shadowOf(helper).getResultCode(), null);
        awaitFetcher();
        assertTrue(PreferencesUtil.getInvalidDropboxTokenDetected(context));
        assertNull(PreferencesUtil.getDropboxAccessToken(context));

        MainActivity next = AppRun.start();
        // The access-removed dialog is found by its fragment tag.
        DialogFragment removed = (DialogFragment) next.getSupportFragmentManager()
                .findFragmentByTag("data_dropbox_access");
        assertNotNull(removed);
        ((AlertDialog) removed.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button clears the flag and starts the helper again for a new grant.
        AppRun.idle();
        assertFalse(PreferencesUtil.getInvalidDropboxTokenDetected(context));
        Intent grant = shadowOf(next).getNextStartedActivity();
        assertEquals(DropboxAuthHelperActivity.class.getName(), grant.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn(grant, true)).getResultCode());

        // With the new grant, the next start shows no dialog and backs up; only today's file is on
        // the server.
        MainActivity later = AppRun.start();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("data_dropbox_access"));
        await(() -> PreferencesUtil.backedUpToday(context));
        assertEquals(1, backups.list().length);
    }

    @Test
    public void dailyBackupRefusedByDropboxShowsAccessRemovedOnTheStartAfter() throws Exception {
        enableBackup(true);
        awaitFetcher();
        dropbox.revokeAll();
        // A last backup date one day back makes the next start attempt a backup.
        PreferencesUtil.setPreferenceAutomatedBackupDate(context, System.currentTimeMillis() - DAY);

        MainActivity first = AppRun.start();
        // The refusal is found during the backup after this start, so the dialog only shows on the
        // following start.
        assertNull(first.getSupportFragmentManager().findFragmentByTag("data_dropbox_access"));
        await(() -> PreferencesUtil.getInvalidDropboxTokenDetected(context));
        assertNull(PreferencesUtil.getDropboxAccessToken(context));

        assertNotNull(AppRun.start().getSupportFragmentManager().findFragmentByTag("data_dropbox_access"));
    }

    @Test
    public void stoppingBackupsAfterRefusalForgetsCredentialAndTurnsBackupOff() throws Exception {
        PreferencesUtil.setPreferenceAutomatedBackup(context, true);
        // A credential the server did not issue, with expiry 0, so the fetcher's request is
        // refused.
        PreferencesUtil.setDropboxAccessToken(context, DbxCredential.Writer.writeToString(new DbxCredential(
                "sl.never-issued", 0L, "never-issued", DropboxAuthHelperActivity.APP_KEY)));
        // Enqueued directly, without the settings flow.
        LastBackupDateFetcher.enqueue();
        awaitFetcher();
        assertTrue(PreferencesUtil.getInvalidDropboxTokenDetected(context));

        MainActivity next = AppRun.start();
        DialogFragment removed = (DialogFragment) next.getSupportFragmentManager()
                .findFragmentByTag("data_dropbox_access");
        ((AlertDialog) removed.getDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // The negative button stops backups: the setting, the token and the flag are all cleared,
        // and no dialog follows.
        AppRun.idle();

        assertFalse(PreferencesUtil.getPreferenceAutomatedBackup(context));
        assertNull(PreferencesUtil.getDropboxAccessToken(context));
        assertFalse(PreferencesUtil.getInvalidDropboxTokenDetected(context));
        assertNull(AppRun.start().getSupportFragmentManager().findFragmentByTag("data_dropbox_access"));
    }
}
