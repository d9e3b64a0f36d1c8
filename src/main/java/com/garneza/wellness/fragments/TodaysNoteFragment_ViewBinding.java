/*
 * Looks up the note text view and the edit button in the today's note layout, wires the button to
 * the fragment's click handler, and releases both on unbind.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class TodaysNoteFragment_ViewBinding implements Unbinder {
  private TodaysNoteFragment target;

  private View editNoteView;

  public TodaysNoteFragment_ViewBinding(final TodaysNoteFragment target, View source) {
    this.target = target;

    View view;
    target.mTodaysNote = Utils.findRequiredViewAsType(source, R.id.todays_note, "field 'mTodaysNote'", TextView.class);
    // The edit button is used only for its click, so no field is assigned, but the view is kept
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.edit_note, "method 'editNoteButtonClicked'");
    editNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editNoteButtonClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TodaysNoteFragment target = this.target;
    // A second unbind throws because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTodaysNote = null;

    editNoteView.setOnClickListener(null);
    editNoteView = null;
  }
}
