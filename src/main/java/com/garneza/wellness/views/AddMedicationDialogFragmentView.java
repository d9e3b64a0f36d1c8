/*
 * Contract for the dialog that adds or edits a medication: field validation prompts, outcome
 * messages, and a settings mode that holds the medication being edited.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.models.Medication;

public interface AddMedicationDialogFragmentView {
    boolean isFromSettings();
    void hideRequired();
    void showRequiredName();
    void showRequiredDosage();
    /**
     * Separate from showRequiredDosage: one is for an empty dosage, the other for a dosage that is
     * not a number.
     */
    void showNumberDosage();
    void showRequiredUnits();
    void showMedicationAdded();
    void showMedicationEdited();
    void showMedicationAlreadyExists();
    void showMedicationWasHidden();
    void dismissDialogAndRefreshParent();
    void setFromSettings(boolean fromSettings, Medication toEdit);
    Medication getToEditMedication();
    void refreshSettings();
}
