package com.garneza.wellness.presenters;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.SymptomType;
import com.garneza.wellness.services.AddCustomSymptomDialogFragmentService;
import com.garneza.wellness.views.AddCustomSymptomDialogFragmentView;

public class AddCustomSymptomDialogFragmentPresenter {

  private AddCustomSymptomDialogFragmentView view;
  private AddCustomSymptomDialogFragmentService service;

  public AddCustomSymptomDialogFragmentPresenter(
    AddCustomSymptomDialogFragmentView view,
    AddCustomSymptomDialogFragmentService service) {
    this.view = view;
    this.service = service;
  }

  /**
   * Save requested.
   *
   * @param radioChoiceId must be one of: R.id.add_symptom_yes_no_choice,
   *     R.id.add_symptom_scale_choice, R.id.add_symptom_numerical_choice
   * @param trackingPointName the name that must not be null or an empty string
   */
  public void saveClicked(int radioChoiceId, String trackingPointName) {
    // Clears old error markers first, so only the failures from this attempt are shown.
    view.hideRequired();
    // Validate all fields
    boolean ok = true;
    if (trackingPointName == null || trackingPointName.trim().equals("")) {
      view.showRequiredName();
      ok = false;
    }
    SymptomType symptomType = null;
    // The type is checked even when the name already failed, so both errors show at once. An
    // unknown id leaves symptomType null and blocks saving.
    switch (radioChoiceId) {
      case R.id.add_symptom_yes_no_choice:
        symptomType = SymptomType.BOOLEAN;
        break;
      case R.id.add_symptom_scale_choice:
        symptomType = SymptomType.CHOICE;
        break;
      case R.id.add_symptom_numerical_choice:
        symptomType = SymptomType.NUMBER;
        break;
      default:
        view.showRequiredType();
        ok = false;
    }

    // Fields validated, check for name clash
    if (ok) {
      // A match on type and name that is visible counts as a duplicate; a hidden match is
      // re-enabled instead of being added again. A null result means there is no match.
      CustomSymptom existingSymptom = service.findCustomSymptom(symptomType, trackingPointName);
      boolean duplicate = existingSymptom != null && existingSymptom.visible;
      boolean previouslyHidden = existingSymptom != null && !existingSymptom.visible;

      // edit an existing symptom or save a new one
      if (view.getToEditCustomSymptom() != null) {
        // In edit mode only the name is passed on, and the clash result does not change what
        // happens.
        service.updateCustomSymptom(trackingPointName, view.getToEditCustomSymptom());
        view.showSymptomEdited();
      } else {
        service.saveOrEnableCustomSymptom(symptomType, trackingPointName, existingSymptom);
        if (duplicate) {
          view.showSymptomAlreadyExists();
        } else if (previouslyHidden) {
          view.showSymptomWasHidden();
        } else {
          view.showSymptomAdded();
        }
      }

      // When opened from settings, the dialog stays open and the settings list is refreshed;
      // otherwise the dialog closes and its parent refreshes.
      if (view.isFromSettings()) {
        view.refreshSettings();
      } else {
        view.dismissDialogAndRefreshParent();
      }
    }
  }

}
