package com.garneza.wellness;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.iab.IabHelper;
import com.garneza.wellness.util.iab.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
