/*
 * Contract for the custom symptom list screen, which shows a list, an empty state, an add dialog
 * or an upgrade prompt.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.models.CustomSymptom;

import java.util.List;

public interface CustomSymptomsFragmentView {
    void showCustomSymptoms(List<CustomSymptom> customSymptoms);
    void showNoCustomSymptoms();
    void showAddCustomSymptomDialog();
    void showUpgradeCustomSymptom();
    void triggerRefreshCustomSymptoms();
}
