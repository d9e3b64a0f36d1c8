package com.garneza.wellness.presenters;

import android.widget.EditText;

import com.garneza.wellness.services.TodaysNoteFragmentService;
import com.garneza.wellness.views.TodaysNoteFragmentView;

import java.util.Date;

/**
 * Presenter for the single note of the day. The date and note id passed to textRecorded are not
 * used.
 */
public class TodaysNoteFragmentPresenter implements RefreshablePresenter, SetsNote {

    private TodaysNoteFragmentView view;
    private TodaysNoteFragmentService service;

    public TodaysNoteFragmentPresenter(TodaysNoteFragmentView view,
                                       TodaysNoteFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        //Refresh the view
        refreshView();
    }

    /**
     * The dialog is prefilled from the stored note rather than from what is displayed.
     */
    public void editNoteButtonClicked() {
        this.view.showEditNoteDialog(this.service.getTodaysNote());
    }

    @Override
    public void refreshView() {
        //Get today's note from the database and update the view
        this.view.updateNoteDisplay(this.service.getTodaysNote());
    }

    @Override
    public void textRecorded(EditText a_text, Date a_date, Long a_noteId) {
        // A null field or null text leaves the stored note unchanged. Otherwise the note is saved
        // and the display is reloaded from the service.
        if(a_text != null) {
            if (a_text.getText() != null) {
                //Save update the days note
                this.service.saveTodaysNote(a_text.getText().toString());
                refreshView();
            }
        }
    }
}
