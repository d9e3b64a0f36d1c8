/*
 * Binds the yes/no fragment's label, radio group and both radio buttons, routes clicks on either
 * button to the same fragment handler, and clears everything on unbind.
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

public class YesNoFragment_ViewBinding implements Unbinder {
  private YesNoFragment target;

  private View noView;

  private View yesView;

  public YesNoFragment_ViewBinding(final YesNoFragment target, View source) {
    this.target = target;

    View view;
    target.mSelectorLabel = Utils.findRequiredViewAsType(source, R.id.selector_label, "field 'mSelectorLabel'", TextView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector_group, "field 'selector'", RadioGroup.class);
    // No and yes each get their own debouncing listener, but both call levelSelectorClicked, which
    // receives the clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.no, "field 'noButton' and method 'levelSelectorClicked'");
    target.noButton = Utils.castView(view, R.id.no, "field 'noButton'", RadioButton.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.yes, "field 'yesButton' and method 'levelSelectorClicked'");
    target.yesButton = Utils.castView(view, R.id.yes, "field 'yesButton'", RadioButton.class);
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    YesNoFragment target = this.target;
    // The target is cleared first, so unbinding twice throws instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's selector is null, which is why posted tasks in the fragment check
    // it before use.
    target.mSelectorLabel = null;
    target.selector = null;
    target.noButton = null;
    target.yesButton = null;

    noView.setOnClickListener(null);
    noView = null;
    yesView.setOnClickListener(null);
    yesView = null;
  }
}
