package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

/**
 * edit_note has no field. Only its view is kept, so unbind can remove its listener.
 */
public class TodaysNoteFragment_ViewBinding implements Unbinder {
  private TodaysNoteFragment target;

  private View view2131296479;

  public TodaysNoteFragment_ViewBinding(final TodaysNoteFragment target, View source) {
    this.target = target;

    View view;
    target.mTodaysNote = Utils.findRequiredViewAsType(source, R.id.todays_note, "field 'mTodaysNote'", TextView.class);
    // This lookup throws when the layout has no edit_note view.
    view = Utils.findRequiredView(source, R.id.edit_note, "method 'setNumberButtonClicked'");
    view2131296479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNumberButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TodaysNoteFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTodaysNote = null;

    view2131296479.setOnClickListener(null);
    view2131296479 = null;
  }
}
