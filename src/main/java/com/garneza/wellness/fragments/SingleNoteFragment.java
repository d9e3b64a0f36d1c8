/*
 * Shows one timestamped note from its "date" and "note" arguments, through a
 * SingleNoteFragmentPresenter that is built after ButterKnife binds the two text views. A tap on
 * edit_note is passed to the presenter, and showEditNoteDialog opens the edit dialog in this
 * fragment's child fragment manager.
 */
package com.garneza.wellness.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.presenters.SingleNoteFragmentPresenter;
import com.garneza.wellness.services.SingleNoteFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.views.SingleNoteFragmentView;

/**
 * One timestamped note. TimestampedNotesFragment passes "note_id", "note" and "date" as arguments.
 */
public class SingleNoteFragment extends Fragment implements SingleNoteFragmentView {

    private Unbinder unbinder;
    /**
     * Public, and replaced on each onCreateView.
     */
    public SingleNoteFragmentPresenter presenter;

    @BindView(R.id.date_display) TextView mDateDisplay;
    @BindView(R.id.note_display) TextView mNoteDisplay;

    public SingleNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout._fragment_single_note, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The presenter shows the note as it is built, so the views must be bound first.
        presenter = new SingleNoteFragmentPresenter(this, new SingleNoteFragmentService());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the bound text views before the presenter is unregistered, so
        // setDisplays must not be called after this point.
        unbinder.unbind();
        JournalFragmentPresenter.getInstance().unregisterFragmentPresenter(presenter);
    }

    /**
     * Hooked up by ButterKnife.bind in onCreateView and unhooked by unbind.
     */
    @OnClick(R.id.edit_note)
    public void editNoteClicked(View v) {
        presenter.editNoteClicked();
    }

    @Override
    public void setDisplays(String dateString, String text) {
        mDateDisplay.setText(dateString);
        mNoteDisplay.setText(text);
    }

    /**
     * The presenter passes the note's text second and its date third.
     */
    @Override
    public void showEditNoteDialog(Long noteId, String text, String dateString) {
        new FragmentUtil(getChildFragmentManager()).showEditNoteDialogFragment(noteId, text, dateString);
    }

    @Override
    public String getDate() {
        // Null when the argument is absent.
        return getArguments().getString("date");
    }

    @Override
    public String getNote() {
        return getArguments().getString("note");
    }

    @Override
    public Long getNoteId() {
        // A missing "note_id" reads as 0, since Bundle.getLong defaults to 0.
        return getArguments().getLong("note_id");
    }
}
