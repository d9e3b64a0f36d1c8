/*
 * Keeps the user's daily reminder times in default SharedPreferences as a string set, and
 * schedules one repeating daily AlarmManager broadcast to AlertReceiver for each stored reminder.
 * getInstance binds a Context and runs a migration that rewrites legacy "H:M" entries into the
 * "1|"-prefixed JSON form. Each method that changes the set writes the whole set back and then
 * calls initializeAlarms, which cancels the alarms of the stored reminders and schedules them
 * again. Reads reparse the stored strings every time and return them sorted.
 */
package com.garneza.wellness.util;

import static android.app.PendingIntent.FLAG_IMMUTABLE;
import static android.app.PendingIntent.FLAG_UPDATE_CURRENT;
import static android.content.ContentValues.TAG;
import static android.content.Context.ALARM_SERVICE;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garneza.wellness.models.Reminder;
import com.garneza.wellness.preferences.AlertReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ReminderUtil
{

    /**
     * Key of the string set that holds one serialized entry per reminder.
     */
    public static final String PREFERENCE_ALARMS_KEY = "PREFERENCE_ALARMS";
    public static final String PREFERENCE_ALARMS_BACKUP_KEY = "PREFERENCE_ALARMS_BACKUP";
    /**
     * Stores the format version already migrated to; a missing value reads as -1 and triggers the
     * migration.
     */
    public static final String PREFERENCE_ALARMS_UPGRADE_KEY = "PREFERENCE_ALARMS_UPGRADE";
    public static final int PREFERENCE_ALARMS_VERSION = 1;

    private Context ctx;

    private ReminderUtil() {
        // Prevent instantiation
    }

    /**
     * Each call builds a fresh instance and checks the migration marker again; once the marker is
     * written, later calls return early from upgradeReminders.
     */
    public static ReminderUtil getInstance(Context ctx) {
        ReminderUtil util = new ReminderUtil();
        util.ctx = ctx;
        util.upgradeReminders();
        return util;
    }

    private void upgradeReminders() {
        // Before version 1, we used timestamps only for reminders.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A key that was never written gives -1, which is below PREFERENCE_ALARMS_VERSION and
        // forces the migration.
        int version = sharedPreferences.getInt(PREFERENCE_ALARMS_UPGRADE_KEY, -1);
        if(version >= PREFERENCE_ALARMS_VERSION){
            return;
        }

        // Back up the old version in case something goes wrong
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The raw set is copied under the backup key before anything is rewritten.
        editor.putStringSet(PREFERENCE_ALARMS_BACKUP_KEY, sharedPreferences.getStringSet(PREFERENCE_ALARMS_KEY, new HashSet<>()));
        editor.commit();

        // Parsing must happen before the key is cleared, because getReminders reads from that key;
        // legacy entries become Reminder objects here.
        List<Reminder> reminders = getReminders();

        // Clear out the old value
        editor = sharedPreferences.edit();
        // Clearing the key makes each addReminder call below rebuild the set only from reminders
        // already re-added plus the one being added.
        editor.remove(PREFERENCE_ALARMS_KEY);
        editor.commit();

        // Each addReminder call stores the entry in "1|" JSON form and reschedules every alarm.
        for (Reminder reminder : reminders) {
            addReminder(reminder);
        }

        editor = sharedPreferences.edit();
        // Written last, so an interrupted migration runs again on the next getInstance.
        editor.putInt(PREFERENCE_ALARMS_UPGRADE_KEY, PREFERENCE_ALARMS_VERSION);
        editor.commit();
    }

    public List<Reminder> getReminders() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The stored set has no order; copying it into a list lets it be sorted by Reminder's
        // natural ordering.
        List<String> rawReminders = new ArrayList(sharedPreferences.getStringSet(PREFERENCE_ALARMS_KEY, new HashSet<>()));
        List<Reminder> reminders = parseReminderStrings(rawReminders);
        Collections.sort(reminders);
        return reminders;
    }

    /**
     * Entries that parse to null are dropped, so the result can be shorter than the input.
     */
    private List<Reminder> parseReminderStrings(List<String> rawReminders) {
        List<Reminder> reminders = new ArrayList(rawReminders.size());
        for (String rawReminder:rawReminders) {
            Reminder reminder = parseSingleReminderString(rawReminder);
            if(reminder != null){
                reminders.add(reminder);
            }
        }
        return reminders;
    }

    /**
     * Entries starting with "1|" hold JSON after the two-character prefix; anything else is read
     * as "hour:minute", e.g. "9:30" gives hour 9, minute 30, while "9:30:00" splits into three
     * parts and yields null. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    private Reminder parseSingleReminderString(String reminderString) {
        Reminder reminder = null;
        if(reminderString.startsWith("1|")) {
            reminder = Reminder.fromJSON(reminderString.substring(2));
        } else {
            // We get here if the string data is in the old 24 hour-military time format like "9:30"
            String[] bits = reminderString.split(":");
            if(bits.length == 2) {
                int hour = Integer.parseInt(bits[0]);
                int minute = Integer.parseInt(bits[1]);
                reminder = new Reminder();
                reminder.setTime(hour, minute);
            }
        }
        return reminder;
    }

    /**
     * Rebuilds the set from the parsed reminders, so every entry is rewritten in "1|" JSON form,
     * then adds the new one. Because the storage is a Set, JSON identical to an existing entry is
     * kept once. Returns the list read back after the alarms are rescheduled.
     */
    public List<Reminder> addReminder(Reminder reminder) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<Reminder> existingReminders = getReminders();
        Set<String> reminderStrings = new java.util.HashSet<>(existingReminders.size());
        for (Reminder r:existingReminders) {
            reminderStrings.add("1|" + r.toJSON());
        }
        reminderStrings.add("1|" + reminder.toJSON());
        editor.putStringSet(PREFERENCE_ALARMS_KEY, reminderStrings);
        editor.commit();
        initializeAlarms();
        return getReminders();
    }

    /**
     * Linear search by UUID over a fresh parse; returns null when no stored reminder matches.
     */
    public Reminder getReminder(UUID reminderUUID) {
        List<Reminder> reminders = getReminders();
        for (Reminder reminder:reminders){
            if(reminder.getUUID().equals(reminderUUID)){
                return  reminder;
            }
        }
        return null;
    }

    public List<Reminder> removeReminder(Reminder reminder) {
        // Alarms are cancelled while the removed reminder is still stored, because cancelAlarms
        // only reaches reminders it can read from preferences.
        cancelAlarms();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<Reminder> existingReminders = getReminders();
        Set<String> reminderStrings = new java.util.HashSet<>(existingReminders.size());
        for (Reminder r:existingReminders) {
            // Matching is by UUID only, so every stored entry with that UUID is dropped, whatever
            // its time.
            if(r.getUUID().equals(reminder.getUUID())){
                // Do not copy this one over; ie, remove it
                Log.d(TAG, "Skipping reminder for removal: " + r.getUUID().toString());
            } else {
                reminderStrings.add("1|" + r.toJSON());
            }
        }

        editor.putStringSet(PREFERENCE_ALARMS_KEY, reminderStrings);
        editor.commit();
        initializeAlarms();
        return getReminders();
    }

    // Replaces an old reminder based on its Uuid with the given reminder
    public List<Reminder> updateReminder(Reminder reminder) {
        // Removing by UUID first keeps the previous entry for the same UUID from staying next to
        // the new content.
        removeReminder(reminder);
        return addReminder(reminder);
    }

    public void initializeAlarms() {
        // Get all your preferred time values previous saved in SharedPreferences
        // and then register repeating alarm notifications for them
        Log.d(TAG, "Initializing alarms (pre)");
        // First remove any existing alarms
        cancelAlarms();

        Log.d(TAG, "Initializing alarms");
        Calendar calendarNow = Calendar.getInstance();
        List<Reminder> reminders = getReminders();
        for (Reminder reminder:reminders) {
            Calendar calendar = Calendar.getInstance();
            AlarmManager alarmMgr = (AlarmManager)ctx.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(ctx, AlertReceiver.class);
            // Packs the time as hour*100+minute, e.g. 9:30 becomes 930.
            intent.putExtra("id", (reminder.getHour() * 100) + reminder.getMinute());
            intent.putExtra("uuid", new ParcelUuid(reminder.getUUID()));

            // The reminder's request code keeps each PendingIntent distinct; FLAG_UPDATE_CURRENT
            // replaces the extras of an existing one with the same request code.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, reminder.getRequestCode(), intent, FLAG_UPDATE_CURRENT| FLAG_IMMUTABLE);

            calendar.set(Calendar.HOUR_OF_DAY, reminder.getHour());
            calendar.set(Calendar.MINUTE, reminder.getMinute());
            calendar.set(Calendar.SECOND, 0);

            // If alarm time has already passed, set it for the next day.
            if (calendar.before(calendarNow)) {
                calendar.add(Calendar.DATE, 1);
            }

            // RTC_WAKEUP fires on wall-clock time and wakes the device; the interval repeats the
            // alarm every 24 hours.
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    TimeUnit.DAYS.toMillis(1), alarmIntent);
        }
    }

    public void cancelAlarms() {
        // Get all your preferred time values previous saved in SharedPreferences
        // and then cancel any existing alarms for them
        Log.d(TAG, "Canceling all alarms");
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlertReceiver.class);
        List<Reminder> reminders = getReminders();
        for (Reminder reminder:reminders) {
            // An intent without extras still matches the scheduled one, because PendingIntent
            // matching ignores extras and compares the target component and the request code.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(ctx, reminder.getRequestCode(), intent, FLAG_IMMUTABLE);
            // Failures are logged per reminder, so the remaining alarms are still cancelled.
            try {
                alarmMgr.cancel(alarmIntent);
            }
            catch (Exception e)
            {
                Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
            }
        }
    }

}
