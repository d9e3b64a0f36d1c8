/*
 * A list preference with its own row layout that shows the current measurement system as a label
 * in the row. onBindView sets the label from the stored US_MEASUREMENTS flag, and onClick updates
 * it when a choice is made, including when the owning screen calls it directly after a change.
 */
package com.garneza.wellness.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garneza.wellness.R;

public class SamsungHealthMeasurementPreference extends ListPreference {

    private final SharedPreferences preferences;
    private TextView currentChoiceLabel;

    public SamsungHealthMeasurementPreference(Context context, AttributeSet attrs) {
        super (context, attrs);
        setLayoutResource(R.layout.samsung_health_measurement_preference);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);


    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        // Only 2 (metric) and 1 (US standard) change the label; any other value leaves it as it
        // was. The label exists only after onBindView has run.
        if (which == 2) {
            currentChoiceLabel.setText(getContext().getString(R.string.metric_measurement));
        } else if (which == 1) {
            currentChoiceLabel.setText("US\nstandard");
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        currentChoiceLabel = view.findViewById(R.id.samsung_health_preference_measurement_current_choice);

        if (preferences.getBoolean("US_MEASUREMENTS",true)) {
            currentChoiceLabel.setText("US\nstandard");
        } else {
            currentChoiceLabel.setText(getContext().getString(R.string.metric_measurement));
        }
    }

}
