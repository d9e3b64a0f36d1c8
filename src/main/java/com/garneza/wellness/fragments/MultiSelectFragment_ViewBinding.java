/*
 * Binds MultiSelectFragment's label, radio group and four level buttons from the inflated layout.
 * Each button gets a debounced listener that calls levelSelectorClicked with the clicked view. The
 * four button views are kept here so that unbind can detach their listeners after nulling every
 * field it set on the fragment. The fragment binds in onCreateView and unbinds in onDestroyView,
 * and a second unbind throws.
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

public class MultiSelectFragment_ViewBinding implements Unbinder {
  private MultiSelectFragment target;

  private View noneView;
  private View mildView;
  private View moderateView;
  private View severeView;

  public MultiSelectFragment_ViewBinding(final MultiSelectFragment target, View source) {
    this.target = target;

    // A required lookup fails immediately, naming the field, when the layout lacks the id or the
    // view has another type.
    target.mSelectorLabel = Utils.findRequiredViewAsType(source, R.id.selector_label, "field 'mSelectorLabel'", TextView.class);
    target.selector = Utils.findRequiredViewAsType(source, R.id.selector_group, "field 'selector'", RadioGroup.class);
    View view;
    // Each button is looked up once and then cast, so the same view fills the field and carries
    // the click handler; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.none, "field 'noneButton' and method 'levelSelectorClicked'");
    target.noneButton = Utils.castView(view, R.id.none, "field 'noneButton'", RadioButton.class);
    noneView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread's next pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mild, "field 'mildButton' and method 'levelSelectorClicked'");
    target.mildButton = Utils.castView(view, R.id.mild, "field 'mildButton'", RadioButton.class);
    mildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.moderate, "field 'moderateButton' and method 'levelSelectorClicked'");
    target.moderateButton = Utils.castView(view, R.id.moderate, "field 'moderateButton'", RadioButton.class);
    moderateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.severe, "field 'severeButton' and method 'levelSelectorClicked'");
    target.severeButton = Utils.castView(view, R.id.severe, "field 'severeButton'", RadioButton.class);
    severeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.levelSelectorClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MultiSelectFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the cleanup, so any later unbind fails fast.
    this.target = null;

    // The fragment's fields are nulled so that code running after onDestroyView finds null rather
    // than stale views.
    target.mSelectorLabel = null;
    target.selector = null;
    target.noneButton = null;
    target.mildButton = null;
    target.moderateButton = null;
    target.severeButton = null;

    // Detaching the listeners lets the views stop referencing the fragment.
    noneView.setOnClickListener(null);
    noneView = null;
    mildView.setOnClickListener(null);
    mildView = null;
    moderateView.setOnClickListener(null);
    moderateView = null;
    severeView.setOnClickListener(null);
    severeView = null;
  }
}
