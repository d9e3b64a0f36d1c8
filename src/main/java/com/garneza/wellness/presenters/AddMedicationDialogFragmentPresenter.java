package com.garneza.wellness.presenters;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.services.AddMedicationDialogFragmentService;
import com.garneza.wellness.views.AddMedicationDialogFragmentView;

public class AddMedicationDialogFragmentPresenter {

  private AddMedicationDialogFragmentView view;
  private AddMedicationDialogFragmentService service;

  public AddMedicationDialogFragmentPresenter(
    AddMedicationDialogFragmentView view,
    AddMedicationDialogFragmentService service) {
    this.view = view;
    this.service = service;
  }

  /**
   * Save requested.
   *
   * @param timeOfDayChoiceId one of: R.id.am_pm_any_choice,
   *     R.id.am_pm_am_choice, R.id.am_pm_pm_choice
   * @param frequencyChoiceId one of: R.id.frequency_everyday_choice,
   *     R.id.frequency_asneeded_choice
   * @param trackingPointName the name that must not be null or an empty string
   * @param dosage of the medication, required and must be a number
   * @param dosageUnits of the medication (e.g. "mg"), required
   */
  public void saveClicked(
    int timeOfDayChoiceId, int frequencyChoiceId,
    String trackingPointName, String dosage, String dosageUnits) {
    // Clears old error markers so only this attempt's failures show. Every field is checked, so
    // all errors appear together.
    view.hideRequired();
    // Validate fields
    boolean ok = true;
    if (trackingPointName == null || trackingPointName.trim().equals("")) {
      view.showRequiredName();
      ok = false;
    }
    // Stays null when the dosage is blank or not a number. ok is then false, so a null dosage
    // never reaches the service.
    Double dosageDouble = null;
    if (dosage == null || dosage.trim().equals("")) {
      view.showRequiredDosage();
      ok = false;
    } else {
      // Make sure it's valid double
      try {
        // parseDouble ignores surrounding whitespace, and accepts forms like "2.5", "1e3", "-1"
        // and "NaN". No range is checked here.
        dosageDouble = Double.parseDouble(dosage);
      } catch (NumberFormatException e) {
        view.showNumberDosage();
        ok = false;
      }
    }
    if (dosageUnits == null || dosageUnits.trim().equals("")) {
      view.showRequiredUnits();
      ok = false;
    }

    // determine timeofday
    TimeOfDay timeOfDay;
    // Any id other than AM or PM, including an unset one, becomes ANY instead of raising an error.
    switch (timeOfDayChoiceId) {
      case R.id.am_pm_am_choice:
        timeOfDay = TimeOfDay.AM;
        break;
      case R.id.am_pm_pm_choice:
        timeOfDay = TimeOfDay.PM;
        break;
      default:
        timeOfDay = TimeOfDay.ANY;
    }
    // determine frequency
    Frequency frequency;
    // Any id other than as-needed becomes EVERYDAY.
    switch (frequencyChoiceId) {
      case R.id.frequency_asneeded_choice:
        frequency = Frequency.ASNEEDED;
        break;
      default:
        frequency = Frequency.EVERYDAY;
    }

    // Fields are validated, check for name clash
    if (ok) {
      // Check for an existing medication with the same name, time of day and frequency.
      Medication existingMedication = service.findMedication(timeOfDay, frequency, trackingPointName);
      // The clash key is time of day, frequency and name together, so the same name at a different
      // time of day counts as a separate medication.
      boolean duplicate = existingMedication != null && existingMedication.visible;
      boolean previouslyHidden = existingMedication != null && !existingMedication.visible;

      // edit an existing medication or save a new one
      if (view.getToEditMedication() != null) {
        // Edits pass every field, and the clash result does not change what happens.
        service.updateMedication(
                timeOfDay, frequency,
                trackingPointName,
                dosageDouble, dosageUnits,
                view.getToEditMedication());
        view.showMedicationEdited();
      } else {
        // existingMedication may be null; it is passed through to the service as is.
        service.saveEnableOrCopyMedication(timeOfDay, frequency, trackingPointName, dosageDouble, dosageUnits, existingMedication);
        if (duplicate) {
          view.showMedicationAlreadyExists();
        } else if (previouslyHidden) {
          view.showMedicationWasHidden();
        } else {
          view.showMedicationAdded();
        }
      }

      if (view.isFromSettings()) {
        view.refreshSettings();
      } else {
        view.dismissDialogAndRefreshParent();
      }
    }
  }

}
