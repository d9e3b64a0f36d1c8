/*
 * Contract for the timestamped notes list. It extends NoteView, so it also exposes its presenter.
 * It can collapse or expand the notes, show or hide a warning when adding a note, and show an
 * upgrade prompt.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.models.TimestampedNote;

import java.util.List;

public interface TimestampedNotesFragmentView extends NoteView {
    public void showAddTimestampedNoteDialog();

    void collapseNotes(List<TimestampedNote> notes);

    void expandNotes(List<TimestampedNote> notes);

    void showAddTimestampedNoteWarning();

    void hideAddTimestampedNoteWarning();

    /**
     * The Integer threshold comes with the list, so the view receives both in one call.
     */
    void updateNotesDisplay(List<TimestampedNote> timestampedNotes, Integer fewerThanThisNumberOfNotes);

    void showUpgradeTimestampedNote();
}
