/*
 * Fills the time picker, description field and OK and Cancel button fields of a
 * TimePickerDescriptionDialogFragment from a given view, and clears them again on unbind. The
 * constructor binds; unbind works once per binding.
 */
package com.garneza.wellness.fragments.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class TimePickerDescriptionDialogFragment_ViewBinding implements Unbinder {
  private TimePickerDescriptionDialogFragment target;

  public TimePickerDescriptionDialogFragment_ViewBinding(
      TimePickerDescriptionDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the
    // requested type, so a layout change that drops or retypes one of these four views fails here
    // at bind time.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editDescription, "field 'editText'", EditText.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    TimePickerDescriptionDialogFragment target = this.target;
    // A second unbind call hits this check, because the first call set the stored target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePicker = null;
    target.editText = null;
    target.btnOk = null;
    target.btnCancel = null;
  }
}
