/*
 * Presenter for one saved note card. It copies the date and note text from the view once, in the
 * constructor, and each refresh shows that same snapshot again. Changes to the view's note after
 * construction only show once a new presenter is built. editNoteClicked, by contrast, reads the
 * id, text and date live from the view.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.services.SingleNoteFragmentService;
import com.garneza.wellness.views.SingleNoteFragmentView;

public class SingleNoteFragmentPresenter implements RefreshablePresenter {

    private SingleNoteFragmentView view;
    private SingleNoteFragmentService service;
    private String date;
    private String note;

    public SingleNoteFragmentPresenter(SingleNoteFragmentView view,
                                       SingleNoteFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        this.date = view.getDate();
        this.note = view.getNote();

        refreshView();
    }

    @Override
    public void refreshView() {
        this.view.setDisplays(this.date, this.note);
    }

    public void editNoteClicked() {
        //Prompt the user to edit the note
        this.view.showEditNoteDialog(this.view.getNoteId(), this.view.getNote(), this.view.getDate());
    }
}
