/*
 * Callback for saving text typed into a note editor, with a date and note id.
 */
package com.garneza.wellness.presenters;

import android.widget.EditText;

import java.text.ParseException;
import java.util.Date;

public interface SetsNote {
    void textRecorded(EditText text, Date date, Long noteId) throws ParseException;
}
