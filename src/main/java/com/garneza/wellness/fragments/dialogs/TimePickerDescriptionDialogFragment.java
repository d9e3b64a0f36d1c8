/*
 * A dialog with a time picker and OK and Cancel buttons, used to add or edit a reminder. Whether
 * arguments exist decides the mode. newInstance stores the reminder's uuid, hour and minute, which
 * preset the picker, while having no arguments leaves uuid null. OK sends the uuid, hour and
 * minute to the hosting activity and dismisses the dialog, and Cancel only dismisses it.
 */
package com.garneza.wellness.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Reminder;

import java.util.UUID;

/**
 * Picks a reminder's time of day and hands it to the activity, which must implement
 * OnReminderTimeSetListener. Without arguments it adds a reminder; newInstance edits one.
 */
public class TimePickerDescriptionDialogFragment extends DialogFragment {

    /**
     * Implemented by the host activity. The OK handler casts getActivity to this interface, so any
     * other host fails with ClassCastException.
     */
    public interface OnReminderTimeSetListener {
        /**
         * reminderUUID is null for a new reminder.
         */
        void onReminderTimeSet(UUID reminderUUID, int hour, int minute);
    }

    private Unbinder unbinder;

    @BindView(R.id.timePicker) TimePicker timePicker;
    @BindView(R.id.editDescription) EditText editText;
    @BindView(R.id.btnOk) Button btnOk;
    @BindView(R.id.btnCancel) Button btnCancel;

    public static TimePickerDescriptionDialogFragment newInstance(Reminder reminder) {
        TimePickerDescriptionDialogFragment dialog = new TimePickerDescriptionDialogFragment();
        Bundle args = new Bundle();
        // Only the UUID's string form is stored, and onCreateView parses it back with
        // UUID.fromString.
        args.putString("uuid", reminder.getUUID().toString());
        args.putInt("hour", reminder.getHour());
        args.putInt("minute", reminder.getMinute());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout._dialog_time_picker_description, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Reminders have no description.
        editText.setVisibility(View.GONE);

        final Bundle args = getArguments();
        // Captured as final so the OK listener sends the same id the dialog opened with.
        final UUID uuid = (args == null) ? null : UUID.fromString(args.getString("uuid"));
        // A new reminder starts at the picker's default, the current time.
        if (uuid != null) {
            // setCurrentHour takes the hour of day from 0 to 23, so a stored 18 with minute 30
            // shows as 6:30 PM when the picker is in 12-hour mode.
            timePicker.setCurrentHour(args.getInt("hour"));
            timePicker.setCurrentMinute(args.getInt("minute"));
        }

        btnOk.setOnClickListener(clicked -> {
            ((OnReminderTimeSetListener) getActivity()).onReminderTimeSet(
                    uuid, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            dismiss();
        });
        btnCancel.setOnClickListener(clicked -> dismiss());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }
}
