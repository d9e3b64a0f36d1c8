/*
 * Shows the stored reminders in a list and lets the user add, re-time or delete them. The add
 * button opens the time dialog empty, and each row's edit button opens it with that row's
 * reminder. The dialog answers through onReminderTimeSet, with a null UUID for a new reminder.
 * Each change goes through ReminderUtil, and the list it returns replaces the adapter's contents
 * via showReminders, so the screen shows whatever the latest ReminderUtil call handed back.
 */
package com.garneza.wellness.preferences;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garneza.wellness.R;
import com.garneza.wellness.fragments.dialogs.TimePickerDescriptionDialogFragment;
import com.garneza.wellness.models.Reminder;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.ReminderUtil;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Lists the daily reminders and adds, edits or deletes them. ReminderUtil stores them and
 * reschedules the alarms on every change.
 */
public class AlarmsPreferenceActivity extends AppCompatActivity
        implements TimePickerDescriptionDialogFragment.OnReminderTimeSetListener {

    /**
     * Fetched in onCreate before the adapter is built, because the adapter's first rows come from
     * it; every add, update and delete goes through it.
     */
    private ReminderUtil reminderUtil;
    /**
     * Backs the list view; showReminders refills it after each change, and that refill is what
     * redraws the rows.
     */
    private ArrayAdapter<Reminder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to take effect on this window.
        setTheme(PreferencesUtil.getActiveTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms_preference);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle(getString(R.string.preference_alarms));
        try {
            setSupportActionBar(toolbar);
            // The Up arrow enabled here is handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {}

        reminderUtil = ReminderUtil.getInstance(this);

        // The row's alarm_time is filled by ArrayAdapter and then replaced with the formatted time.
        adapter = new ArrayAdapter<Reminder>(this, R.layout.list_item_alarm, R.id.alarm_time,
                reminderUtil.getReminders()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView or inflates list_item_alarm, then puts the
                // reminder's toString into alarm_time; the next line overwrites that text.
                View row = super.getView(position, convertView, parent);
                // The listeners below are set again on every call, so a recycled row never keeps
                // handlers bound to the reminder it showed before.
                final Reminder reminder = getItem(position);
                ((TextView) row.findViewById(R.id.alarm_time)).setText(formatTime(reminder));
                // Passing the reminder lets the dialog answer with its UUID, which sends
                // onReminderTimeSet down the update branch.
                row.findViewById(R.id.edit_alarm).setOnClickListener(clicked ->
                        TimePickerDescriptionDialogFragment.newInstance(reminder)
                                .show(getSupportFragmentManager(), "edit_alarm"));
                // removeReminder hands back the remaining reminders, and they replace the list at
                // once.
                row.findViewById(R.id.delete_alarm).setOnClickListener(clicked ->
                        showReminders(reminderUtil.removeReminder(reminder)));
                return row;
            }
        };
        ((ListView) findViewById(R.id.alarms_list_view)).setAdapter(adapter);

        // A dialog built without a reminder answers with a null UUID, so onReminderTimeSet creates
        // a new one.
        findViewById(R.id.add_alarm).setOnClickListener(clicked ->
                new TimePickerDescriptionDialogFragment().show(getSupportFragmentManager(), "add_alarm"));
    }

    @Override
    public void onReminderTimeSet(UUID reminderUUID, int hour, int minute) {
        // A null UUID can only come from the add button's dialog.
        if (reminderUUID == null) {
            Reminder reminder = new Reminder();
            reminder.setTime(hour, minute);
            showReminders(reminderUtil.addReminder(reminder));
        } else {
            // Looks up the stored reminder by the UUID the edit dialog carried and changes only
            // its time.
            Reminder reminder = reminderUtil.getReminder(reminderUUID);
            reminder.setTime(hour, minute);
            showReminders(reminderUtil.updateReminder(reminder));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the settings screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showReminders(List<Reminder> reminders) {
        // Clearing before addAll keeps a deleted reminder from staying on screen.
        adapter.clear();
        adapter.addAll(reminders);
    }

    /**
     * The time in the device's 12 or 24 hour format.
     */
    private String formatTime(Reminder reminder) {
        // Today's date with the reminder's hour and minute; only the time part is formatted. For
        // example, 14 and 5 read 14:05 on a 24-hour device and 2:05 PM in a 12-hour US setting.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, reminder.getHour());
        calendar.set(Calendar.MINUTE, reminder.getMinute());
        return DateFormat.getTimeFormat(this).format(calendar.getTime());
    }
}
