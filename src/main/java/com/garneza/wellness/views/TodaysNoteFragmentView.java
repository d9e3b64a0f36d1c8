/*
 * Today's note view, which updates the shown text and opens an edit dialog with it.
 */
package com.garneza.wellness.views;

public interface TodaysNoteFragmentView extends NoteView {
    public void updateNoteDisplay(String text);
    public void showEditNoteDialog(String text);
}
