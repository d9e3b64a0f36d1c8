/*
 * Lets the user pick one of several launcher icon files in a grid dialog and switches the app's
 * enabled launcher activity alias to match. The constructor captures the stored icon as oldIcon.
 * onPrepareDialogBuilder either shows an upgrade prompt, when the patronage is inactive, or builds
 * IconItem rows from the entries and entry values. Tapping a row checks it and dismisses the
 * dialog. onDialogClosed then saves the checked file, disables the old alias and enables the new
 * one through setPreferenceIconImage and enableAlias, which also shows an alert and schedules a
 * restart. onBindView shows the current icon in the preference row.
 */
package com.garneza.wellness.preferences;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garneza.wellness.MainActivity;
import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A {@link ListPreference} that shows the app launcher icon aliases and lets the user change
 * the launcher icon of this application.
 */
public class IconPickerPreference extends ListPreference {

    private final Context context;
    private final Resources resources;
    private final SharedPreferences preferences;
    /**
     * Icon file stored when this preference was constructed. onDialogClosed compares the new
     * choice against it to decide whether any alias must change, and derives from it which alias
     * to disable.
     */
    private final String oldIcon;
    private String selectedIconFile;
    private ImageView preferenceIconImage;
    /**
     * Set only by the dialog's Cancel button, so that the next onDialogClosed skips saving; it is
     * reset there so later closes work normally.
     */
    private boolean cancelled = false;
    /**
     * Built in onPrepareDialogBuilder only while the patronage is active. It stays null if only
     * the upgrade prompt has been shown, and onDialogClosed then does nothing.
     */
    private List<IconItem> icons;
    private String defaultIconFile;

    private CharSequence[] iconNames;

    public IconPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        resources = this.context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        oldIcon = preferences.getString(
                resources.getString(R.string.custom_icon_key),
                resources.getString(R.string.icon_default));

        TypedArray a = this.context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.attrs_icon, 0, 0);


        // The finally block recycles the styled attribute array even if the string lookup throws.
        try {
            defaultIconFile = resources.getString(R.string.icon_default);
        } finally {
            a.recycle();
        }
    }

    /**
     * onBindView is called when a preference is being bound to its view.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Falls back to the default icon file when nothing has been stored under the custom icon
        // key.
        selectedIconFile = preferences.getString(
                resources.getString(R.string.custom_icon_key),
                defaultIconFile);

        this.preferenceIconImage = view.findViewById(R.id.iconSelected);

        TextView v = view.findViewById(R.id.summary);
        v.setText(resources.getString(R.string.change_app_icon));
        v.setTextColor(resources.getColor(R.color.colorPrimaryDark));

        // Must run after preferenceIconImage is looked up above, because updateIcon writes to that
        // view.
        updateIcon();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A Cancel press leaves the stored icon and the aliases unchanged.
        if (cancelled) {
            cancelled = false;
            return;
        }
        /* Iterate through all the entries to find which one has been checked */
        IconItem item;
        // When the dialog closes any other way than Cancel, the checked item is still saved; that
        // is the preselected one if no cell was tapped. If the stored file matched no entry value,
        // nothing is checked and nothing happens.
        if (icons != null) {
            // iconNames and icons are built together with equal length, so the index is valid for
            // both.
            for (int i = 0; i < iconNames.length; i++) {
                item = icons.get(i);
                if (item.isChecked) {
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    preferencesEditor.putString(
                            this.resources.getString(R.string.custom_icon_key),
                            item.file);
                    preferencesEditor.apply();

                    selectedIconFile = item.file;
                    // Choosing the icon that was active at construction needs no alias change,
                    // though the preference was still saved above.
                    if (oldIcon.equals(selectedIconFile)) {
                        return;
                    }
                    // The default icon maps to the bare main-activity alias. Any other file maps
                    // to that alias name plus the characters at index 9 and 10 of its file name,
                    // so those file names need at least 11 characters. Disabling the old alias
                    // continues into enabling the new one via setPreferenceIconImage.
                    if (oldIcon.equals(this.resources.getString(R.string.icon_default))) {
                        enableAlias(resources.getString(R.string.alias_main_activity), false);
                    } else
                        enableAlias(resources.getString(R.string.alias_main_activity) +
                                oldIcon.substring(9, 11), false);
                }
            }
        }
    }

    /**
     * A call with false disables the named alias and then calls setPreferenceIconImage, which
     * calls back here with true for the selected icon. So one call with false performs the whole
     * switch, disabling before enabling.
     */
    private void enableAlias(String name, boolean isActivate) {
        if (isActivate) {
            // The restart is posted to run two seconds later, after the alert below is shown and
            // the new alias is enabled.
            scheduleRestart();
            showIconChangeAlert(context);

            // DONT_KILL_APP keeps the process alive after the switch. The restart scheduled by
            // scheduleRestart happens instead.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("com.garneza.wellness", name),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName("com.garneza.wellness", name),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            setPreferenceIconImage(selectedIconFile);
        }
    }

    /**
     * Maps an icon file to its alias name by the same rule as onDialogClosed and enables that
     * alias, which also shows the alert and schedules the restart.
     */
    private void setPreferenceIconImage(String iconFile) {
        if (iconFile.equals(this.resources.getString(R.string.icon_default)))
            enableAlias(resources.getString(R.string.alias_main_activity), true);
        else
            enableAlias(resources.getString(R.string.alias_main_activity) +
                    iconFile.substring(9, 11), true);
    }

    private void showIconChangeAlert(Context context) {
        // getIdentifier returns 0 when no mipmap of that name exists in this package.
        int id = resources.
                getIdentifier(selectedIconFile, "mipmap", context.getPackageName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(true);
        builder.setIcon(id);
        builder.setTitle(resources.getString(R.string.icon_change_alert_dialog));
        builder.setMessage(resources.getString(R.string.restart_message_for_icons));
        builder.setInverseBackgroundForced(true);

        builder.create().show();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Without an active patronage the dialog becomes an upgrade prompt instead of the picker.
        // Its positive button opens MainActivity with the support tab extra, and its negative
        // button reopens PreferencesActivity.
        if (!PreferencesUtil.isPatronageActive(context)) {
            builder
                    .setIcon(PreferencesUtil.getIconImage(context))
                    .setTitle(this.resources.getString(R.string.upgrade_dialog_title))
                    .setMessage(this.resources.getString(R.string.upgrade_dialog_message,
                            this.resources.getString(R.string.upgrade_feature_app_icons)
                    ))
                    .setPositiveButton(R.string.upgrade_dialog_ok, (dialog, id) -> {
                        dialog.cancel();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TAB", "support");
                        getContext().startActivity(intent);
                    })
                    .setNegativeButton(R.string.upgrade_dialog_cancel, (dialog, id) -> {
                        dialog.cancel();
                        Intent intent = new Intent().setClass(context, PreferencesActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    });

        } else {

            // No positive button is shown, because a choice is made by tapping a grid cell, whose
            // click handler dismisses the dialog. Cancel only sets the flag, and the dialog then
            // closes as it does for any button press.
            builder.setNegativeButton("Cancel", (dialog, which) -> cancelled = true)
                    .setPositiveButton(null, null);

            iconNames = getEntries();
            CharSequence[] iconFiles = getEntryValues();

            // The two arrays are read by index in parallel here and in onDialogClosed, so arrays
            // of different lengths are rejected up front.
            if (iconNames == null || iconFiles == null
                    || iconNames.length != iconFiles.length) {
                throw new IllegalStateException(
                        "ListPreference requires an entries array and an entryValues array which are both the same length");
            }

            String preselected = preferences.getString(this.resources.getString(R.string.custom_icon_key),
                    defaultIconFile);

            // Rebuilt each time the dialog opens, so the checked state always starts from the
            // stored preference. For example, if the stored file equals the third entry value,
            // only the third item starts checked.
            icons = new ArrayList<>();
            for (int i = 0; i < iconNames.length; i++) {
                boolean checked = preselected.contentEquals(iconFiles[i]);
                icons.add(new IconItem(iconNames[i], iconFiles[i], checked));
            }

            GridView gv = new GridView(context);
            gv.setAdapter(new CustomListPreferenceAdapter(context, icons));
            // Three columns, so seven icons, for example, fill three rows.
            gv.setNumColumns(3);
            builder.setView(gv);
        }
    }

    /**
     * Shows the selected icon's mipmap in the preference row and tags the view with its file name.
     */
    private void updateIcon() {
        int id = resources
                .getIdentifier(selectedIconFile, "mipmap", context.getPackageName());
        preferenceIconImage.setImageResource(id);
        preferenceIconImage.setTag(selectedIconFile);
    }


    /**
     * Binds each IconItem to a grid cell that shows its name, its mipmap image and its radio
     * state.
     */
    private class CustomListPreferenceAdapter extends ArrayAdapter<IconItem> {

        private final Context context;
        private final int resource;
        private final List<IconItem> icons;

        CustomListPreferenceAdapter(Context context, List<IconItem> icons) {
            super(context, R.layout.list_item_icon_picker, icons);

            this.context = context;
            this.resource = R.layout.list_item_icon_picker;
            this.icons = icons;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder holder;

            // Inflates and caches child views only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                rowView = inflater.inflate(resource, parent, false);

                // configure view holder
                holder = new ViewHolder();
                holder.iconName_textView = rowView
                        .findViewById(R.id.iconName);
                holder.iconImage_imageView = rowView
                        .findViewById(R.id.iconImage);
                holder.icon_radioButton = rowView
                        .findViewById(R.id.iconRadio);
                rowView.setTag(holder);
            } else {
                // reuse view holder
                holder = (ViewHolder) rowView.getTag();
            }

            int id = context.getResources()
                    .getIdentifier(icons.get(position).file, "mipmap", context.getPackageName());

            holder.iconName_textView.setText(icons.get(position).name);
            holder.iconImage_imageView.setImageResource(id);
            holder.icon_radioButton.setChecked(icons.get(position).isChecked);

            // Tapping a cell leaves exactly one item checked, the tapped one, and dismisses the
            // dialog so that onDialogClosed applies that item.
            rowView.setOnClickListener(v -> {
                for (int j = 0; j < icons.size(); j++) {
                    icons.get(j).isChecked = (j == position);
                }

                // close dialog
                getDialog().dismiss();
            });

            return rowView;
        }

    }

    private static class ViewHolder {
        TextView iconName_textView;
        ImageView iconImage_imageView;
        RadioButton icon_radioButton;
    }

    /**
     * One selectable icon: its display name, the mipmap file name it resolves to, and whether it
     * is the current choice. isChecked is the only mutable field, and it is what onDialogClosed
     * reads.
     */
    private static class IconItem {
        private final String name;
        private final String file;
        private boolean isChecked;

        IconItem(CharSequence name, CharSequence file, boolean isChecked) {
            this(name.toString(), file.toString(), isChecked);
        }

        IconItem(String name, String file, boolean isChecked) {
            this.name = name;
            this.file = file;
            this.isChecked = isChecked;
        }
    }

    /**
     * Posts ReStartManager.triggerReStart to the looper of the calling thread, to run two seconds
     * after the icon switch starts.
     */
    private void scheduleRestart() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //restart the app
                ReStartManager.triggerReStart(getContext());
            }
        }, 2000);
    }
}
