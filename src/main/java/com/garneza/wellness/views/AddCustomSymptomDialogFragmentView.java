/*
 * Contract for the dialog that adds or edits a custom symptom: validation prompts, outcome
 * messages, and a settings mode holding the symptom being edited.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.models.CustomSymptom;

public interface AddCustomSymptomDialogFragmentView {
    boolean isFromSettings();
    void hideRequired();
    void showRequiredName();
    void showRequiredType();
    void showSymptomAdded();
    void showSymptomEdited();
    void showSymptomAlreadyExists();
    void showSymptomWasHidden();
    void dismissDialogAndRefreshParent();
    /**
     * When fromSettings is true, toEdit is the symptom that getToEditCustomSymptom later returns.
     */
    void setFromSettings(boolean fromSettings, CustomSymptom toEdit);
    CustomSymptom getToEditCustomSymptom();
    void refreshSettings();
}
