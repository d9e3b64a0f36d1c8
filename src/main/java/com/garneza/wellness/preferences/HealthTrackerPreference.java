/*
 * Replaces the multi-select list dialog with either an upgrade prompt or a list of health tracker
 * rows, chosen by patronage status in onPrepareDialogBuilder. Each row is drawn by
 * CustomListPreferenceAdapter. It stores a tracker's connected state as a boolean under HEALTH
 * plus the row index in the default SharedPreferences and toggles it from the row's button. Row 0
 * is the tracker that can be connected; connecting it switches on a set of related flags, closes
 * the dialog and restarts MainActivity in a fresh task. The cancelled flag links the Close button
 * to onDialogClosed.
 */
package com.garneza.wellness.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garneza.wellness.MainActivity;
import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HealthTrackerPreference extends MultiSelectListPreference {

    private final Context mContext;
    private final Activity mActivity;
    /**
     * Set by the Close button and reset in onDialogClosed, so it affects only the next close.
     */
    private boolean cancelled;

    public HealthTrackerPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        cancelled = false;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
    }

    /**
     * One holder per inflated row, stored as the row view's tag so recycled rows skip the id
     * lookups.
     */
    static class ViewHolder {
        @BindView(R.id.healthTrackerName)
        TextView healthTrackerName;
        @BindView(R.id.healthTrackerIconImage)
        ImageView healthTrackerIconImage;
        @BindView(R.id.healthTrackerConnectButton)
        Button healthTrackerConnectButton;
        @BindView(R.id.healthTrackerConfigureImage)
        ImageView healthTrackerConfigureImage;

        private ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getPreference call right after sees the new value.
     */
    private void setPreference(final String key, final boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A key never written reads as false, so every tracker starts out disconnected.
     */
    private boolean getPreference(final String key) {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(key, false);
    }

    /**
     * Builds a dialog with a don't-show-again checkbox. Cancel stores HEALTH0 as false and resets
     * row 0's button and configure icon through the given holder. Continue closes this
     * preference's own list dialog, not the policy dialog, and restarts MainActivity in a cleared
     * task.
     */
    private void showPolicy(final Activity activity, final ViewHolder viewHolder) {
        // inflate layout with checkbox
        View checkBoxView = activity.getLayoutInflater().inflate(R.layout.dont_show_this_again_checkbox, null);
        // get a reference to the checkbox
        CheckBox checkbox = checkBoxView.findViewById(R.id.checkBox_dont_show_this_again);
        // create a dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(PreferencesUtil.getIconImage(activity));
        // set the inflated layout
        builder.setView(checkBoxView);
        builder.setCancelable(true);
        // add ui components
        builder.setTitle(activity.getString(R.string.samsung_health_dialog_title));
        builder.setMessage(activity.getString(R.string.samsung_health_initial_message));

        builder.setNegativeButton(getContext().getString(R.string.samsung_health_dialog_cancel_button), (dialog, which) -> {
            setPreference("HEALTH0", false);
            viewHolder.healthTrackerConnectButton.setText(activity.getString(R.string.samsung_health_connect_button_text));
            viewHolder.healthTrackerConfigureImage.setVisibility(View.GONE);
            dialog.dismiss();
        });

        builder.setPositiveButton(getContext().getString(R.string.samsung_health_dialog_continue_button), (dialog, which) -> {
            getDialog().dismiss();

            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getContext().startActivity(intent);
        });

        builder.create();
        // show it
        builder.show();
        // if dont show checkbox checked, set preference value
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isChecked()) {
                setPreference("checkBox_dont_show_this_again", true);
            } else {
                setPreference("checkBox_dont_show_this_again", false);
            }
        });
    }

    @Override
    protected void onBindView(View view) {

        super.onBindView(view);
        // The bound layout must contain health_tracker_summary, which always gets the same summary
        // text.
        TextView healthTrackerSummary = view.findViewById(R.id.health_tracker_summary);
        healthTrackerSummary.setText(getContext().getString(R.string.health_tracker_preference_summary));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // After Close, the base handling is skipped for this one close and the flag is reset, so
        // later closes go through super as usual.
        if (cancelled) {
            cancelled = false;
        } else {
            super.onDialogClosed(positiveResult);
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        // Without active patronage the list is replaced by an upgrade prompt. OK opens
        // MainActivity on the support tab, and Cancel returns to PreferencesActivity, clearing
        // activities above it.
        if (!PreferencesUtil.isPatronageActive(mContext)) {
            builder
                    .setIcon(PreferencesUtil.getIconImage(mContext))
                    .setTitle(getContext().getResources().getString(R.string.upgrade_dialog_title))
                    .setMessage(mContext.getResources().getString(R.string.upgrade_dialog_message, mContext.getResources().getString(R.string.upgrade_feature_health_tracker)))
                    .setPositiveButton(R.string.upgrade_dialog_ok,
                            (dialog, id) -> {
                                dialog.cancel();
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("TAB", "support");
                                getContext().startActivity(intent);
                            })

                    // negative button text and action
                    .setNegativeButton(R.string.upgrade_dialog_cancel,
                            (dialog, id) -> {
                                dialog.cancel();
                                Intent i = new Intent().setClass(mContext, PreferencesActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(i);
                            });
        } else {

            // For patrons, back presses and outside taps cannot cancel the dialog, Close is the
            // only button, and the positive button is removed.
            builder
                    .setCancelable(false)
                    .setNegativeButton(mContext.getString(R.string.samsung_health_dialog_close_button), (dialog, which) -> cancelled = true)
                    .setPositiveButton(null, null);

            final CharSequence[] entries = getEntries();
            final CharSequence[] entryValues = getEntryValues();

            // Mirrors the base list preference's rule that both arrays exist and have equal
            // length, even though only the entries become rows below.
            if (entries == null || entryValues == null || entries.length != entryValues.length) {
                throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
            }

            final ArrayList<HealthTrackerItem> items = new ArrayList<>();
            for (CharSequence entry : entries) {
                items.add(new HealthTrackerItem(entry));
            }
            // Row taps themselves do nothing; all interaction goes through the connect button and
            // configure icon in each row.
            builder.setAdapter(new CustomListPreferenceAdapter(mContext, items), (dialog, which) -> {
            });
        }
    }

    /**
     * Holds only a display name; the CharSequence constructor calls toString, so any styling in
     * the entry is dropped.
     */
    private static class HealthTrackerItem {
        private final String name;
        HealthTrackerItem(final CharSequence name) {
            this(name.toString());
        }
        HealthTrackerItem(final String name) {
            super();
            this.name = name;
        }
    }

    /**
     * Maps a row position to a tracker: position 0 is the connectable one, positions 1 and 2 get a
     * disabled button, and any other position gets no branch in the switch.
     */
    private class CustomListPreferenceAdapter extends ArrayAdapter<HealthTrackerItem> {

        private final Context context;
        private final List<HealthTrackerItem> healthTrackerList;
        private final int resource;
        private String healthKey;

        CustomListPreferenceAdapter(final Context context, final List<HealthTrackerItem> healthTrackers) {
            super(context, R.layout.list_item_health_tracker, healthTrackers);
            this.context = context;
            resource = R.layout.list_item_health_tracker;
            healthTrackerList = healthTrackers;
        }

        @Override
        public View getView(final int position,
                            View view,
                            final ViewGroup parent) {

            // healthKey is a shared field that every call overwrites. The click listener recomputes
            // it from its own captured position.
            healthKey = "HEALTH" + position;
            // Read on every getView call, so a rebuilt row reflects the latest stored state.
            final boolean connected = getPreference(healthKey);

            ViewHolder viewHolder;

            // A null view means a fresh row to inflate; otherwise the holder is taken back from
            // the tag set here.
            if (view == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = Objects.requireNonNull(layoutInflater).inflate(resource, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            switch (position) {
                case 0:
                    // Visibility and enabled state are set again because a recycled view may come
                    // from a disabled row.
                    viewHolder.healthTrackerConnectButton.setVisibility(View.VISIBLE);
                    viewHolder.healthTrackerConnectButton.setEnabled(true);
                    viewHolder.healthTrackerIconImage.setImageResource(R.mipmap.samsung_health_icon);

                    // check persisted preference
                    if (connected) {
                        viewHolder.healthTrackerConnectButton.setTextSize(12);
                        viewHolder.healthTrackerConnectButton.setText(getContext().getString(R.string.samsung_health_disconnect_button_text));
                        viewHolder.healthTrackerConfigureImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.healthTrackerConnectButton.setText(getContext().getString(R.string.samsung_health_connect_button_text));
                        viewHolder.healthTrackerConfigureImage.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    viewHolder.healthTrackerIconImage.setImageResource(R.mipmap.google_fit_icon);
                    viewHolder.healthTrackerConnectButton.setTextSize(12);
                    viewHolder.healthTrackerConnectButton.setEnabled(false);
                    viewHolder.healthTrackerConnectButton.setText(getContext().getString(R.string.samsung_health_disabled_button_text));
                    break;
                case 2:
                    viewHolder.healthTrackerIconImage.setImageResource(R.mipmap.fitbit_icon);
                    viewHolder.healthTrackerConnectButton.setTextSize(12);
                    viewHolder.healthTrackerConnectButton.setEnabled(false);
                    viewHolder.healthTrackerConnectButton.setText(getContext().getString(R.string.samsung_health_disabled_button_text));
                    break;
            }

            final HealthTrackerItem currentHealthTracker = healthTrackerList.get(position);

            String name = currentHealthTracker.name;
            // Names other than the samsung_health_identifier string get an orange italic
            // coming-soon line appended; for example, an entry Fitbit becomes Fitbit<br/> followed
            // by the coloured note. The name is parsed as HTML, so markup characters in an entry
            // are interpreted.
            if(!name.equals(getContext().getString(R.string.samsung_health_identifier))) {
                // disabled options
                name += "<br/><font color='#F19807'><em>" + getContext().getString(R.string.samsung_health_coming_soon) + "</em></font>";
            }

            // Android N and later take the mode flag; older releases have only the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolder.healthTrackerName.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY),
                        TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.healthTrackerName.setText(Html.fromHtml(name),
                        TextView.BufferType.SPANNABLE);
            }

            // The listener captures this row's position and flips the stored flag. A first tap on
            // row 0 turns HEALTH0 from false to true, and a second tap turns it back.
            viewHolder.healthTrackerConnectButton.setOnClickListener(clicked -> {

                healthKey = "HEALTH" + position;
                final boolean wasConnected = getPreference(healthKey);

                setPreference(healthKey, !wasConnected);

                // Connecting row 0 sets six related flags true and the error flag false, then
                // updates the button and closes the list. It restarts MainActivity with NEW_TASK
                // and CLEAR_TASK, which clears the existing back stack.
                if (!wasConnected && healthKey.equals("HEALTH0")) {
                    // turn them all on by default
                    setPreference("samsung_health_focus", true);
                    setPreference("check_box_preference_steps", true);
                    setPreference("check_box_preference_distance", true);
                    setPreference("check_box_preference_calories", true);
                    setPreference("check_box_preference_sleep", true);
                    setPreference("check_box_preference_weight", true);
                    setPreference("just_showed_samsung_health_error", false);
                    viewHolder.healthTrackerConnectButton.setTextSize(12);
                    viewHolder.healthTrackerConnectButton.setText(getContext().getString(R.string.samsung_health_disconnect_button_text));
                    viewHolder.healthTrackerConfigureImage.setVisibility(View.VISIBLE);
                    // close the tracker list and restart the main screen
                    getDialog().dismiss();

                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);

                } else {
                    // Disconnecting row 0 only clears HEALTH0; the related flags set on connect
                    // stay as they were. For other rows the flag is toggled with no change to the
                    // view.
                    if (wasConnected && healthKey.equals("HEALTH0")) {
                        Toast.makeText(context, context.getString(R.string.samsung_health_disconnected_toast_message), Toast.LENGTH_LONG).show();
                        viewHolder.healthTrackerConnectButton.setText(getContext().getString(R.string.samsung_health_connect_button_text));
                        viewHolder.healthTrackerConfigureImage.setVisibility(View.GONE);
                    }
                }
            });

            viewHolder.healthTrackerConfigureImage.setOnClickListener(clicked -> {

                // Only row 0's configure icon acts: it closes the list and opens
                // SamsungHealthPreference.
                if(position == 0) {
                    getDialog().dismiss();

                    getContext().startActivity(new Intent(getContext(), SamsungHealthPreference.class));
                }

            });

            return view;
        }
    }
}
