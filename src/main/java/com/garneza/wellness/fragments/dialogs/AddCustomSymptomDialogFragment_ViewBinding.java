/*
 * Binds the symptom dialog's views by id into its fields, and gives the three type radio buttons
 * debounced click listeners that call choiceClicked. Each required lookup throws if the view is
 * missing or of the wrong type. unbind clears the fragment's fields and removes the listeners, and
 * may run only once per binding.
 */
package com.garneza.wellness.fragments.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class AddCustomSymptomDialogFragment_ViewBinding implements Unbinder {
  private AddCustomSymptomDialogFragment target;

  /**
   * The radio views are kept here only so unbind can remove their listeners.
   */
  private View scaleChoiceView;

  private View yesNoChoiceView;

  private View numericalChoiceView;

  @UiThread
  public AddCustomSymptomDialogFragment_ViewBinding(final AddCustomSymptomDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.symptomNameText = Utils.findRequiredViewAsType(source, R.id.add_symptom_name, "field 'symptomNameText'", EditText.class);
    // Looked up as a plain View first, because the same view becomes both the typed field and the
    // click target.
    view = Utils.findRequiredView(source, R.id.add_symptom_scale_choice, "field 'symptomScaleChoice' and method 'choiceClicked'");
    target.symptomScaleChoice = Utils.castView(view, R.id.add_symptom_scale_choice, "field 'symptomScaleChoice'", RadioButton.class);
    scaleChoiceView = view;
    // The debouncing listener drops further clicks until the one being handled has finished on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.choiceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_symptom_yes_no_choice, "field 'symptomYesNoChoice' and method 'choiceClicked'");
    target.symptomYesNoChoice = Utils.castView(view, R.id.add_symptom_yes_no_choice, "field 'symptomYesNoChoice'", RadioButton.class);
    yesNoChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.choiceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_symptom_numerical_choice, "field 'symptomNumericalChoice' and method 'choiceClicked'");
    target.symptomNumericalChoice = Utils.castView(view, R.id.add_symptom_numerical_choice, "field 'symptomNumericalChoice'", RadioButton.class);
    numericalChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.choiceClicked();
      }
    });
    // The group has no listener; only its checked id is read on save.
    target.symptomChoice = Utils.findRequiredViewAsType(source, R.id.add_symptom_choice, "field 'symptomChoice'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCustomSymptomDialogFragment target = this.target;
    // A second unbind throws, because target is cleared to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.symptomNameText = null;
    target.symptomScaleChoice = null;
    target.symptomYesNoChoice = null;
    target.symptomNumericalChoice = null;
    target.symptomChoice = null;

    // Listeners are removed so the views no longer reach the fragment through them.
    scaleChoiceView.setOnClickListener(null);
    scaleChoiceView = null;
    yesNoChoiceView.setOnClickListener(null);
    yesNoChoiceView = null;
    numericalChoiceView.setOnClickListener(null);
    numericalChoiceView = null;
  }
}
