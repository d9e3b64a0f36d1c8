/*
 * Wires a SingleNoteFragment to its layout. The constructor finds the date and note text views in
 * the given root and stores them in the fragment's fields. It also gives the edit control a
 * debounced click listener that calls editNoteClicked with the clicked view. unbind reverses all
 * of this and may succeed only once per binding.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class SingleNoteFragment_ViewBinding implements Unbinder {
  private SingleNoteFragment target;

  private View editNoteView;

  public SingleNoteFragment_ViewBinding(final SingleNoteFragment target, View source) {
    this.target = target;

    View view;
    target.mDateDisplay = Utils.findRequiredViewAsType(source, R.id.date_display, "field 'mDateDisplay'", TextView.class);
    target.mNoteDisplay = Utils.findRequiredViewAsType(source, R.id.note_display, "field 'mNoteDisplay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_note, "method 'editNoteClicked'");
    editNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.editNoteClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SingleNoteFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    // Clearing target first marks the binding as released before the views are detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateDisplay = null;
    target.mNoteDisplay = null;

    editNoteView.setOnClickListener(null);
    editNoteView = null;
  }
}
