/*
 * Wires a SleepFragment to its layout. The label and value text views are stored in the fragment's
 * fields. The minus and plus controls get debounced click listeners that call minusClicked and
 * plusClicked. unbind clears those fields and listeners and leaves the seek bar alone.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class SleepFragment_ViewBinding implements Unbinder {
  private SleepFragment target;

  private View sleepMinusView;

  private View sleepPlusView;

  public SleepFragment_ViewBinding(final SleepFragment target, View source) {
    this.target = target;

    View view;
    target.mSelectorLabel = Utils.findRequiredViewAsType(source, R.id.selector_label, "field 'mSelectorLabel'", TextView.class);
    target.mSleepVal = Utils.findRequiredViewAsType(source, R.id.sleep_val, "field 'mSleepVal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.seek_sleep_minus, "method 'minusClicked'");
    sleepMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.minusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.seek_sleep_plus, "method 'plusClicked'");
    sleepPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.plusClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SleepFragment target = this.target;
    // A repeated unbind throws. Target is nulled before anything is detached, so a released
    // binding is recognized on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectorLabel = null;
    target.mSleepVal = null;

    // Removing the listeners stops the controls from calling into the fragment after unbinding.
    sleepMinusView.setOnClickListener(null);
    sleepMinusView = null;
    sleepPlusView.setOnClickListener(null);
    sleepPlusView = null;
  }
}
