/*
 * Shows a checkbox row whose title, summary and checked state are filled in at bind time from the
 * XML key attribute, which the constructor captures. onBindView looks up three views by id in the
 * bound layout. For each of three known keys it loads two string resources and reads the checked
 * state through PreferencesUtil, not from this preference's own stored value.
 */
package com.garneza.wellness.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

public class CheckboxPreference extends CheckBoxPreference {

    private String mKey;
    private CheckBox checkBox;

    public CheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scans the raw attributes for one named key; if several match, the last one wins, and if
        // none does, mKey stays null.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {

            String attr = attrs.getAttributeName(i);

            if (attr.equals("key")) {
                mKey = attrs.getAttributeValue(i);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(R.id.preference_checkbox_title);
        TextView summary = view.findViewById(R.id.preference_checkbox_summary);
        // Kept in a field, so it refers to the checkbox of the most recently bound view.
        checkBox = view.findViewById(R.id.preference_checkbox_checkbox);

        // mKey must be set, because a switch on a null String throws NullPointerException. Keys
        // not listed here keep the texts from the inflated layout.
        switch (mKey) {
            case "PREFERENCE_AUTOCHECK_MEDS":
                title.setText(getContext().getString(R.string.preference_autocheck_meds));
                summary.setText(getContext().getString(R.string.preference_autocheck_meds_summary));
                checkBox.setChecked(PreferencesUtil.getPreferenceAutocheckMeds(getContext()));
                break;
            case "COLORBLIND_THEME":
                title.setText(getContext().getString(R.string.preference_colorblind_theme));
                summary.setText(getContext().getString(R.string.preference_colorblind_theme_summary));
                checkBox.setChecked(PreferencesUtil.getColorblindTheme(getContext()));
                break;
            case "DARK_THEME":
                title.setText(getContext().getString(R.string.preference_dark_theme));
                summary.setText(getContext().getString(R.string.preference_dark_theme_summary));
                checkBox.setChecked(PreferencesUtil.getDarkTheme(getContext()));
                break;
        }
    }

    /**
     * Only delegates to the base class; onBindView switches on mKey, not on this value.
     */
    @Override
    public String getKey() {
        return super.getKey();
    }

}
