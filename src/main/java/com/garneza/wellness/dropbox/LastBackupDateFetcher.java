package com.garneza.wellness.dropbox;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.NetworkIOException;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.concurrent.TimeUnit;

/*
  Work manager allows us to back off and not run while offline.
  Simply call LastBackupDateFetcher.enqueue() to start the process.

  Once we have the last backup date it gets saved in Preferences.
 */
public class LastBackupDateFetcher extends Worker {
    /**
     * Stays null when the stored credential cannot be parsed. doWork then stores nothing.
     */
    private DropBoxFacade dropBoxFacade;
    Context context;

    public LastBackupDateFetcher(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;

        try {
            dropBoxFacade = new DropBoxFacade(PreferencesUtil.getDropboxAccessToken(context));
        } catch (RuntimeException e) {
            // This will occur if getDropboxAccessToken returns an unparseable result.
            PreferencesUtil.setDropboxAccessToken(context, null);
            // The token is cleared before the flag is set, so readers of the flag see no stored
            // token.
            PreferencesUtil.setInvalidDropboxTokenDetected(context, true);
        }
    }

    @Override
    public Result doWork() {
        try {
            // Only fetch when no backup date is stored yet, then save it in preferences.
            if (PreferencesUtil.getPreferenceAutomatedBackupDate(context) == -1) {
                if (dropBoxFacade != null) {
                    PreferencesUtil.setPreferenceAutomatedBackupDate(context,
                            dropBoxFacade.getLastBackUpDate("/Wellness-Android/"));
                }
            }
        } catch (InvalidAccessTokenException e) {
            // The server refused the stored credential: it is cleared and flagged as for an
            // unparseable one, so the next start offers to grant access again.
            PreferencesUtil.setDropboxAccessToken(context, null);
            PreferencesUtil.setInvalidDropboxTokenDetected(context, true);
        } catch (NetworkIOException e) {
            // A failed network call is tried again with the backoff set in enqueue.
            e.printStackTrace();
            return Result.retry();
        } catch (DbxException e) {
            // Other errors, such as no backup folder yet, are swallowed and success is returned;
            // the fetch runs again only on a later enqueue.
            e.printStackTrace();
        }

        return Result.success();
    }

    public static void enqueue() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The work waits until a network connection is available instead of failing offline.
        OneTimeWorkRequest simpleRequest = new OneTimeWorkRequest.Builder(LastBackupDateFetcher.class)
                .setConstraints(constraints)
                // Retry with a linear backoff
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                .build();

        // KEEP: while work named "fetchLastBackUpDate" is pending or running, this new request is
        // dropped.
        WorkManager.getInstance().enqueueUniqueWork(
                "fetchLastBackUpDate",
                ExistingWorkPolicy.KEEP,
                simpleRequest);
    }

}
