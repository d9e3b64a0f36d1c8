package com.garneza.wellness.presenters;

import com.garneza.wellness.services.AddCustomDialogFragmentService;
import com.garneza.wellness.views.AddCustomDialogFragmentView;

/**
 * Sends the add-menu choices to the view. Custom symptoms and timestamped notes are gated by the
 * service's unlock checks; medications are not.
 */
public class AddCustomDialogFragmentPresenter {

  private AddCustomDialogFragmentView view;
  private AddCustomDialogFragmentService service;

  public AddCustomDialogFragmentPresenter(
      AddCustomDialogFragmentView view,
      AddCustomDialogFragmentService service) {
    this.view = view;
    this.service = service;
  }

  /**
   * Click was made on some option.
   * optionId the option that was clicked.
   */
  public void optionClicked(int optionId) {
    // Passed straight to the view with no unlock check.
    view.clickOption(optionId);
  }

  /**
   * A request to add a custom symptom was made from the menu
   */
  public void customSymptomClicked() {
    if (service.isCustomSymptomsUnlocked()) {
      view.showAddCustomSymptomDialog();
    } else {
      view.showUpgradeCustomSymptom();
    }
  }

  /**
   * A request to add a timestampedNote was made from the menu
   */
  public void timestampedNoteClicked() {
    if (service.isTimestampedNoteUnlocked()) {
      view.showAddTimestampedNoteDialog();
    } else {
      view.showUpgradeTimestampedNotes();
    }
  }

  /**
   * A request to add a medication was made from the menu
   */
  public void addMedicationClicked() {
    view.showAddMedicationDialog();
  }

}
