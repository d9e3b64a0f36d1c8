package com.garneza.wellness.preferences;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.SamsungHealthPermissionUtil;
import com.garneza.wellness.util.SamsungHealthUtil;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * This worker runs around midnight, syncs with Samsung Health and reschedules
 * itself for the next midnight while the patronage is active.
 */
public class HealthTrackerWorker extends Worker {

    private final Context mContext;
    private HealthDataStore mStore;
    private SamsungHealthUtil mReporter;


    public HealthTrackerWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
        mContext = appContext;
    }

    @Override
    public ListenableWorker.Result doWork() {

        // doWork returns success without waiting for this connection, so a failed or slow Samsung
        // Health sync never changes the worker's Result. The store, reporter and connect call are
        // created on the main looper rather than the worker thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            mStore = new HealthDataStore(mContext, mConnectionListener);
            // Create a SamsungHealthUtil to send health data
            mReporter = new SamsungHealthUtil(mStore, mContext);
            // Connect to the health data service
            mStore.connectService();
        }, 1);

        // The next run is enqueued only while the patronage is active. Once it lapses, no further
        // request is queued and the midnight chain stops.
        if (PreferencesUtil.isPatronageActive(mContext)) {
            WorkManager.getInstance().enqueue(getOneTimeWorkRequest());
        }

        // Indicate whether the work finished successfully with the Result
        return Result.success();

    }

    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            // Without granted permission nothing is synced and the connection is closed.
            if (SamsungHealthPermissionUtil.isPermissionAcquired(mStore)) {
                // Sync mood logs with Samsung Health
                mReporter.getResultsForWorkManager(mStore);
            } else {
                mStore.disconnectService();
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
        }

        @Override
        public void onDisconnected() {
            // A disconnect also releases the store, so a later sync needs a new worker run to
            // reconnect.
            mStore.disconnectService();
        }
    };

    private static OneTimeWorkRequest getOneTimeWorkRequest() {
        Calendar currentDate = Calendar.getInstance();
        Calendar dueDate = Calendar.getInstance();
        Constraints constraints = new Constraints.Builder()
                .build();

        // Set Execution around midnight (+ 10 Secs, just to make sure it runs a day later)
        dueDate.set(Calendar.HOUR_OF_DAY, 0);
        dueDate.set(Calendar.MINUTE, 0);
        dueDate.set(Calendar.SECOND, 10);
        // Today's 00:00:10 has almost always passed already, so the due time moves to tomorrow.
        // For example, at 15:30:00 the delay becomes 8 h 30 min 10 s.
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.HOUR_OF_DAY, 24);
        }
        // The difference is in milliseconds and is never negative, because of the check above.
        long timeDiff = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();

        return new OneTimeWorkRequest.Builder(HealthTrackerWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
                .addTag("oneTime")
                .build();
    }

}
