/*
 * Binds a JournalFragment to its layout. The constructor stores the date indicator, the next-date
 * button and the journal container in the fragment's fields. It also wires debouncing click
 * listeners that call nextDateClicked and prevDateClicked. unbind may run once: it nulls those
 * fields, detaches both listeners and forgets the fragment; a second call throws
 * IllegalStateException.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class JournalFragment_ViewBinding implements Unbinder {
  private JournalFragment target;

  private View dateNextView;

  /**
   * The previous-date button has only a click handler and no field in the fragment, so this
   * reference is what lets unbind detach it.
   */
  private View datePrevView;

  public JournalFragment_ViewBinding(final JournalFragment target, View source) {
    this.target = target;

    View view;
    target.mDateIndicator = Utils.findRequiredViewAsType(source, R.id.date_indicator, "field 'mDateIndicator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_next, "field 'mBtnDateNext' and method 'nextDateClicked'");
    target.mBtnDateNext = Utils.castView(view, R.id.date_next, "field 'mBtnDateNext'", ImageButton.class);
    dateNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.nextDateClicked();
      }
    });
    target.mJournalFragmentContainer = Utils.findRequiredViewAsType(source, R.id.journal_fragment_container, "field 'mJournalFragmentContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.date_prev, "method 'prevDateClicked'");
    datePrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.prevDateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    JournalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateIndicator = null;
    target.mBtnDateNext = null;
    target.mJournalFragmentContainer = null;

    // The listeners capture the fragment, so clearing them lets the fragment be released after
    // unbind.
    dateNextView.setOnClickListener(null);
    dateNextView = null;
    datePrevView.setOnClickListener(null);
    datePrevView = null;
  }
}
