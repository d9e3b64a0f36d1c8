/*
 * Contract for the medication list screen, which shows a list, an empty state or an add dialog.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.models.Medication;

import java.util.List;

public interface MedicationsFragmentView {
    void showMedications(List<Medication> medications);
    void showNoMedications();
    void showAddMedicationDialog();
    void triggerRefreshMedications();
}
