/*
 * Supplies the custom-symptoms screen with the patronage flag, read from preferences through the
 * stored context, and with the model's list of available custom symptoms.
 */
package com.garneza.wellness.services;

import android.content.Context;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.List;

public class CustomSymptomsFragmentService {

    private Context context;

    public CustomSymptomsFragmentService(Context context) {
        this.context = context;
    }

    public boolean isPatron() {
        return PreferencesUtil.isPatronageActive(context);
    }

    public List<CustomSymptom> getVisibleCustomSymptoms() {
        return CustomSymptom.getAvailableCustomSymptoms();
    }

}
