/*
 * Lets a note view expose a presenter of type SetsNote.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.presenters.SetsNote;

public interface NoteView {
    public SetsNote getPresenter();
}
