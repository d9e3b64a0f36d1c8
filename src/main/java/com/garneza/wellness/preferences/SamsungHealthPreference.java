/*
 * Settings screen for the Samsung Health link: the activity sets the theme, toolbar and info menu,
 * and hosts a platform preference fragment that does the work. The fragment owns one
 * HealthDataStore; each connect request that succeeds clears the stored error flag and asks for
 * data permissions, while a failed one shows an error dialog. Preference clicks and changes drive
 * that store and write boolean flags to default shared preferences through updateSharedPref. The
 * store is disconnected in onStop, and home or back always go to the main activity rather than
 * finishing this one.
 */
package com.garneza.wellness.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.SamsungHealthPermissionUtil;
import com.garneza.wellness.util.SamsungHealthUtil;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Objects;

public class SamsungHealthPreference extends AppCompatActivity {

    // Android Preference Screen for Samsung Health Features

    private static final String TAG = "Samsung Health Pref";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTheme(PreferencesUtil.getDarkTheme(this) ? R.style.AppTheme_Dark : R.style.AppTheme);

        setContentView(R.layout.activity_main); // remove upgrade banner

        LinearLayout upgradeLinear = findViewById(R.id.upgrade_banner);
        upgradeLinear.setVisibility(View.GONE);

        //set Icon for ToolBar
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setLogo(PreferencesUtil.getIconImage(this));

        // If there is no support action bar, requireNonNull throws and the error is only logged,
        // so the screen still opens without the up arrow.
        try {
            setSupportActionBar(myToolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
            Log.e("SamsungHealthPreference", "getSupportActionBar Error = " + ex.getMessage());
        }

        //fetch preference fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment_area, new SamsungPreferenceFragment());
        ft.commit();

    }

    // respond to toolbar home button click, open MainActivity
    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                PreferencesUtil.startMainActivity(getApplicationContext());
                return true;
            // After showing the policy dialog the case breaks, so the superclass result is still
            // returned for this item.
            case R.id.action_info:
                showPolicy(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returning true makes the inflated menu, with its info item, visible.
        getMenuInflater().inflate(R.menu.menu_samsung_health_preference, menu);
        return true;
    }

    // respond to device back button, open MainActivity
    @Override
    public void onBackPressed() {
        PreferencesUtil.startMainActivity(getApplicationContext());
    }


    /**
     * Shows a one-button informational dialog; the OK button has no listener, so pressing it just
     * closes the dialog, as does back since it is cancelable.
     */
    private void showPolicy(Activity activity) {

        // show alert dialog with fixed text

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(PreferencesUtil.getIconImage(getApplicationContext()));
        builder.setCancelable(true);
        builder.setTitle(activity.getString(R.string.samsung_health_dialog_title));
        builder.setMessage(activity.getString(R.string.samsung_health_policy_message));
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(
                activity.getString(R.string.samsung_health_dialog_ok_button),
                null);
        builder.create().show();

    }

    /**
     * Preference fragment that ties this screen's preferences to a single HealthDataStore built in
     * onCreate.
     */
    public static class SamsungPreferenceFragment extends PreferenceFragment {

        HealthDataStore mStore;
        SharedPreferences preferences;
        /**
         * preferences and editor are reassigned by both onConnected and updateSharedPref; each
         * write calls apply on the editor it has just made.
         */
        SharedPreferences.Editor editor;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.samsung_health_preferences);

            Preference import30daysPreference = findPreference("import30_days_preference_samsungHealth");
            Preference permissionPreference = findPreference("permission_preference_samsungHealth");
            SamsungHealthMeasurementPreference measurementPreference = (SamsungHealthMeasurementPreference)  findPreference("switch_preference_samsungHealth_measurement_type");
            SwitchPreference preference = (SwitchPreference) findPreference("switch_preference_samsungHealth");
            // setChecked stores the value, so the main switch is saved as on each time this
            // fragment is created, before its change listener is attached.
            preference.setChecked(true);
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Callbacks for every connectService call made below; a successful connection resets
            // the stored error flag and only then requests permissions.
            HealthDataStore.ConnectionListener connectionListener = new HealthDataStore.ConnectionListener() {

                @Override
                public void onConnected() {

                    editor = preferences.edit();
                    editor.putBoolean("there_is_a_samsung_health_error",false);
                    editor.apply();
                    SamsungHealthPermissionUtil.requestPermission(mStore, getActivity(), null);
                }

                @Override
                public void onConnectionFailed(HealthConnectionErrorResult error) {
                    Log.d(TAG, "mConnectionListener/Health data service is not available.");
                    SamsungHealthPermissionUtil.showConnectionFailureDialog(error, getActivity());
                }

                @Override
                public void onDisconnected() {
                    mStore.disconnectService();
                }
            };
            mStore = new HealthDataStore(getActivity(), connectionListener);

            import30daysPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The connection starts at once, alongside the dialog, so the permission
                    // request from onConnected can appear whether or not the user goes on to
                    // import.
                    mStore.connectService();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(PreferencesUtil.getIconImage(getActivity()));
                    builder.setTitle(getActivity().getString(R.string.samsung_health_dialog_title));
                    builder.setMessage(getActivity().getString(R.string.samsung_health_30_day_import_dialog_message));
                    builder.setInverseBackgroundForced(true);
                    builder.setNegativeButton(
                            getActivity().getString(R.string.samsung_health_dialog_cancel_button),
                            (dialog, which) -> updateSharedPref("import30_days_preference_samsungHealth",false));

                    builder.setPositiveButton(
                            getActivity().getString(R.string.samsung_health_dialog_import_button),
                            (dialog, which) -> {
                                updateSharedPref("import30_days_preference_samsungHealth",true);
                                // system will give a focus to samsung health features in the current day range
                                updateSharedPref("samsung_health_focus", true);
                                // Runs getAllReadings 31 times, with i = 30, 29, … 0, all on the
                                // same store and in this order, inside the button's click handler.
                                for (int i = 30; i >= 0; i--) {
                                    SamsungHealthUtil.getAllReadings(i, mStore,getActivity().getApplicationContext());
                                }
                            });
                    builder.create().show();
                    return true;
                }
            });

            permissionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Disconnecting first forces a fresh connect, so onConnected fires again and
                    // re-requests permissions even when the store was already connected.
                    mStore.disconnectService();
                    mStore.connectService();
                    return true;
                }
            });

            preference.setOnPreferenceChangeListener((newPreference, newValue) -> {

                // The new value of a switch is a Boolean, so its text is "true" or "false";
                // returning true in both branches lets the switch save the change.
                if (newValue.toString().equals("true")) {
                    updateSharedPref("HEALTH0", true);
                    return true;
                }

                // Turning the switch off stores HEALTH0 as false and shows a close-only notice;
                // the change is still accepted.
                updateSharedPref("HEALTH0",false);

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setIcon(PreferencesUtil.getIconImage(getActivity()));
                builder.setTitle(getActivity().getString(R.string.samsung_health_dialog_title));
                builder.setMessage(getActivity().getString(R.string.samsung_health_dialog_message_disabled_samsung_health));
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton(
                        getActivity().getString(R.string.samsung_health_dialog_close_button),
                        null);
                builder.create().show();
                return true;
            });

            measurementPreference.setOnPreferenceChangeListener((newPreference, newValue) -> {
                // Value "2" means metric and any other value means US; e.g. "2" stores
                // US_MEASUREMENTS as false and then calls onClick(null, 2), so the row label reads
                // metric.
                if (newValue.toString().equals("2")) {
                    updateSharedPref("US_MEASUREMENTS", false);
                } else {
                    updateSharedPref("US_MEASUREMENTS", true);
                }
                // The value must parse as an integer or parseInt throws; it is passed as the which
                // argument so the custom preference refreshes its label.
                measurementPreference.onClick(null, Integer.parseInt(newValue.toString()));
                return true;
            });


        } // end of - onCreate

        /**
         * Writes one boolean to the default shared preferences; apply updates memory at once and
         * saves to disk in the background.
         */
        private void updateSharedPref(String key, boolean value) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
            editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        /**
         * Disconnects the store whenever the fragment stops; a later import or permission click
         * connects it again.
         */
        @Override public void onStop(){
            mStore.disconnectService();
            super.onStop(); }

    }
}
