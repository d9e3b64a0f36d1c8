/*
 * Connects a GraphFragment to the views in its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It also attaches debouncing click
 * listeners to the next-month and previous-month buttons, which call the fragment's
 * nextMonthClicked and prevMonthClicked. unbind reverses all of this: it nulls the fragment's
 * fields, detaches both listeners and drops its own references. Call unbind at most once after
 * construction; a second call finds target already null and throws IllegalStateException.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class GraphFragment_ViewBinding implements Unbinder {
  private GraphFragment target;

  /**
   * Kept only so unbind can detach the listener. The previous-month button has no field in the
   * fragment, so monthPrevView is the only handle on it.
   */
  private View monthNextView;

  private View monthPrevView;

  public GraphFragment_ViewBinding(final GraphFragment target, View source) {
    this.target = target;

    View view;
    target.mMonthIndicator = Utils.findRequiredViewAsType(source, R.id.month_indicator, "field 'mMonthIndicator'", TextView.class);
    // One lookup serves both the field cast and the listener. The description names both uses, so
    // the error thrown for a missing id reports both.
    view = Utils.findRequiredView(source, R.id.month_next, "field 'mBtnMonthNext' and method 'nextMonthClicked'");
    target.mBtnMonthNext = Utils.castView(view, R.id.month_next, "field 'mBtnMonthNext'", ImageButton.class);
    monthNextView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap advances the month
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextMonthClicked();
      }
    });
    target.mSleepGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.sleep_graph_fragment_container, "field 'mSleepGraphFragmentContainer'", ImageView.class);
    target.mLowHighGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.low_high_graph_fragment_container, "field 'mLowHighGraphFragmentContainer'", ImageView.class);
    target.mYesNoGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.yes_no_graph_fragment_container, "field 'mYesNoGraphFragmentContainer'", ImageView.class);
    target.mWeightGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.weight_graph_fragment_container, "field 'mWeightGraphFragmentContainer'", ImageView.class);
    target.mCustomNumbersGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.custom_numbers_graph_fragment_container, "field 'mCustomNumbersGraphFragmentContainer'", LinearLayout.class);
    target.mMedicationsGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.medications_graph_fragment_container, "field 'mMedicationsGraphFragmentContainer'", ImageView.class);
    target.mMenstrualGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.menstrual_graph_fragment_container, "field 'mMenstrualGraphFragmentContainer'", ImageView.class);
    target.mSamsungHealthGraphFragmentContainer = Utils.findRequiredViewAsType(source, R.id.samsung_health_graph_fragment_container, "field 'mSamsungHealthGraphFragmentContainer'", ImageView.class);
    // Only a click handler is bound here; nothing is stored in the fragment.
    view = Utils.findRequiredView(source, R.id.month_prev, "method 'prevMonthClicked'");
    monthPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.prevMonthClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GraphFragment target = this.target;
    // target is cleared before any other step, so this check is what rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthIndicator = null;
    target.mBtnMonthNext = null;
    target.mSleepGraphFragmentContainer = null;
    target.mLowHighGraphFragmentContainer = null;
    target.mYesNoGraphFragmentContainer = null;
    target.mWeightGraphFragmentContainer = null;
    target.mCustomNumbersGraphFragmentContainer = null;
    target.mMedicationsGraphFragmentContainer = null;
    target.mMenstrualGraphFragmentContainer = null;
    target.mSamsungHealthGraphFragmentContainer = null;

    // Each anonymous listener captures the fragment, so removing the listeners releases those
    // references along with the fields.
    monthNextView.setOnClickListener(null);
    monthNextView = null;
    monthPrevView.setOnClickListener(null);
    monthPrevView = null;
  }
}
