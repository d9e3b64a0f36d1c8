/*
 * Binds NumberFragment's value text, label and set-number button, and routes debounced clicks on
 * the button to setNumberButtonClicked. unbind clears those fields and the listener, and it may
 * run only once.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class NumberFragment_ViewBinding implements Unbinder {
  private NumberFragment target;

  private View setNumberView;

  public NumberFragment_ViewBinding(final NumberFragment target, View source) {
    this.target = target;

    // A required lookup fails at once, naming the field, if the id is missing or the view has the
    // wrong type.
    target.mNumberVal = Utils.findRequiredViewAsType(source, R.id.number_val, "field 'mNumberVal'", TextView.class);
    target.mSelectorLabel = Utils.findRequiredViewAsType(source, R.id.selector_label, "field 'mSelectorLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.set_number, "field 'mSetNumber' and method 'setNumberButtonClicked'");
    // The same view found for the click handler is cast to Button for the mSetNumber field.
    target.mSetNumber = Utils.castView(view, R.id.set_number, "field 'mSetNumber'", Button.class);
    setNumberView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread's next pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setNumberButtonClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NumberFragment target = this.target;
    // A second unbind throws, so each bind must be paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberVal = null;
    target.mSelectorLabel = null;
    target.mSetNumber = null;

    // Removing the listener drops its reference to the fragment.
    setNumberView.setOnClickListener(null);
    setNumberView = null;
  }
}
