/*
 * Contract for the add menu's views, which show dialogs and upgrade prompts and handle a chosen
 * option id.
 */
package com.garneza.wellness.views;

public interface AddCustomDialogFragmentView {
    public void showAddCustomSymptomDialog();
    public void showAddTimestampedNoteDialog();
    public void showAddMedicationDialog();

    void showUpgradeCustomSymptom();

    void showUpgradeTimestampedNotes();

    void clickOption(int optionItemId);
}
