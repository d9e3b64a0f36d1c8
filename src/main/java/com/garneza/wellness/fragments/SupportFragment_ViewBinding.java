/*
 * Wires a SupportFragment to its layout. The constructor stores the patronage radio group, the two
 * radio buttons, and the error and status texts in the fragment's fields. It also gives the
 * upgrade control a debounced listener that calls upgrade. unbind nulls those fields and removes
 * the listener, so callbacks that finish later, such as the inventory listener, see null views and
 * must check for them.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class SupportFragment_ViewBinding implements Unbinder {
  private SupportFragment target;

  private View upgradeView;

  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    View view;
    target.mPatronageLevel = Utils.findRequiredViewAsType(source, R.id.patronage_level, "field 'mPatronageLevel'", RadioGroup.class);
    target.mPatronage1MonthButton = Utils.findRequiredViewAsType(source, R.id.patronage_level_1_months, "field 'mPatronage1MonthButton'", RadioButton.class);
    target.mPatronageLifetimeButton = Utils.findRequiredViewAsType(source, R.id.patronage_level_lifetime, "field 'mPatronageLifetimeButton'", RadioButton.class);
    target.mPatronageErrorText = Utils.findRequiredViewAsType(source, R.id.patronage_error, "field 'mPatronageErrorText'", TextView.class);
    target.mPatronageStatus = Utils.findRequiredViewAsType(source, R.id.patronage_status, "field 'mPatronageStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade, "method 'upgrade'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.upgrade();
      }
    });
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    // A second call throws. Target is cleared first, so the binding is marked released before any
    // view is detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPatronageLevel = null;
    target.mPatronage1MonthButton = null;
    target.mPatronageLifetimeButton = null;
    target.mPatronageErrorText = null;
    target.mPatronageStatus = null;

    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
