/*
 * Binds the custom symptoms container field and the inline add button of the custom symptoms
 * fragment to its layout, then clears both in unbind, called from onDestroyView.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class CustomSymptomsFragment_ViewBinding implements Unbinder {
  private CustomSymptomsFragment target;

  private View addCustomSymptomView;

  public CustomSymptomsFragment_ViewBinding(final CustomSymptomsFragment target, View source) {
    this.target = target;

    View view;
    // Fails if the view is missing or is not a LinearLayout.
    target.mCustomSymptomsContainer = Utils.findRequiredViewAsType(source, R.id.custom_symptoms_container, "field 'mCustomSymptomsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_custom_symptom_inline, "method 'addCustomSymptomButtonClicked'");
    addCustomSymptomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is handed on as the method's argument.
        target.addCustomSymptomButtonClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled first while still clearing the fragment's container
    // field below.
    CustomSymptomsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field means the fragment cannot reach the destroyed layout.
    target.mCustomSymptomsContainer = null;

    addCustomSymptomView.setOnClickListener(null);
    addCustomSymptomView = null;
  }
}
