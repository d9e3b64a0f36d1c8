/*
 * Presenter for the list of time-stamped notes on today's journal page, which has a collapsed and
 * an expanded display. The expanded field remembers which display is showing: plain refreshes keep
 * it, readMoreClicked toggles it, and saving a new note forces the expanded list. Adding a note
 * needs the service's patron check to pass. Saving goes through textRecorded, which updates an
 * existing note by id or stores a new one at the given time.
 */
package com.garneza.wellness.presenters;

import android.util.Log;
import android.widget.EditText;

import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.services.TimestampedNotesFragmentService;
import com.garneza.wellness.views.TimestampedNotesFragmentView;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TimestampedNotesFragmentPresenter implements RefreshablePresenter, SetsNote {

    private TimestampedNotesFragmentView view;
    private TimestampedNotesFragmentService service;
    /**
     * Display state; refreshView(boolean) and readMoreClicked are the only writers in this class.
     */
    boolean expanded = false;

    public TimestampedNotesFragmentPresenter(TimestampedNotesFragmentView view,
                                             TimestampedNotesFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        //Refresh the view
        refreshView();
    }

    public boolean getVisible() {
        return true;
    }

    /**
     * Non-patrons get the upgrade prompt instead of the note editor.
     */
    public void addTimestampedNoteButtonClicked() {
        if(this.service.isPatron()) {
            this.view.showAddTimestampedNoteDialog();
        } else {
            this.view.showUpgradeTimestampedNote();
        }
    }

    public void textRecorded(EditText a_text, Date a_timestamp, Long a_noteId) throws ParseException {
        if(a_text != null) {
            if (a_text.getText() != null) {
                // A non-null, non-zero id updates that note's text and keeps the current display.
                // Otherwise a timestamp is needed to save a new note, after which the list is
                // expanded. With neither, nothing is saved.
                if (a_noteId != null && a_noteId != 0) {
                    this.service.updateTimestampedNote(a_text.getText().toString(), a_noteId);
                    refreshView();
                } else if (a_timestamp != null) {
                    this.service.saveTimestampedNote(a_text.getText().toString(), a_timestamp);
                    refreshView(true);
                }
            }
        }
    }

    /**
     * Shows the warning when the service reports dates after today, then redraws today's notes in
     * the requested display and stores that choice in expanded.
     */
    public void refreshView(boolean showAllNotes) throws ParseException {
        // If any notes exist in the future, warn the user about adding a note
        if(this.service.futureDatesAvailable()) {
            this.view.showAddTimestampedNoteWarning();
        } else {
            this.view.hideAddTimestampedNoteWarning();
        }

        // Get the notes for the dash
        List<TimestampedNote> dashboardNotes = this.service.getTodaysNotes();

        if(showAllNotes == true)
        {
            this.view.expandNotes(dashboardNotes);
            expanded = true;
        }
        else
        {
            this.view.collapseNotes(dashboardNotes);
            expanded = false;
        }
    }

    /**
     * The no-argument form from RefreshablePresenter keeps the current display and logs a
     * ParseException instead of throwing it.
     */
    public void refreshView() {
        try {
            refreshView(this.expanded);
        } catch (ParseException e) {
            Log.e("EMOODS", "Parse exception in TimestampedNotesFragmentPresenter.refreshView", e);
        }
    }

    /**
     * Toggles between the two displays using a fresh list from the service, without the
     * future-date check that refreshView makes.
     */
    public void readMoreClicked() {
        // Get the notes for the dash
        List<TimestampedNote> dashboardNotes = this.service.getTodaysNotes();

        if(this.expanded == true)
        {
            this.view.collapseNotes(dashboardNotes);
            this.expanded = false;
        }
        else
        {
            this.view.expandNotes(dashboardNotes);
            this.expanded = true;
        }
    }

}
