package com.garneza.wellness.preferences;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garneza.wellness.R;
import com.garneza.wellness.dropbox.DropboxAuthHelperActivity;
import com.garneza.wellness.dropbox.LastBackupDateFetcher;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;

/**
 * Settings screen. It hosts SettingsFragment inside the shared main layout, and both back and up
 * lead to MainActivity.
 */
public class PreferencesActivity extends AppCompatActivity {

    public static final int DROPBOX_AUTH_REQUEST_CODE = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be chosen before super.onCreate so that the layout inflated below
        // already uses the dark or default style.
        if (PreferencesUtil.getDarkTheme(this)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main); // remove upgrade banner

        // activity_main must contain upgrade_banner, because the result of findViewById is used
        // without a null check.
        LinearLayout upgradeLinear = findViewById(R.id.upgrade_banner);
        upgradeLinear.setVisibility(View.GONE);

        //set Icon for toolbar
        Toolbar myToolbar = findViewById(R.id.my_toolbar);

        myToolbar.setLogo(PreferencesUtil.getIconImage(this));

        // Any failure while setting up the action bar is swallowed, so the screen still opens,
        // just without the up arrow.
        try {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        //fetch preference fragment
        // PreferenceFragment is a platform fragment, so it goes through the platform
        // FragmentManager and not the support one.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.main_fragment_area, new SettingsFragment());
        ft.commit();

    }

    // respond to toolbar home button click, open MainActivity
    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // The up arrow starts MainActivity rather than finishing this activity. Other items fall
        // through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                PreferencesUtil.startMainActivity(getApplicationContext());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // respond to device back button, open MainActivity
    @Override
    public void onBackPressed() {
        // super is not called, so the back press does not finish this activity by itself.
        // MainActivity is started instead.
        PreferencesUtil.startMainActivity(getApplicationContext());
    }


    // Listens for changes of the default shared preferences, e.g. to start the
    // Dropbox auth flow when automated backup is enabled.

    public static class SettingsFragment extends PreferenceFragment {

        /**
         * The listener is kept in a field so the same instance can be unregistered in onPause.
         * SharedPreferences only holds registered listeners weakly, so a lambda passed inline
         * could be collected.
         */
        public SharedPreferences.OnSharedPreferenceChangeListener mListener = (sharedPreferences, key) -> {
            if ("PREFERENCE_AUTOMATED_BACKUP".equals(key)) {
                // determine if it's appropriate to start DropboxAuthHelperActivity
                if (sharedPreferences.getBoolean(key, false)) {
                    // user has chosen to enable Dropbox backup
                    // if DROPBOX_ACCESS_TOKEN does not exist, start auth flow
                    String accessToken = PreferencesUtil.getDropboxAccessToken(getActivity());
                    // A null token means Dropbox was never authorized. If a token already exists,
                    // enabling backup starts no auth flow.
                    if (accessToken == null) {
                        // access token is not already set, so user had not authorized before
                        Intent intent = new Intent(getActivity(), DropboxAuthHelperActivity.class);
                        // The activity is started from the fragment so that its result comes back
                        // to this fragment's onActivityResult.
                        startActivityForResult(intent, DROPBOX_AUTH_REQUEST_CODE);
                    }
                }
                else {
                    // backup disabled: uncheck the option
                    CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(
                            "PREFERENCE_AUTOMATED_BACKUP");
                    checkBoxPreference.setChecked(false);
                }

            }
        };


        // respond to outcome of authentication flow
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == DROPBOX_AUTH_REQUEST_CODE) {

                // Cancelling resets both the stored value and the checkbox. Unchecking can fire
                // mListener with false, which only unchecks again, so the auth flow is not
                // restarted.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // user denied access to dropbox, update preference to unchecked and
                    // clear shared pref
                    PreferencesUtil.setPreferenceAutomatedBackup(getActivity(), false);
                    CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(
                            "PREFERENCE_AUTOMATED_BACKUP");
                    checkBoxPreference.setChecked(false);
                }

                else if (resultCode == Activity.RESULT_OK) {
                    // access granted to dropbox, fetch the last backup date
                    LastBackupDateFetcher.enqueue();
                }
            }

        }


        @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Every key looked up with findPreference in this fragment must be defined in
			// R.xml.preferences.
			addPreferencesFromResource(R.xml.preferences);

            // if user is a lifetime patron, update preference text to show toggle;
            // else leave the preference text in default hide mode
            if (PreferencesUtil.isLifetimePatron(getActivity())) {
                // Only lifetime patrons get the "show" title. Everyone else keeps the title from
                // the XML.
                findPreference("PREFERENCE_UPGRADE").setTitle(getActivity()
                        .getString(R.string.preference_upgrade_show));
            }
		}

        @Override
        public void onResume() {
            // The listener is active only while the fragment is resumed. While the auth activity
            // is in front, its outcome arrives through onActivityResult instead.
            super.onResume();
            // listen for changes on preferences in this fragment
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(
                    mListener);
        }

        // unregister shared preferences listener
        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(mListener);
            super.onPause();
        }

        /**
         * Builds the version line, e.g. versionName "2.1" and versionCode 45 give "2.1 (45) -
         * release". It returns "error" if the package lookup fails.
         */
        private String getVersionString() {
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(
                        getActivity().getPackageName(), 0);
                String versionName = packageInfo.versionName;
                int versionCode = packageInfo.versionCode;

                return versionName + " (" + versionCode + ") - release";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "error";
            }
        }

        // handle preference clicks by invoking DialogFragments as needed
        @Override
        public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen,
            Preference preference) {

            // determine which preference key was clicked

            // Every clicked preference must have a key, since a switch on a null String throws
            // NullPointerException.
            switch (preference.getKey()) {
                case "DARK_THEME":
                    // Dark and colorblind themes exclude each other: clicking one clears the
                    // other. The activity is then finished and MainActivity restarted so the theme
                    // is applied again. This runs on both checking and unchecking.
                    PreferencesUtil.unsetColorblindTheme(getActivity());
                    getActivity().finish();
                    PreferencesUtil.startMainActivity(getActivity().getApplicationContext());
                    break;
                case "COLORBLIND_THEME":
                    PreferencesUtil.unsetDarkTheme(getActivity());
                    getActivity().finish();
                    PreferencesUtil.startMainActivity(getActivity().getApplicationContext());
                    break;
                case "PREFERENCE_CONTACT_DEVELOPER":
                    Intent sendEmail = new Intent(Intent.ACTION_SEND);
                    sendEmail.putExtra(Intent.EXTRA_SUBJECT,
                            "A message from an eMoods Wellness Tracker user");
                    // Leading blank lines leave room for the user to type above the version line.
                    String message = "\n\n\nUsing eMoodsSDW Android " + getVersionString();
                    sendEmail.putExtra(Intent.EXTRA_TEXT, message);
                    String[] email = {"feedback@mail.example"};
                    sendEmail.putExtra(Intent.EXTRA_EMAIL, email);
                    sendEmail.setType("text/html");
                    startActivity(Intent.createChooser(sendEmail, getString(R.string.e_send_mail)));
                    break;
                case "PREFERENCE_VIEW_DISCLAIMER":
                    // The cast requires the host to be PreferencesActivity. The dialogs go through
                    // its support fragment manager.
                    new FragmentUtil(((PreferencesActivity)getActivity())
                            .getSupportFragmentManager()).showDisclaimerDialogFragmentFromSettings();
                    break;
                case "PREFERENCE_DATA_IMPORT":
                    new FragmentUtil(((PreferencesActivity)getActivity())
                            .getSupportFragmentManager()).showDataImportDialogFragment();
                    break;
            }
            // Default handling always runs as well, so checkbox and list preferences still toggle
            // and open.
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }


    }
}
