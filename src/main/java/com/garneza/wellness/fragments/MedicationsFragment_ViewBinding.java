/*
 * Wires MedicationsFragment to its layout. The constructor looks up the medications container and
 * the two inline buttons, and routes their clicks to the fragment's handlers. unbind reverses this
 * once, using the kept button views to clear their listeners.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class MedicationsFragment_ViewBinding implements Unbinder {
  private MedicationsFragment target;

  private View addMedicationInlineView;
  private View editMedicationInlineView;

  public MedicationsFragment_ViewBinding(final MedicationsFragment target, View source) {
    this.target = target;

    // A required lookup fails at once, naming the quoted field, if the id is missing or the view
    // has another type.
    target.mMedicationsContainer = Utils.findRequiredViewAsType(source, R.id.medications_container, "field 'mMedicationsContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_medication_inline, "method 'addMedicationButtonClicked'");
    addMedicationInlineView = view;
    // The debouncing listener drops clicks that arrive before the main thread's next pass, so a
    // quick double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addMedicationButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_medication_inline, "method 'editMedicationButtonClicked'");
    editMedicationInlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editMedicationButtonClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MedicationsFragment target = this.target;
    // A second unbind throws, so the fragment must call unbind exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMedicationsContainer = null;

    // Clearing the listeners drops their references to the fragment.
    addMedicationInlineView.setOnClickListener(null);
    addMedicationInlineView = null;
    editMedicationInlineView.setOnClickListener(null);
    editMedicationInlineView = null;
  }
}
