/*
 * Static helpers that read and write the app's default SharedPreferences under the string keys
 * declared below, so callers never handle keys or defaults themselves. Patronage is held as two
 * values: a sticky boolean set on the first extension, and an end time in epoch milliseconds that
 * is moved forward by addToPatronage and compared against the current clock by the patron checks.
 * Several flags act as one-shot gates: the method that reads them returning true also writes the
 * value that makes the next call return false. The remaining helpers pick the active theme style,
 * resolve the launcher icon and relaunch the launcher activity as the root of a fresh task.
 */
package com.garneza.wellness.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryV2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PreferencesUtil {
    /**
     * Each constant is the literal key stored on the device, so renaming a string here orphans
     * values already saved under the old one; the Java names can change freely.
     */
    public static final String PREFERENCE_KEY_DROPBOX_ACCESS_TOKEN = "PREFERENCE_KEY_DROPBOX_ACCESS_TOKEN";
    public static final String PREFERENCE_AUTOMATED_BACKUP = "PREFERENCE_AUTOMATED_BACKUP";
    public static final String PREFERENCE_AUTOCHECK_MEDS = "PREFERENCE_AUTOCHECK_MEDS";
    public static final String PREFERENCE_AUTOMATED_BACKUP_DATE = "PREFERENCE_AUTOMATED_BACKUP_DATE";
    public static final String SHOWN_BACKUP_1 = "SHOWN_BACKUP_1";
    public static final String SHOWN_PATRON_1 = "SHOWN_PATRON_1";
    public static final String PREFERENCE_INVALID_DROPBOX_TOKEN_DETECTED = "PREFERENCE_INVALID_DROPBOX_TOKEN_DETECTED";

    /**
     * Feature visibility keys; each getter below supplies its own default, so the same missing key
     * can read true for one feature and false for another.
     */
    public static final String US_MEASUREMENTS = "US_MEASUREMENTS";
    public static final String SHOW_SAMSUNG_HEALTH = "HEALTH0";
    public static final String USERNAME = "USERNAME";
    public static final String SHOW_MENSTRUAL = "SHOW_MENSTRUAL";
    public static final String SHOW_SLEEP = "SHOW_SLEEP";
    public static final String SHOW_MOTIVATION = "SHOW_MOTIVATION";
    public static final String SHOW_PRODUCTIVITY = "SHOW_PRODUCTIVITY";
    public static final String SHOW_LONELY = "SHOW_LONELY";
    public static final String SHOW_ANX = "SHOW_ANX";
    public static final String SHOW_DEP = "SHOW_DEP";
    public static final String SHOW_CAFFEINE = "SHOW_CAFFEINE";
    public static final String SHOW_ALCOHOL = "SHOW_ALCOHOL";
    public static final String SHOW_NEWS = "SHOW_NEWS";
    public static final String SHOW_SOCIALMEDIA = "SHOW_SOCIALMEDIA";
    public static final String SHOW_THER = "SHOW_THER";
    public static final String SHOW_WEIGHT = "SHOW_WEIGHT";
    public static final String SHOW_SLEEPQUALITY = "SHOW_SLEEPQUALITY";
    public static final String SHOW_NUTRITION = "SHOW_NUTRITION";
    public static final String SHOW_OUTDOORS = "SHOW_OUTDOORS";
    public static final String SHOW_EXERCISE = "SHOW_EXERCISE";
    public static final String SHOW_HYGEINE = "SHOW_HYGEINE";
    public static final String SHOW_MINDFULNESS = "SHOW_MINDFULNESS";
    public static final String SHOW_FAMILY = "SHOW_FAMILY";
    public static final String SHOW_CHORES = "SHOW_CHORES";
    public static final String SHOW_OUTLOOK = "SHOW_OUTLOOK";

    public static final String DARK_THEME = "DARK_THEME";
    public static final String IS_PATRON = "IS_PATRON";
    public static final String PATRONAGE_ENDS_AT = "PATRONAGE_ENDS_AT";
    public static final String LAST_FREE_UPGRADED = "LAST_FREE_UPGRADED";
    public static final String APP_RATED = "APP_RATED";
    public static final String EULA_ACCEPTED = "EULA_ACCEPTED";
    public static final String COLORBLIND_THEME = "COLORBLIND_THEME";
    /**
     * Holds an int choice of 1 or 2 written by getSponsor, not a boolean like most keys here.
     */
    public static final String SPONSOR = "SP";

    /**
     * Reads only the sticky flag that addToPatronage sets to true; no method shown here ever sets
     * it back to false.
     */
    public static boolean wasOrIsPatron(Context context) {
        // True whether the patronage is still active or not
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.IS_PATRON, false);
    }

    /**
     * Scratch calendars shared by isPatronageActive, isLifetimePatron, canAddToPatronage and
     * addToPatronage; each of those reassigns both before reading them, so no value carries from
     * one call to the next.
     */
    static Calendar cal;
    static Calendar cal2;
    /**
     * Active means a patron flag exists, an end time is stored, and the current instant is
     * strictly earlier than that end time.
     */
    public static boolean isPatronageActive(Context context) {
        if (!wasOrIsPatron(context)) {
            return false;
        }
        Date endsAt = getPatronageEndsAt(context);
        // A patron flag with no stored end time counts as inactive instead of failing on a null
        // date.
        if (endsAt == null) {
            return false;
        }

        cal = Calendar.getInstance();
        cal2 = Calendar.getInstance();
        cal2.setTime(endsAt);

        if (cal.before(cal2)) {
            return true;
        }

        return false;
    }

    /**
     * Treats an end time more than 100 years past the current instant as lifetime; an end time
     * only 99 years ahead still returns false.
     */
    public static boolean isLifetimePatron(Context context) {
        if (!wasOrIsPatron(context)) {
            return false;
        }
        Date endsAt = getPatronageEndsAt(context);
        if (endsAt == null) {
            return false;
        }

        cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 100);
        cal2 = Calendar.getInstance();
        cal2.setTime(endsAt);

        return cal.before(cal2);
    }

    public static boolean isAppRated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.APP_RATED, false);
    }

    public static void rateApp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.APP_RATED, true);
        ed.commit();
    }

    /**
     * The -1 default marks an unset value, so any negative stored number also yields null; zero is
     * returned as the epoch instant.
     */
    public static Date getPatronageEndsAt(Context context) {
        Long endsAt = PreferenceManager.getDefaultSharedPreferences(context).getLong(PreferencesUtil.PATRONAGE_ENDS_AT, -1);
        if (endsAt < 0) {
            return null;
        }
        return new Date(endsAt);
    }

    /**
     * Allows another extension only while the stored end time is no later than one year and 16
     * days from now; with no stored end time the answer is always true.
     */
    public static boolean canAddToPatronage(Context context) {
        Long endsAt = PreferenceManager.getDefaultSharedPreferences(context).getLong(PreferencesUtil.PATRONAGE_ENDS_AT, -1);
        if (endsAt < 0) {
            return true;
        }
        cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        cal.add(Calendar.DAY_OF_YEAR, 16);
        cal2 = Calendar.getInstance();
        cal2.setTime(new Date(endsAt));
        // Using !after makes the boundary inclusive: an end time exactly at now plus one year and
        // 16 days is still allowed, one millisecond later is not.
        return !cal2.after(cal);
    }

    public static void acceptEula(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.EULA_ACCEPTED, true);
        ed.commit();
    }

    public static boolean acceptedEula(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.EULA_ACCEPTED, false);
    }

    /**
     * Extends patronage by the given months and days and returns the resulting end time,
     * persisting it only when something is actually added.
     */
    public static Date addToPatronage(Context context, int months, int days) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Long endsAt = sp.getLong(PreferencesUtil.PATRONAGE_ENDS_AT, -1);
        cal = Calendar.getInstance();
        // Only a positive stored value is treated as a real end time; the -1 default and zero both
        // fall through to extending from now.
        if (endsAt > 0) {
            Calendar storedEndsAt = Calendar.getInstance();
            storedEndsAt.setTime(new Date(endsAt));
            if (cal.before(storedEndsAt)) {
                // stored period has not expired yet, so extend from the stored end date instead of now
                cal.setTime(storedEndsAt.getTime());
            }
        }

        // With both arguments zero or negative nothing is written and the returned date is the
        // base instant with its time of day unchanged; a negative month with positive days still
        // passes and both are applied.
        if (months > 0 || days > 0) {
            // Months are added before days, so the day count lands after month-length adjustment;
            // for example, a base of the 31st plus one month clamps to the end of the next month,
            // then the days are added from there.
            cal.add(Calendar.MONTH, months);
            cal.add(Calendar.DAY_OF_YEAR, days);
            // The end is pushed to 23:59:59 of the final day so the whole last day counts as
            // active; the millisecond field keeps whatever the base instant held.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);

            SharedPreferences.Editor ed = sp.edit();
            ed.putLong(PreferencesUtil.PATRONAGE_ENDS_AT, cal.getTime().getTime());
            ed.putBoolean(PreferencesUtil.IS_PATRON, true);
            // commit writes synchronously, so the new end time and patron flag are on disk before
            // the date is returned to the caller.
            ed.commit();
        }
        return cal.getTime();
    }

    public static boolean getPreferenceAutomatedBackup(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.PREFERENCE_AUTOMATED_BACKUP, false);
    }

    public static void setPreferenceAutomatedBackup(Context context, boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.PREFERENCE_AUTOMATED_BACKUP, enabled);
        ed.apply();
    }

    public static void setInvalidDropboxTokenDetected(Context context, boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.PREFERENCE_INVALID_DROPBOX_TOKEN_DETECTED, enabled);
        ed.apply();
    }

    public static boolean getInvalidDropboxTokenDetected(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.PREFERENCE_INVALID_DROPBOX_TOKEN_DETECTED, false);
    }

    /**
     * Backs up only when the automated backup setting is on and no backup has been recorded for
     * the current calendar day.
     */
    public static boolean shouldBackUp(Context context) {
        if (!PreferencesUtil.getPreferenceAutomatedBackup(context)) {
            return false;
        }
        // turned on, check date vs now
        if (backedUpToday(context)) {
            return false;
        }
        return true;
    }

    /**
     * Compares calendar day and year in the device's default time zone, so a backup at 23:59 and a
     * check at 00:01 count as different days; an unset stored value of -1 maps to just before the
     * epoch and never matches today.
     */
    public static boolean backedUpToday(Context context) {
        Calendar now = Calendar.getInstance(); // automatically get the current date
        Calendar backedup = Calendar.getInstance();
        backedup.setTimeInMillis(getPreferenceAutomatedBackupDate(context));
        return now.get(Calendar.DAY_OF_YEAR) == backedup.get(Calendar.DAY_OF_YEAR) && now.get(Calendar.YEAR) == backedup.get(Calendar.YEAR);
    }

    public static long getPreferenceAutomatedBackupDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PreferencesUtil.PREFERENCE_AUTOMATED_BACKUP_DATE, -1);
    }

    /**
     * ts is read back with setTimeInMillis, so callers must pass epoch milliseconds.
     */
    public static void setPreferenceAutomatedBackupDate(Context context, long ts) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(PreferencesUtil.PREFERENCE_AUTOMATED_BACKUP_DATE, ts);
        ed.apply();
    }

    /**
     * Returns null when no token has been saved, which callers can use to tell an unlinked account
     * from a stored one.
     */
    public static String getDropboxAccessToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesUtil.PREFERENCE_KEY_DROPBOX_ACCESS_TOKEN, null);
    }

    public static void setDropboxAccessToken(Context context, String token) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(PreferencesUtil.PREFERENCE_KEY_DROPBOX_ACCESS_TOKEN, token);
        ed.commit();
    }

    public static boolean getPreferenceAutocheckMeds(Context context) {
        // set to true by default
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.PREFERENCE_AUTOCHECK_MEDS, true);
    }

    public static void setPreferenceAutocheckMeds(Context context, boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.PREFERENCE_AUTOCHECK_MEDS, enabled);
        ed.apply();
    }

    /**
     * Defaults to true, so US units are used until the user explicitly stores false.
     */
    public static boolean is_US_Measurement(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.US_MEASUREMENTS, true);
    }

    /**
     * The Java name differs from the stored key string, so the constant, not the name, decides
     * which value is read.
     */
    public static boolean getShowSamsungHealth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_SAMSUNG_HEALTH, false);
    }

    public static String getUsername(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesUtil.USERNAME, "");
    }

    public static void setUserName(Context context, String name) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(PreferencesUtil.USERNAME, name);
        ed.apply();
    }

    /**
     * Menstrual tracking starts hidden, unlike most features below that default to visible.
     */
    public static boolean getShowMenstrual(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_MENSTRUAL, false);
    }

    public static boolean getShowSleep(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_SLEEP, true);
    }

    public static boolean getShowMotivation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_MOTIVATION, true);
    }

    public static boolean getShowProductivity(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_PRODUCTIVITY, true);
    }

    public static boolean getShowLonely(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_LONELY, true);
    }

    /**
     * Reads the same SHOW_ANX key as getShowAnx, so both getters always agree.
     */
    public static boolean getShowAnxious(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_ANX, true);
    }

    public static boolean getShowDepressed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_DEP, true);
    }

    /**
     * Caffeine and alcohol default to hidden; weight below does too.
     */
    public static boolean getShowCaffeine(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_CAFFEINE, false);
    }

    public static boolean getShowAlcohol(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_ALCOHOL, false);
    }

    public static boolean getShowNews(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_NEWS, true);
    }

    public static boolean getShowSocialMedia(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_SOCIALMEDIA, true);
    }

    public static boolean getShowAnx(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_ANX, true);
    }

    public static boolean getShowTher(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_THER, true);
    }

    public static boolean getShowWeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_WEIGHT, false);
    }

    public static boolean getShowSleepquality(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_SLEEPQUALITY, true);
    }

    public static boolean getShowNutrition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_NUTRITION, true);
    }

    public static boolean getShowOutdoors(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_OUTDOORS, true);
    }

    public static boolean getShowExercise(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_EXERCISE, true);
    }

    public static boolean getShowHygeine(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_HYGEINE, true);
    }

    public static boolean getShowMindfulness(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_MINDFULNESS, true);
    }

    public static boolean getShowFamily(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_FAMILY, true);
    }

    public static boolean getShowChores(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.SHOW_CHORES, true);
    }


    /**
     * The dark and colorblind flags are independent booleans; getActiveTheme decides which one
     * wins.
     */
    public static boolean getDarkTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.DARK_THEME, false);
    }

    public static boolean getColorblindTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesUtil.COLORBLIND_THEME, false);
    }

    /**
     * Dark is checked first, so with both flags stored as true the dark style is returned and the
     * contrast style is unreachable.
     */
    public static int getActiveTheme(Context context) {
        if (PreferencesUtil.getDarkTheme(context)) {
            return R.style.AppTheme_Dark;
        }
        if (PreferencesUtil.getColorblindTheme(context)) {
            return R.style.AppTheme_Contrast;
        }
        return R.style.AppTheme;
    }

    /**
     * Checking also consumes: every true result records the current time, starting a new 30-day
     * wait.
     */
    public static boolean canFreeUpgrade(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Long lastUpgrade = sp.getLong(PreferencesUtil.LAST_FREE_UPGRADED, 0);
        // A zero timestamp means no free upgrade has been recorded, so the first call grants one
        // immediately and stores now.
        if (lastUpgrade == 0) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putLong(PreferencesUtil.LAST_FREE_UPGRADED, new Date().getTime());
            ed.commit();
            return true;
        }
        Date dUpgrade = new Date(lastUpgrade);

        Calendar cal = Calendar.getInstance();
        // Subtracting 30 days from now gives the cutoff; a last upgrade after the cutoff (for
        // example 10 days ago) returns false without writing, while one 30 or more days ago
        // passes.
        cal.add(Calendar.DAY_OF_YEAR, -30);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(dUpgrade);

        if (cal.before(cal2)) {
            return false;
        }

        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(PreferencesUtil.LAST_FREE_UPGRADED, new Date().getTime());
        ed.commit();
        return true;
    }

    /**
     * Offers the patron dialog at most once to users who were never patrons, and only once they
     * have enough recent activity.
     */
    public static boolean shouldDisplayPatronDialog(Context context) {
        if (PreferencesUtil.wasOrIsPatron(context)) {
            return false;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        if (sp.getBoolean(PreferencesUtil.SHOWN_PATRON_1, false)) {
            return false;
        }

        Calendar enddate = Calendar.getInstance();
        Calendar startdate = Calendar.getInstance();
        // The activity window runs from 60 days ago to now; four or more active entries in it
        // qualify.
        startdate.add(Calendar.DAY_OF_YEAR, -60);
        List<EntryV2> entries = EntryV2.getActiveEntriesForDateRange(startdate.getTime(), enddate.getTime());
        // The shown flag is committed before returning true, so later calls stop at the earlier
        // SHOWN_PATRON_1 check even if the dialog is never actually displayed.
        if (entries.size() >= 4) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean(PreferencesUtil.SHOWN_PATRON_1, true);
            ed.commit();
            return true;
        }
        return false;
    }

    public static enum SPONSORS {RETHINK, BETTERHELP}

    /**
     * Gives each install a fixed sponsor: chosen once at random, stored, and returned from storage
     * afterwards.
     */
    public static SPONSORS getSponsor(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed;
        // contains is tested first so the getInt default never decides a stored choice; any stored
        // value other than 1 maps to BETTERHELP.
        if (sp.contains(PreferencesUtil.SPONSOR)) {
            if (sp.getInt(PreferencesUtil.SPONSOR, 2) == 1) {
                return SPONSORS.RETHINK;
            }
            return SPONSORS.BETTERHELP;
        }
        // pick 1 or 2 at random and remember the choice
        double p = 1 + (Math.random() * 2);
        // Math.random is in [0,1), so p is in [1,3) and truncation yields 1 or 2 with roughly
        // equal odds; for example 0.7 gives p = 2.4 and rand = 2.
        int rand = (int) p;
        ed = sp.edit();
        if (rand == 1) {
            ed.putInt(PreferencesUtil.SPONSOR, 1);
            ed.commit();
            return SPONSORS.RETHINK;
        } else {
            ed.putInt(PreferencesUtil.SPONSOR, 2);
            ed.commit();
            return SPONSORS.BETTERHELP;
        }
    }

    /**
     * Writes false rather than removing the key, so the stored value and the getter's default
     * agree.
     */
    public static void unsetDarkTheme(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.DARK_THEME, false);
        ed.commit();
    }

    public static void unsetColorblindTheme(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(PreferencesUtil.COLORBLIND_THEME, false);
        ed.commit();
    }

    /**
     * Uses a literal key not declared among the constants above, so this setter and
     * showMedicationFixDialog must keep the same string.
     */
    public static void setShowMedicationFixDialog(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("SHOW_MEDICATION_FIX", true);
        ed.commit();
    }

    /**
     * One-shot read: a true value is cleared and committed before returning, so only the first
     * call after setShowMedicationFixDialog sees true.
     */
    public static boolean showMedicationFixDialog(Context context) {
        boolean show;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        show = sp.getBoolean("SHOW_MEDICATION_FIX", false);
        if (show) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("SHOW_MEDICATION_FIX", false);
            ed.commit();
        }
        return show;
    }

    /**
     * Returns false unconditionally without reading any preference.
     */
    public static boolean shouldDisplayBackupReminderDialog(Context context) {
        return false;
    }

    /**
     * Takes the first activity matching the launch intent and drops the package name from its
     * class name. startMainActivity appends the result to the package name, so the two must stay
     * consistent.
     */
    public static String getLauncherActivityName(Context context) {
        // get the package manager
        PackageManager packageManager = context.getPackageManager();
        // get the component name of launcher activity
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        // Lists every activity that matches the launch intent, in the order the package manager
        // reports them.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        if (null != activities) {
            // Only the first match is used; the fixed offset into its class name must agree with
            // how startMainActivity rebuilds the full name.
            return activities.get(0).activityInfo.name.substring(20);
        }
        return null;
    }

    /**
     * Hard-wired to false; nothing here reads build configuration.
     */
    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * Resolves the stored icon name to a mipmap resource id in this package, falling back to
     * ic_launcher when no custom icon is saved.
     */
    public static int getIconImage(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String iconName = sp.getString("customIconKey", "ic_launcher");
        if (iconName.equals("_app_icon_default_2x")) {
            // the old default icon name maps to the default launcher icon
            iconName = "ic_launcher";
        }
        Resources resources = context.getResources();
        // Resources.getIdentifier returns 0 when no mipmap of that name exists, so an unknown
        // custom name yields 0 rather than an exception.
        int resourceId = resources.getIdentifier(iconName, "mipmap", context.getPackageName());
        if (!iconName.equals("ic_launcher")) {
            return resourceId;
        } else {
            // default
            if (PreferencesUtil.getDarkTheme(context)) {
                return context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
            }
            return context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        }
    }

    /**
     * Rebuilds the launcher component name from getLauncherActivityName and starts it in a fresh
     * task.
     */
    public static void startMainActivity(Context context) {
        String activityName = PreferencesUtil.getLauncherActivityName(context);
        Intent i = new Intent();
        String packageName = context.getPackageName();
        // The activity name is appended directly to the package name, so getLauncherActivityName
        // must return exactly the part it removed.
        i.setComponent(new ComponentName(packageName, packageName + activityName));
        // NEW_TASK lets this start from a non-Activity context, and CLEAR_TASK discards the
        // existing task so the launcher activity becomes its only root.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

}
