/*
 * Activity that applies the active theme, sets up a titled toolbar with an up arrow and places a
 * SupportFragment in its fragment area through the support fragment manager.
 */
package com.garneza.wellness.preferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.garneza.wellness.R;
import com.garneza.wellness.fragments.SupportFragment;
import com.garneza.wellness.util.PreferencesUtil;

public class SupportPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views created afterwards use it.
        setTheme(PreferencesUtil.getActiveTheme(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_preference);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getString(R.string.support_help_title));
        // show back button in the toolbar
        try {
            // Exceptions from action bar setup are caught and ignored, so the screen still opens,
            // just without the up arrow.
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
        }

        ButterKnife.bind(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.support_pref_fragment_area, new
                SupportFragment());
        fragmentTransaction.commit();

    }
}
