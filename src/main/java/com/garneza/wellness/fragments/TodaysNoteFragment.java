/*
 * Shows today's note text with an edit button. The click is forwarded to a presenter, which in
 * turn asks the fragment to open the edit dialog or redraw the text. The presenter is created with
 * the view in onCreateView and exposed through getPresenter.
 */
package com.garneza.wellness.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.SetsNote;
import com.garneza.wellness.presenters.TodaysNoteFragmentPresenter;
import com.garneza.wellness.services.TodaysNoteFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.views.TodaysNoteFragmentView;

public class TodaysNoteFragment extends SetsNoteFragment implements TodaysNoteFragmentView {

    private Unbinder unbinder;
    /**
     * Null until onCreateView runs, and replaced each time the view is recreated.
     */
    public TodaysNoteFragmentPresenter presenter;

    @BindView(R.id.todays_note) TextView mTodaysNote;

    public TodaysNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout._fragment_todays_note, container, false);
        unbinder = ButterKnife.bind(this, v);

        presenter = new TodaysNoteFragmentPresenter(this, new TodaysNoteFragmentService());

        return v;
    }

    @OnClick(R.id.edit_note)
    public void editNoteButtonClicked(View v) {
        presenter.editNoteButtonClicked();
    }

    @Override
    public void updateNoteDisplay(String note) {
        // Text that is only whitespace, such as three spaces, counts as empty and shows the
        // default message instead.
        if (note != null && !note.trim().equals("")) {
            mTodaysNote.setText(note);
        } else {
            mTodaysNote.setText(getString(R.string.todays_note_default));
        }
    }

    @Override
    public void showEditNoteDialog(String note) {
        new FragmentUtil(getChildFragmentManager()).showEditNoteDialogFragment(note);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, mTodaysNote is null, so updateNoteDisplay must not be called until the view
        // is recreated.
        unbinder.unbind();
    }

    @Override
    public SetsNote getPresenter() {
        return presenter;
    }
}
