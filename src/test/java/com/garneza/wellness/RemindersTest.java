/*
 * Robolectric tests for daily reminders. Each test either drives the UI or calls ReminderUtil
 * directly. UI tests go from the main screen's settings menu to the reminders screen, then add,
 * edit or delete entries through a time-picker dialog. The results are then checked in three
 * places: the stored reminders, the alarms that the shadow AlarmManager holds for AlertReceiver,
 * and the formatted list rows. Other tests cover upgrading stored strings from the old hour:minute
 * form, dropping entries that cannot be parsed, the JSON round trip and time-of-day ordering.
 * Every step that starts work is followed by AppRun.idle before anything is read back.
 */
package com.garneza.wellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.models.Reminder;
import com.garneza.wellness.preferences.AlarmsPreferenceActivity;
import com.garneza.wellness.preferences.AlertReceiver;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.util.ReminderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * The Robolectric application, used where no activity is open, such as for ReminderUtil and
     * the default SharedPreferences.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the reminders screen from the settings row PREFERENCE_EDIT_ALARMS. */
    private static AlarmsPreferenceActivity openReminders() {
        // Robolectric only records started activities, so each recorded intent is built into a
        // real activity with setup().visible() before its views are used.
        MainActivity main = AppRun.start();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        AppRun.idle();
        // The settings rows live in a framework fragment in main_fragment_area, and the adapter
        // may hold non-Preference items, hence the instanceof check.
        ListView list = settings.getFragmentManager().findFragmentById(R.id.main_fragment_area)
                .getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference
                    && "PREFERENCE_EDIT_ALARMS".equals(((android.preference.Preference) item).getKey())) {
                // The loop does not break, but only one row carries this key, so exactly one click
                // is recorded.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The click only records an intent; checking its class name before building the activity
        // catches a tap on the wrong row.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AlarmsPreferenceActivity.class.getName(), intent.getComponent().getClassName());
        AlarmsPreferenceActivity screen = Robolectric.buildActivity(AlarmsPreferenceActivity.class, intent)
                .setup().visible().get();
        AppRun.idle();
        return screen;
    }

    /** Sets the time in the open picker dialog and confirms it. */
    private static void pickTime(AlarmsPreferenceActivity screen, String tag, int hour, int minute) {
        // The picker dialog belongs to a support DialogFragment found by tag: "add_alarm" for a
        // new reminder, "edit_alarm" for an existing one.
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        // Setting the picker alone is not asserted to save anything; the OK button confirms, and
        // idle lets the list and alarms update.
        dialog.findViewById(R.id.btnOk).performClick();
        AppRun.idle();
    }

    private static void addReminder(AlarmsPreferenceActivity screen, int hour, int minute) {
        screen.findViewById(R.id.add_alarm).performClick();
        AppRun.idle();
        pickTime(screen, "add_alarm", hour, minute);
    }

    /**
     * Builds a fresh row view from the adapter for this position, so it works whichever rows the
     * ListView has laid out.
     */
    private static View row(AlarmsPreferenceActivity screen, int position) {
        ListView list = screen.findViewById(R.id.alarms_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Row texts in adapter order, compared against strings built by label() so they match the
     * device's 12- or 24-hour format.
     */
    private static List<String> rows(AlarmsPreferenceActivity screen) {
        ListView list = screen.findViewById(R.id.alarms_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) row(screen, i).findViewById(R.id.alarm_time)).getText().toString());
        }
        return rows;
    }

    /** The alarms to AlertReceiver (WorkManager schedules its own too). */
    private static List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> reminderAlarms = new java.util.ArrayList<>();
        // The saved intent inside each PendingIntent shows the target component; alarms aimed
        // elsewhere are skipped.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (AlertReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                reminderAlarms.add(alarm);
            }
        }
        return reminderAlarms;
    }

    /**
     * Matches by PendingIntent request code, which equals the reminder's request code. Returns
     * null when no alarm matches, which the tests use to prove cancellation.
     */
    private static ScheduledAlarm alarmFor(Reminder reminder) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == reminder.getRequestCode()) {
                // Fails as soon as a second alarm shares the code, so a reminder can never own two
                // alarms unnoticed.
                assertNull("one alarm a reminder", found);
                found = alarm;
            }
        }
        return found;
    }

    /**
     * Uses the default time zone, so HOUR_OF_DAY and MINUTE can be compared with the reminder's
     * local time.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** The alarm goes to AlertReceiver daily at the reminder's time, within the next day. */
    private static void assertDailyAlarm(Reminder reminder) {
        ScheduledAlarm alarm = alarmFor(reminder);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlertReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A repeating interval of one day, 86,400,000 ms, makes the alarm daily.
        assertEquals(TimeUnit.DAYS.toMillis(1), alarm.interval);
        assertEquals(reminder.getHour(), at(alarm.triggerAtTime).get(Calendar.HOUR_OF_DAY));
        assertEquals(reminder.getMinute(), at(alarm.triggerAtTime).get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // The lower bound of -60,000 ms leaves room for a trigger set at the start of the current
        // minute, for example 30 s in the past. The upper bound allows at most one day ahead.
        assertTrue(String.valueOf(ahead), ahead > -60_000 && ahead <= TimeUnit.DAYS.toMillis(1));
    }

    private static String label(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Date and seconds do not matter, since the time format shows only hour and minute.
        return android.text.format.DateFormat.getTimeFormat(context).format(calendar.getTime());
    }

    @Test
    public void addingAReminderStoresItAndSchedulesADailyAlarm() {
        AlarmsPreferenceActivity screen = openReminders();
        addReminder(screen, 7, 30);

        List<Reminder> stored = ReminderUtil.getInstance(screen).getReminders();
        assertEquals(1, stored.size());
        assertEquals(7, stored.get(0).getHour());
        assertEquals(30, stored.get(0).getMinute());
        assertDailyAlarm(stored.get(0));
        // The single row shows the reminder's time in the locale format.
        assertEquals(Collections.singletonList(label(screen, 7, 30)), rows(screen));
    }

    @Test
    public void listIsInTimeOrderAndEditMovesAndDeleteCancelsTheAlarm() {
        AlarmsPreferenceActivity screen = openReminders();
        // 21:00 is added before 7:30, yet the rows below put 7:30 first, so the list sorts by time
        // of day, not by insertion order.
        addReminder(screen, 21, 0);
        addReminder(screen, 7, 30);
        assertEquals(Arrays.asList(label(screen, 7, 30), label(screen, 21, 0)), rows(screen));
        // The stored list is in the same time order as the rows: index 0 is 7:30 and index 1 is
        // 21:00.
        List<Reminder> stored = ReminderUtil.getInstance(screen).getReminders();

        // Row 1 is the 21:00 reminder, so its picker must open preset to 21:00.
        row(screen, 1).findViewById(R.id.edit_alarm).performClick();
        AppRun.idle();
        TimePicker picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("edit_alarm"))
                .getDialog().findViewById(R.id.timePicker);
        assertEquals(21, picker.getHour());
        assertEquals(0, picker.getMinute());
        pickTime(screen, "edit_alarm", 6, 15);
        // Moved to 6:15, the edited reminder now sorts ahead of 7:30.
        assertEquals(Arrays.asList(label(screen, 6, 15), label(screen, 7, 30)), rows(screen));
        // Looked up by its UUID to show that editing keeps the same reminder rather than making a
        // new one.
        Reminder moved = ReminderUtil.getInstance(screen).getReminder(stored.get(1).getUUID());
        assertEquals(6, moved.getHour());
        assertDailyAlarm(moved);

        // Row 1 is now 7:30, which is stored.get(0). Deleting it must remove its row and cancel
        // its alarm, leaving only the 6:15 alarm.
        row(screen, 1).findViewById(R.id.delete_alarm).performClick();
        AppRun.idle();
        assertEquals(Collections.singletonList(label(screen, 6, 15)), rows(screen));
        assertNull(alarmFor(stored.get(0)));
        assertEquals(1, alarms().size());
    }

    @Test
    public void firedAlarmPostsANotificationThatOpensTheApp() {
        AlarmsPreferenceActivity screen = openReminders();
        addReminder(screen, 8, 5);
        Reminder reminder = ReminderUtil.getInstance(screen).getReminders().get(0);

        // fireAlarm delivers the PendingIntent to AlertReceiver as a real alarm broadcast would.
        shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarmFor(reminder));
        AppRun.idle();
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 805.
        Notification notification = shadowOf(manager).getNotification(805);
        assertEquals(screen.getString(R.string.reminder_notification_title),
                shadowOf(notification).getContentTitle().toString());

        // The content intent is launched to check that tapping the notification brings up the main
        // screen with its pager visible.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = AppRun.launch(open).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void remindersInTheOldFormAreUpgradedOnce() {
        // Old form: plain hour:minute strings under the same key, with no "1|" prefix.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        prefs.edit().putStringSet(ReminderUtil.PREFERENCE_ALARMS_KEY,
                new HashSet<>(Arrays.asList("18:30", "9:05"))).commit();

        AlarmsPreferenceActivity screen = openReminders();
        // Opening the screen upgrades both entries, shown in time order 9:05 then 18:30.
        assertEquals(Arrays.asList(label(screen, 9, 5), label(screen, 18, 30)), rows(screen));
        for (String stored : prefs.getStringSet(ReminderUtil.PREFERENCE_ALARMS_KEY, null)) {
            // After the upgrade every stored string begins with "1|", the marker of the new form.
            assertTrue(stored, stored.startsWith("1|"));
        }
        List<Reminder> upgraded = ReminderUtil.getInstance(screen).getReminders();
        assertDailyAlarm(upgraded.get(0));
        assertDailyAlarm(upgraded.get(1));

        // A later add must not rerun the upgrade. The backup key still holds the old strings, and
        // the count is 3, not 5 from the old entries being imported again.
        addReminder(screen, 12, 0);
        assertEquals(new HashSet<>(Arrays.asList("18:30", "9:05")),
                prefs.getStringSet(ReminderUtil.PREFERENCE_ALARMS_BACKUP_KEY, null));
        assertEquals(3, ReminderUtil.getInstance(screen).getReminders().size());
    }

    @Test
    public void alarmIsTodayUnlessTheTimeHasPassed() {
        ReminderUtil util = ReminderUtil.getInstance(context());
        Calendar now = Calendar.getInstance();
        Reminder soon = new Reminder();
        // setTime keeps only hour and minute, so seconds are dropped. Hence the 61,000 ms
        // tolerance below: at 10:00:45, soon becomes 10:02, which is 75 s ahead against an
        // expected 120 s.
        Calendar inTwoMinutes = at(now.getTimeInMillis() + TimeUnit.MINUTES.toMillis(2));
        soon.setTime(inTwoMinutes.get(Calendar.HOUR_OF_DAY), inTwoMinutes.get(Calendar.MINUTE));
        Reminder passed = new Reminder();
        Calendar minuteAgo = at(now.getTimeInMillis() - TimeUnit.MINUTES.toMillis(1));
        passed.setTime(minuteAgo.get(Calendar.HOUR_OF_DAY), minuteAgo.get(Calendar.MINUTE));
        util.addReminder(soon);
        util.addReminder(passed);

        assertEquals(TimeUnit.MINUTES.toMillis(2),
                alarmFor(soon).triggerAtTime - now.getTimeInMillis(), 61_000);
        // A time one minute past already slipped by today, so its alarm goes to tomorrow: one day
        // minus one minute ahead, within the same tolerance.
        assertEquals(TimeUnit.DAYS.toMillis(1) - TimeUnit.MINUTES.toMillis(1),
                alarmFor(passed).triggerAtTime - now.getTimeInMillis(), 61_000);
    }

    @Test
    public void remindersAtTheSameTimeKeepTheirOwnAlarms() {
        // Two reminders at 8:00 still get distinct request codes, so each has its own alarm and
        // removing one leaves the other scheduled.
        ReminderUtil util = ReminderUtil.getInstance(context());
        Reminder first = new Reminder();
        first.setTime(8, 0);
        Reminder second = new Reminder();
        second.setTime(8, 0);
        util.addReminder(first);
        util.addReminder(second);
        assertEquals(2, alarms().size());

        util.removeReminder(first);
        assertNull(alarmFor(first));
        assertDailyAlarm(second);
        assertEquals(1, util.getReminders().size());
    }

    @Test
    public void storedEntriesThatParseToNoReminderAreDropped() {
        // Three entries are stored: a prefixed entry with broken JSON, a string without a colon,
        // and a valid old-form time. Only 7:15 survives.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putStringSet(ReminderUtil.PREFERENCE_ALARMS_KEY,
                        new HashSet<>(Arrays.asList("1|{not json", "930", "7:15"))).commit();
        List<Reminder> reminders = ReminderUtil.getInstance(context()).getReminders();
        assertEquals(1, reminders.size());
        assertEquals(7, reminders.get(0).getHour());
        assertEquals(15, reminders.get(0).getMinute());
    }

    @Test
    public void reminderJsonRoundTripIsExact() {
        Reminder reminder = new Reminder();
        reminder.setTime(23, 59);
        // The round trip keeps UUID, time, request code and the exact JSON text.
        Reminder back = Reminder.fromJSON(reminder.toJSON());
        assertEquals(reminder.getUUID(), back.getUUID());
        assertEquals(23, back.getHour());
        assertEquals(59, back.getMinute());
        assertEquals(reminder.getRequestCode(), back.getRequestCode());
        assertEquals(reminder.toJSON(), back.toJSON());

        // The request code stays fixed when the time changes and differs between reminders, so an
        // alarm can be found and cancelled by code after an edit.
        int requestCode = reminder.getRequestCode();
        reminder.setTime(6, 0);
        assertEquals(requestCode, reminder.getRequestCode());
        assertNotEquals(requestCode, new Reminder().getRequestCode());
        // Old-form text and JSON without the identifying fields both parse to null rather than a
        // partial reminder.
        assertNull(Reminder.fromJSON("9:30"));
        assertNull(Reminder.fromJSON("{\"hour\":9,\"minute\":30}"));
    }

    @Test
    public void remindersOrderByTimeOfDay() {
        List<Reminder> reminders = new ArrayList<>();
        // Unsorted input that mixes hour and minute differences, such as 9:05 against 9:59 against
        // 10:00.
        for (int[] time : new int[][] {{23, 59}, {10, 0}, {0, 0}, {9, 59}, {9, 5}}) {
            Reminder reminder = new Reminder();
            reminder.setTime(time[0], time[1]);
            reminders.add(reminder);
        }
        Collections.sort(reminders);
        List<String> times = new ArrayList<>();
        for (Reminder reminder : reminders) {
            times.add(reminder.getHour() + ":" + reminder.getMinute());
        }
        // Times are joined without zero padding, so 9:05 appears as "9:5".
        assertEquals(Arrays.asList("0:0", "9:5", "9:59", "10:0", "23:59"), times);
        // A copy rebuilt from JSON compares equal to the original.
        assertEquals(0, reminders.get(0).compareTo(Reminder.fromJSON(reminders.get(0).toJSON())));
    }
}
