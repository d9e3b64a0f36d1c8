/*
 * Drives the whole app under Robolectric to check patronage: how each upgrade prompt leads to the
 * support tab, and what a store purchase changes in stored patronage and on screen, whether it is
 * paid, unpaid, expired or restored. It also checks where the resource links lead. Each test
 * starts from AppRun and calls AppRun.idle() after every tap, since dialogs, tab switches and
 * fragment transactions only appear once queued work has run. Store answers are injected through
 * the static IabHelper.testBilling hook inside buy. Stored patronage is read back through
 * PreferencesUtil, or cleared straight from default shared preferences to mimic a reinstall.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garneza.wellness.fragments.SupportFragment;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.preferences.SupportPreferenceActivity;
import com.garneza.wellness.preferences.TrackingPointsPreferenceActivity;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.iab.IabHelper;
import com.garneza.wellness.util.iab.Purchase;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Milliseconds in 24 hours. It dates purchases in the past and also serves as the tolerance
     * when an end time is compared, so day-end rounding or a daylight-saving shift still passes.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * Starts the app on the support tab and lets the switch settle before the caller looks for the
     * level buttons.
     */
    private static MainActivity startOnSupportTab() {
        MainActivity activity = AppRun.start();
        activity.showUpgradeScreen();
        AppRun.idle();
        return activity;
    }

    /**
     * Text of the standard message view of the most recent dialog; it throws a
     * NullPointerException when no dialog was shown or the dialog has no such view.
     */
    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString();
    }

    private static void clickLatestDialogPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prompts come as either the AndroidX or the platform AlertDialog, and the two share no
        // button API, so the cast follows the runtime type; any other dialog type fails the second
        // cast.
        View ok = dialog instanceof AlertDialog
                ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        AppRun.idle();
    }

    /** The fragment with tag anywhere below fm, or null. */
    private static Fragment findFragment(FragmentManager fm, String tag) {
        // Looks in this manager first, then depth-first in each fragment's child manager. Once
        // something is found, the ternary skips all further recursion, so the first match wins: a
        // tag on the activity's own manager beats the same tag nested under a tab fragment.
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment child : fm.getFragments()) {
            found = found != null ? found : findFragment(child.getChildFragmentManager(), tag);
        }
        return found;
    }

    private static Intent nextStarted() {
        // Pops the next activity start recorded by the shadow application, so each call consumes
        // one intent. It returns null when none is left, and the caller then fails on getComponent
        // or getAction.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The prompt's OK started the main screen, which opens on the support tab. */
    private static void assertNextOpensSupportTab() {
        Intent intent = nextStarted();
        assertTrue(intent.getComponent().getClassName().endsWith(".MainActivity"));
        // Index 3 is the support tab, as the banner test also shows; the launched activity must
        // pick the tab from the intent alone.
        assertEquals(3, pager(AppRun.launch(intent).get()).getCurrentItem());
    }

    /** Picks a level and taps Upgrade, the store answering with purchase (null: unpaid). */
    private static void buy(View supportScreen, int levelId, Purchase purchase) {
        // A null purchase leaves the hook unset, which the first test treats as a purchase the
        // store never completes. Otherwise the lambda ignores the SKU, so every SKU asked for gets
        // the same purchase.
        IabHelper.testBilling = purchase == null ? null : sku -> purchase;
        try {
            // The level must be chosen before Upgrade, since Upgrade without a level only shows
            // the patronage error.
            supportScreen.findViewById(levelId).performClick();
            supportScreen.findViewById(R.id.upgrade).performClick();
            AppRun.idle();
        } finally {
            // testBilling is static, so it is cleared even when a click throws, and later buys or
            // tests never see this store answer.
            IabHelper.testBilling = null;
        }
    }

    /** As after a reinstall: the purchases stay with the store, the stored patronage is gone. */
    private static void forgetStoredPatronage() {
        // commit writes synchronously, so the removal is done before the next AppRun.start reads
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove(PreferencesUtil.PATRONAGE_ENDS_AT).remove(PreferencesUtil.IS_PATRON).commit();
    }

    private static PreferenceFragment openSettings() {
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Settings use a platform PreferenceFragment, so it is found through the platform fragment
        // manager, not the support manager used elsewhere here.
        return (PreferenceFragment) prefs.getFragmentManager().findFragmentById(R.id.main_fragment_area);
    }

    private static void clickSetting(PreferenceFragment settings, String key) {
        // Runs the preference's click handling directly, without needing its row laid out in the
        // list.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        AppRun.idle();
    }

    /**
     * Prompts fill the shared upgrade message with the feature's own string, so comparing against
     * this text checks which feature asked.
     */
    private static String upgradeMessage(int feature) {
        return RuntimeEnvironment.getApplication().getString(R.string.upgrade_dialog_message,
                RuntimeEnvironment.getApplication().getString(feature));
    }

    @Test
    public void upgradeNeedsALevelAndAnUnpaidPurchaseGrantsNothing() {
        MainActivity activity = AppRun.start();
        ViewPager pager = pager(activity);
        // The banner on the main screen is one route to the support tab.
        activity.findViewById(R.id.upgrade_banner).performClick();
        AppRun.idle();
        assertEquals(3, pager.getCurrentItem());
        TextView month = pager.findViewById(R.id.patronage_level_1_months);
        // Each level shows its label followed directly by the price, with no separator.
        assertEquals(activity.getString(R.string.upgrade_1_months) + "$2.99", month.getText().toString());
        assertEquals(activity.getString(R.string.upgrade_lifetime) + "$29.99",
                ((TextView) pager.findViewById(R.id.patronage_level_lifetime)).getText().toString());

        // Upgrade with no level chosen must not reach the store. It shows patronage_required and
        // sets an error on the one-month level's view.
        pager.findViewById(R.id.upgrade).performClick();
        AppRun.idle();
        TextView error = pager.findViewById(R.id.patronage_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.patronage_required), error.getText().toString());
        assertNotNull(month.getError());

        // An unpaid attempt clears the error but grants nothing: no stored patronage, no status
        // line, the banner stays and custom symptoms still prompt.
        buy(pager, R.id.patronage_level_1_months, null);
        assertEquals(View.GONE, error.getVisibility());
        assertFalse(PreferencesUtil.wasOrIsPatron(activity));
        assertEquals(View.GONE, pager.findViewById(R.id.patronage_status).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_banner).getVisibility());
        pager.setCurrentItem(0);
        pager.findViewById(R.id.add_custom_symptom_inline).performClick();
        AppRun.idle();
        assertEquals(upgradeMessage(R.string.upgrade_feature_custom_symptoms), latestDialogMessage());
    }

    @Test
    public void oneMonthPatronageRunsAMonthAndUnlocksPatronJobs() {
        MainActivity activity = AppRun.start();
        // false buys the month level, set against the lifetime test below, which passes true.
        AppRun.buyPatronage(activity, false);

        // Only yyyy-MM-dd is compared, so the time of day carried by the stored end and by
        // inAMonth does not matter.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar inAMonth = Calendar.getInstance();
        inAMonth.add(Calendar.MONTH, 1);
        Date end = PreferencesUtil.getPatronageEndsAt(activity);
        assertEquals(day.format(inAMonth.getTime()), day.format(end));
        assertTrue(PreferencesUtil.isPatronageActive(activity));
        assertFalse(PreferencesUtil.isLifetimePatron(activity));
        TextView status = pager(activity).findViewById(R.id.patronage_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.patronage_status, day.format(end)), status.getText().toString());
        // An active patron no longer sees the banner.
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_banner).getVisibility());

        // the custom symptom job now opens its own dialog instead of the prompt
        pager(activity).setCurrentItem(0);
        pager(activity).findViewById(R.id.add_custom_symptom_inline).performClick();
        AppRun.idle();
        // The dialog is searched by tag through nested managers, since it may sit under a tab
        // fragment's child manager.
        assertNotNull(findFragment(activity.getSupportFragmentManager(), "add_custom_symptom"));
    }

    @Test
    public void lifetimePatronFindsSupportInSettings() {
        MainActivity activity = AppRun.start();
        AppRun.buyPatronage(activity, true);
        assertTrue(PreferencesUtil.isLifetimePatron(activity));
        MainActivity restarted = AppRun.start();
        // The restarted main screen of a lifetime patron has four tabs, one fewer than the indices
        // 0 to 4 the other tests use, so this test reaches support through settings.
        assertEquals(4, ((TabLayout) restarted.findViewById(R.id.sliding_tabs)).getTabCount());

        // PREFERENCE_UPGRADE starts SupportPreferenceActivity, which is then built from that exact
        // intent.
        clickSetting(openSettings(), "PREFERENCE_UPGRADE");
        Intent upgrade = nextStarted();
        assertEquals(SupportPreferenceActivity.class.getName(), upgrade.getComponent().getClassName());
        SupportPreferenceActivity support =
                Robolectric.buildActivity(SupportPreferenceActivity.class, upgrade).setup().get();
        AppRun.idle();
        TextView status = support.findViewById(R.id.patronage_status);
        assertEquals(support.getString(R.string.lifetime_patronage_status), status.getText().toString());

        // a lifetime patron may still give a month from this screen
        Date before = PreferencesUtil.getPatronageEndsAt(support);
        // In this activity the levels sit inside support_pref_fragment_area rather than in a
        // pager.
        buy(support.findViewById(R.id.support_pref_fragment_area), R.id.patronage_level_1_months,
                new Purchase(SupportFragment.SKU_1_MONTHS, System.currentTimeMillis()));
        // The end date moves later while the status keeps the lifetime text, so lifetime takes
        // precedence over the date in what is shown.
        assertTrue(PreferencesUtil.getPatronageEndsAt(support).after(before));
        assertEquals(support.getString(R.string.lifetime_patronage_status), status.getText().toString());
    }

    /** With no end stored, an owned month or lifetime is restored; a month that ran out is consumed. */
    @Test
    public void ownedPurchasesAreRestoredWhenNoEndIsStored() {
        long now = System.currentTimeMillis();
        MainActivity first = startOnSupportTab();
        // Dated 40 days back, longer than any calendar month, so this month has run out by the
        // next start.
        buy(pager(first), R.id.patronage_level_1_months, new Purchase(SupportFragment.SKU_1_MONTHS, now - 40 * DAY));
        // Only the stored end and flag go, so the next start must rebuild patronage from what the
        // store reports as owned.
        forgetStoredPatronage();

        MainActivity second = startOnSupportTab();
        assertFalse(PreferencesUtil.wasOrIsPatron(second));
        // The expired month's SKU must no longer be recorded in this preferences file, meaning it
        // was consumed rather than restored.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("billing stand-in", 0)
                .contains(SupportFragment.SKU_1_MONTHS));

        // A month bought 10 days ago still has roughly 20 days left, so this one is restored.
        buy(pager(second), R.id.patronage_level_1_months, new Purchase(SupportFragment.SKU_1_MONTHS, now - 10 * DAY));
        forgetStoredPatronage();
        MainActivity third = startOnSupportTab();
        assertTrue(PreferencesUtil.isPatronageActive(third));
        Calendar expires = Calendar.getInstance();
        expires.setTimeInMillis(now - 10 * DAY);
        expires.add(Calendar.MONTH, 1);
        long end = PreferencesUtil.getPatronageEndsAt(third).getTime();
        // The restored end counts from the purchase time, not from today: purchase time plus one
        // calendar month, within one day of slack.
        assertTrue(Math.abs(end - expires.getTimeInMillis()) < DAY);
        assertEquals("Your patronage was reactivated from another device.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, third.findViewById(R.id.upgrade_banner).getVisibility());

        // Lifetime is then restored the same way and shows the lifetime status on the support tab.
        buy(pager(third), R.id.patronage_level_lifetime, new Purchase(SupportFragment.SKU_LIFETIME, now));
        forgetStoredPatronage();
        MainActivity fourth = startOnSupportTab();
        assertTrue(PreferencesUtil.isLifetimePatron(fourth));
        assertEquals(fourth.getString(R.string.lifetime_patronage_status),
                ((TextView) pager(fourth).findViewById(R.id.patronage_status)).getText().toString());
    }

    @Test
    public void everyUpgradePromptLandsOnTheSupportTab() throws Exception {
        MainActivity activity = AppRun.start();
        ViewPager pager = pager(activity);
        // an outlook on four days before today: the graph tab then asks once to become a patron
        for (int i = 0; i < 5; i++) {
            pager.findViewById(R.id.positive).performClick();
            AppRun.idle();
            pager.findViewById(R.id.date_prev).performClick();
            AppRun.idle();
        }
        // Tab 2 is the graph tab; its prompt is a DialogFragment tagged patron, reached through
        // nested managers.
        pager.setCurrentItem(2);
        AppRun.idle();
        DialogFragment patron = (DialogFragment) findFragment(activity.getSupportFragmentManager(), "patron");
        ((AlertDialog) patron.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(3, pager.getCurrentItem());

        // Prompts raised on the first tab move this same pager straight to the support tab, so the
        // index is read from it.
        pager.setCurrentItem(0);
        AppRun.idle();
        pager.findViewById(R.id.add_custom_symptom_inline).performClick();
        AppRun.idle();
        assertEquals(upgradeMessage(R.string.upgrade_feature_custom_symptoms), latestDialogMessage());
        clickLatestDialogPositive();
        assertEquals(3, pager.getCurrentItem());

        pager.setCurrentItem(0);
        pager.findViewById(R.id.add_timestamped_note_inline).performClick();
        AppRun.idle();
        assertEquals(upgradeMessage(R.string.upgrade_feature_timestamped_notes), latestDialogMessage());
        clickLatestDialogPositive();
        assertEquals(3, pager.getCurrentItem());

        // report months before the last nine need a patron
        shadowOf(activity).clickMenuItem(R.id.action_email_report);
        AppRun.idle();
        ListView months = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick with a null view still fires the list's item listener for position 10.
        months.performItemClick(null, 10, 10);
        AppRun.idle();
        assertEquals(upgradeMessage(R.string.upgrade_feature_email_report), latestDialogMessage());
        clickLatestDialogPositive();
        // From the report prompt on, OK starts a new main screen by intent instead of moving this
        // pager, so the check moves to the started activity.
        assertNextOpensSupportTab();

        // The become-patron dialog can be shown directly through FragmentUtil; its OK takes the
        // same intent route.
        new FragmentUtil(activity.getSupportFragmentManager()).showBecomePatronDialogFragment();
        AppRun.idle();
        clickLatestDialogPositive();
        assertNextOpensSupportTab();

        // Prompts raised outside the main screen, here and in settings below, reach the support
        // tab only by starting MainActivity.
        TrackingPointsPreferenceActivity trackingPoints =
                Robolectric.buildActivity(TrackingPointsPreferenceActivity.class).setup().get();
        shadowOf(trackingPoints).clickMenuItem(R.id.action_add_tracking_point);
        AppRun.idle();
        assertEquals(upgradeMessage(R.string.upgrade_feature_custom_symptoms), latestDialogMessage());
        clickLatestDialogPositive();
        assertNextOpensSupportTab();

        PreferenceFragment settings = openSettings();
        clickSetting(settings, "customIconKey");
        assertEquals(upgradeMessage(R.string.upgrade_feature_app_icons), latestDialogMessage());
        clickLatestDialogPositive();
        assertNextOpensSupportTab();

        clickSetting(settings, "HEALTH_TRACKER");
        assertEquals(upgradeMessage(R.string.upgrade_feature_health_tracker), latestDialogMessage());
        clickLatestDialogPositive();
        assertNextOpensSupportTab();
    }

    @Test
    public void resourcesOpenTheirLinks() {
        MainActivity activity = AppRun.start();
        ViewPager pager = pager(activity);
        // Index 4 is the resources tab.
        pager.setCurrentItem(4);
        AppRun.idle();
        ListView resources = pager.findViewById(R.id.resources_list_view);
        // getView builds a row on demand, so the first row's text is checked without scrolling or
        // layout.
        assertEquals(6, resources.getAdapter().getCount());
        assertEquals(activity.getString(R.string.resource_crisis_hotlines),
                ((TextView) resources.getAdapter().getView(0, null, resources)
                        .findViewById(R.id.resource_text)).getText().toString());

        // A row click starts a VIEW intent for that resource's address instead of opening a screen
        // of the app.
        resources.performItemClick(null, 0, 0);
        Intent hotlines = nextStarted();
        assertEquals(Intent.ACTION_VIEW, hotlines.getAction());
        assertEquals(Uri.parse("https://suicidepreventionlifeline.org/"), hotlines.getData());

        pager.findViewById(R.id.therapy_button).performClick();
        AppRun.idle();
        Intent therapy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, therapy.getAction());
        assertEquals("betterhelp.com", therapy.getData().getHost().substring(therapy.getData().getHost().indexOf('.') + 1));
    }
}
