/*
 * Robolectric tests that drive MainActivity through launches, new intents and menu clicks, then
 * check the first-run disclaimer, the tab set, patron state, tab selection by extra and the return
 * from settings. The tests share state only through stored preferences, so tests that don't
 * exercise the disclaimer record acceptance before launching.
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
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.util.PreferencesUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expects tab i to exist and to carry a TextView as its custom view; a missing tab or another
     * view type makes the cast or call throw.
     */
    private static String tabTitle(MainActivity activity, int i) {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    @Test
    public void firstRunShowsDisclaimerAndAcceptingRecordsIt() {
        MainActivity activity = AppRun.launch(AppRun.launcherIntent()).get();
        DialogFragment disclaimer = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("disclaimer");
        assertNotNull(disclaimer);
        // Acceptance must be unrecorded before the click, so the later true result can only come
        // from pressing the positive button.
        assertFalse(PreferencesUtil.acceptedEula(activity));

        ((AlertDialog) disclaimer.getDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Queued work from the click runs during the idle step, before the stored flag is checked.
        AppRun.idle();
        assertTrue(PreferencesUtil.acceptedEula(activity));
    }

    @Test
    public void mainScreenShowsTabsWithJournalFirst() {
        MainActivity activity = AppRun.start();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // A fresh non-patron launch shows five tabs, with support at index 3 and the upgrade
        // banner visible.
        assertEquals(5, tabs.getTabCount());
        assertEquals(activity.getString(R.string.nav_log_moods), tabTitle(activity, 0));
        assertEquals(activity.getString(R.string.nav_support), tabTitle(activity, 3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_banner).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("disclaimer"));
    }

    @Test
    public void lifetimePatronHasNoSupportTab() {
        MainActivity activity = AppRun.start();
        // Lifetime patronage hides the banner at once, but the tab set changes only on the next
        // start.
        AppRun.buyPatronage(activity, true);
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_banner).getVisibility());

        MainActivity restarted = AppRun.start();
        TabLayout tabs = restarted.findViewById(R.id.sliding_tabs);
        // With the support tab gone, four tabs remain and resources moves into index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals(restarted.getString(R.string.nav_resources), tabTitle(restarted, 3));
    }

    @Test
    public void supportExtraOpensSupportTabAlsoWhenRunning() {
        PreferencesUtil.acceptEula(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> running =
                AppRun.launch(AppRun.launcherIntent().putExtra("TAB", "support"));
        ViewPager pager = running.get().findViewById(R.id.viewpager);
        // The "support" extra on the launch intent selects page 3 straight away.
        assertEquals(3, pager.getCurrentItem());

        // Moving back to page 0 first means the next check can only pass if the new intent itself
        // selects the support page again.
        pager.setCurrentItem(0);
        running.pause().newIntent(new Intent().putExtra("TAB", "support")).resume();
        AppRun.idle();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void backFromSettingsReturnsToMainScreen() {
        PreferencesUtil.acceptEula(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = AppRun.launch(AppRun.launcherIntent());
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());

        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        prefs.onBackPressed();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started component is compared by its name string, which differs from MainActivity's
        // class name.
        assertEquals("com.garneza.wellness.icon.MainActivity", back.getComponent().getClassName());
        MainActivity main = AppRun.launch(back).get();
        // The relaunched screen again shows the journal tab first.
        assertEquals(activity.getString(R.string.nav_log_moods), tabTitle(main, 0));
        // The restart clears the task: the earlier main screen is destroyed without a crash.
        controller.pause().stop().destroy();
    }
}
