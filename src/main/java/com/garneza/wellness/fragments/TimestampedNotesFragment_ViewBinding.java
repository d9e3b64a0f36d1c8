/*
 * Binds the timestamped notes fragment's fields to views in its inflated layout and routes clicks
 * on the add and read-more buttons to the fragment's handler methods. unbind undoes all of it.
 */
package com.garneza.wellness.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garneza.wellness.R;

public class TimestampedNotesFragment_ViewBinding implements Unbinder {
  private TimestampedNotesFragment target;

  private View addNoteView;

  private View readMoreView;

  /**
   * Each required lookup fails at bind time if the id is missing from the layout or the view has
   * the wrong type, so layout mismatches surface immediately.
   */
  public TimestampedNotesFragment_ViewBinding(final TimestampedNotesFragment target, View source) {
    this.target = target;

    View view;
    target.mTimestampedNoteWarning = Utils.findRequiredViewAsType(source, R.id.add_timestamped_note_warning, "field 'mTimestampedNoteWarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_timestamped_note_inline, "field 'mAddTimestampedNoteButton' and method 'addTimestampedNoteButtonClicked'");
    target.mAddTimestampedNoteButton = Utils.castView(view, R.id.add_timestamped_note_inline, "field 'mAddTimestampedNoteButton'", Button.class);
    // The clicked views are kept so that unbind can detach their listeners.
    addNoteView = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addTimestampedNoteButtonClicked(clicked);
      }
    });
    target.mTimestampedNotesContainer = Utils.findRequiredViewAsType(source, R.id.timestamped_notes_container, "field 'mTimestampedNotesContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.read_more, "field 'mReadMore' and method 'readMoreClicked'");
    target.mReadMore = Utils.castView(view, R.id.read_more, "field 'mReadMore'", Button.class);
    readMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.readMoreClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TimestampedNotesFragment target = this.target;
    // The target is cleared before anything else, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's null checks see after onDestroyView.
    target.mTimestampedNoteWarning = null;
    target.mAddTimestampedNoteButton = null;
    target.mTimestampedNotesContainer = null;
    target.mReadMore = null;

    addNoteView.setOnClickListener(null);
    addNoteView = null;
    readMoreView.setOnClickListener(null);
    readMoreView = null;
  }
}
