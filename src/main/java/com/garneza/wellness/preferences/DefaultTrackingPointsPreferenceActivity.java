/*
 * Opens a settings screen for default tracking points. It applies the stored theme and reuses the
 * main layout with its upgrade banner hidden and the themed icon on the toolbar. It then places a
 * preference fragment built from an XML resource into the main fragment area.
 */
package com.garneza.wellness.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

public class DefaultTrackingPointsPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(PreferencesUtil.getActiveTheme(this));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);  // generic layout with toolbar and banner at top
        LinearLayout upgradeBanner = findViewById(R.id.upgrade_banner);
        upgradeBanner.setVisibility(View.GONE);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setLogo(PreferencesUtil.getIconImage(this));
        // Any failure while installing the toolbar is swallowed, so the screen still shows its
        // settings, only without up navigation.
        try {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            // Action bar setup failures are ignored.
        }
        // The framework fragment manager is used because PreferenceFragment is a framework
        // fragment, not a support one.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_area, new SettingsFragment())
                .commit();
    }

    /**
     * This fragment shows the default tracking point preferences
     */
    public static class SettingsFragment extends PreferenceFragment
    {

        public SharedPreferences.OnSharedPreferenceChangeListener mListener;

        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // The fragment's rows come entirely from this XML resource; no listener is registered
            // here.
            addPreferencesFromResource(R.xml.default_tracking_point_preferences);
        }

    }
}
