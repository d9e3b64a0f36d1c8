/*
 * Fills each bound view field of AddMedicationDialogFragment by looking up its id in the inflated
 * dialog view, and sets them all back to null in unbind.
 */
package com.garneza.wellness.fragments.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class AddMedicationDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment is kept until unbind, and a null value marks the bindings as already cleared.
   */
  private AddMedicationDialogFragment target;

  public AddMedicationDialogFragment_ViewBinding(AddMedicationDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and it uses the quoted field name in the error message.
    target.medicationNameText = Utils.findRequiredViewAsType(source, R.id.add_medication_name, "field 'medicationNameText'", EditText.class);
    target.medicationDosageText = Utils.findRequiredViewAsType(source, R.id.add_medication_dosage, "field 'medicationDosageText'", EditText.class);
    target.medicationUnitsText = Utils.findRequiredViewAsType(source, R.id.add_medication_units, "field 'medicationUnitsText'", EditText.class);
    target.amPmAnyChoice = Utils.findRequiredViewAsType(source, R.id.am_pm_any_choice, "field 'amPmAnyChoice'", RadioButton.class);
    target.amPmAmChoice = Utils.findRequiredViewAsType(source, R.id.am_pm_am_choice, "field 'amPmAmChoice'", RadioButton.class);
    target.amPmPmChoice = Utils.findRequiredViewAsType(source, R.id.am_pm_pm_choice, "field 'amPmPmChoice'", RadioButton.class);
    target.amPmChoice = Utils.findRequiredViewAsType(source, R.id.am_pm_choice, "field 'amPmChoice'", RadioGroup.class);
    target.frequencyEverydayChoice = Utils.findRequiredViewAsType(source, R.id.frequency_everyday_choice, "field 'frequencyEverydayChoice'", RadioButton.class);
    target.frequencyAsneededChoice = Utils.findRequiredViewAsType(source, R.id.frequency_asneeded_choice, "field 'frequencyAsneededChoice'", RadioButton.class);
    target.frequencyChoice = Utils.findRequiredViewAsType(source, R.id.frequency_choice, "field 'frequencyChoice'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AddMedicationDialogFragment target = this.target;
    // A second call to unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the state counts as unbound from here on.
    this.target = null;

    target.medicationNameText = null;
    target.medicationDosageText = null;
    target.medicationUnitsText = null;
    target.amPmAnyChoice = null;
    target.amPmAmChoice = null;
    target.amPmPmChoice = null;
    target.amPmChoice = null;
    target.frequencyEverydayChoice = null;
    target.frequencyAsneededChoice = null;
    target.frequencyChoice = null;
  }
}
