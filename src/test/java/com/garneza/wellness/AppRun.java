package com.garneza.wellness;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.iab.IabHelper;
import com.garneza.wellness.util.iab.Purchase;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Test helper: starts the app as a launcher does, and buys a patronage through the support tab
 * with the billing stand-in set to paid (here, in test code only).
 */
public final class AppRun {

    private AppRun() {
    }

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garneza.wellness");
    }

    /** Starts MainActivity from the launcher intent, as on a first run. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        initWorkManager();
        enableClicks();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        idle();
        return controller;
    }

    /** Starts the app with the disclaimer already accepted on an earlier run. */
    public static MainActivity start() {
        PreferencesUtil.acceptEula(RuntimeEnvironment.getApplication());
        return launch(launcherIntent()).get();
    }

    /**
     * Does what WorkManager's provider in the manifest does when a device starts the app (Robolectric
     * installs no manifest providers): one WorkManager, with the default configuration, for this
     * test's application.
     */
    public static void initWorkManager() {
        WorkManagerImpl current = WorkManagerImpl.getInstance();
        if (current == null || current.getApplicationContext() != RuntimeEnvironment.getApplication()) {
            Configuration configuration = new Configuration.Builder().build();
            WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(),
                    configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        }
    }

    /**
     * ButterKnife ignores a click while its static "enabled" flag waits for a main-looper message;
     * a test that ended right after a click leaves it false (Robolectric drops that message), which
     * would swallow every later click in the run.
     */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys one month or lifetime on the support tab, billing answering paid for this purchase. */
    public static void buyPatronage(MainActivity activity, boolean lifetime) {
        activity.showUpgradeScreen();
        idle();
        IabHelper.testBilling = sku -> new Purchase(sku, System.currentTimeMillis());
        try {
            ViewPager pager = activity.findViewById(R.id.viewpager);
            RadioButton level = pager.findViewById(lifetime
                    ? R.id.patronage_level_lifetime : R.id.patronage_level_1_months);
            level.performClick();
            pager.findViewById(R.id.upgrade).performClick();
            idle();
        } finally {
            IabHelper.testBilling = null;
        }
    }
}
