/*
 * Connects OutlookSelectFragment's annotated fields to views in its inflated layout and wires the
 * three buttons' clicks to levelSelectorClicked. The constructor looks up each required view by id
 * and casts it to the field's type, keeping the three button views so unbind can later remove
 * their listeners. unbind works once: it nulls the fragment's fields and detaches listeners, and a
 * second call throws.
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

public class OutlookSelectFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private OutlookSelectFragment target;

  private View negativeView;

  private View neutralView;

  private View positiveView;

  public OutlookSelectFragment_ViewBinding(final OutlookSelectFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout or the view is not a TextView; the quoted text
    // names the field in that error.
    target.mSelectorLabel = Utils.findRequiredViewAsType(source, R.id.selector_label, "field 'mSelectorLabel'", TextView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector_group, "field 'selector'", RadioGroup.class);
    // The view is fetched once and used both for the field and for the click listener, so the
    // description names both.
    view = Utils.findRequiredView(source, R.id.negative, "field 'negativeButton' and method 'levelSelectorClicked'");
    target.negativeButton = Utils.castView(view, R.id.negative, "field 'negativeButton'", RadioButton.class);
    negativeView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches levelSelectorClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.neutral, "field 'neutralButton' and method 'levelSelectorClicked'");
    target.neutralButton = Utils.castView(view, R.id.neutral, "field 'neutralButton'", RadioButton.class);
    neutralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.positive, "field 'positiveButton' and method 'levelSelectorClicked'");
    target.positiveButton = Utils.castView(view, R.id.positive, "field 'positiveButton'", RadioButton.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OutlookSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that a later unbind hits the check above.
    this.target = null;

    target.mSelectorLabel = null;
    target.selector = null;
    target.negativeButton = null;
    target.neutralButton = null;
    target.positiveButton = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    negativeView.setOnClickListener(null);
    negativeView = null;
    neutralView.setOnClickListener(null);
    neutralView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
