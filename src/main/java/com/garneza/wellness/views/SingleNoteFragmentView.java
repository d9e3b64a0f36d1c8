/*
 * Contract for one note: it displays the note, opens an edit dialog, and reads back the date, text
 * and id.
 */
package com.garneza.wellness.views;

public interface SingleNoteFragmentView {
    public void setDisplays(String dateString, String text);
    public void showEditNoteDialog(Long noteId, String text, String dateString);

    String getDate();

    String getNote();

    Long getNoteId();
}
