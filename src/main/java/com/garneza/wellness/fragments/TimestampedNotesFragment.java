/*
 * Shows a list of timestamped notes plus an add-note control, forwards clicks to a presenter, and
 * draws whatever the presenter asks for. onCreateView inflates the layout, binds views with
 * ButterKnife, builds the presenter with a context-backed service, and hides the whole view if the
 * presenter reports it should not be visible. The presenter calls back through the view interface
 * to open the add dialog, ask the host activity for an upgrade dialog, toggle the warning, or
 * redraw the list. On a redraw each note becomes a SingleNoteFragment in the container. Expanding
 * and collapsing reuse that redraw, with no limit or with a limit of two.
 */
package com.garneza.wellness.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.presenters.SetsNote;
import com.garneza.wellness.presenters.TimestampedNotesFragmentPresenter;
import com.garneza.wellness.services.TimestampedNotesFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.views.MainView;
import com.garneza.wellness.views.TimestampedNotesFragmentView;

import java.text.ParseException;
import java.util.List;

public class TimestampedNotesFragment extends SetsNoteFragment implements TimestampedNotesFragmentView {

    private Unbinder unbinder;
    /**
     * Assigned only in onCreateView, so getPresenter returns null before the view is first
     * created.
     */
    public TimestampedNotesFragmentPresenter presenter;

    @BindView(R.id.add_timestamped_note_warning) TextView mTimestampedNoteWarning;
    @BindView(R.id.add_timestamped_note_inline) Button mAddTimestampedNoteButton;
    @BindView(R.id.timestamped_notes_container) LinearLayout mTimestampedNotesContainer;
    @BindView(R.id.read_more) Button mReadMore;

    public TimestampedNotesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout._fragment_timestamped_notes, container, false);
        unbinder = ButterKnife.bind(this, v);

        presenter = new TimestampedNotesFragmentPresenter(this, new TimestampedNotesFragmentService(getContext()));

        // The visibility choice is made once here; later changes to what the presenter reports do
        // not re-hide the view.
        v.setVisibility(presenter.getVisible() ? View.VISIBLE : View.GONE);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the bound widgets, which the null checks in the callbacks below depend
        // on once the view is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.add_timestamped_note_inline)
    public void addTimestampedNoteButtonClicked(View v) {
        presenter.addTimestampedNoteButtonClicked();
    }

    @OnClick(R.id.read_more)
    public void readMoreClicked(View v) {
        presenter.readMoreClicked();
    }

    @Override
    public void showAddTimestampedNoteDialog() {
        new FragmentUtil(getChildFragmentManager()).showAddTimestampedNoteDialogFragment();
    }

    @Override
    public void showUpgradeTimestampedNote() {
        ((MainView) getActivity()).showUpgradeDialog(getString(R.string.upgrade_feature_timestamped_notes));
    }

    @Override
    public void showAddTimestampedNoteWarning() {
        // The presenter may call this after the view is destroyed, when the bindings are already
        // null.
        if (mTimestampedNoteWarning != null) {
            mTimestampedNoteWarning.setVisibility(View.VISIBLE);
        }

        if (mAddTimestampedNoteButton != null) {
            mAddTimestampedNoteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAddTimestampedNoteWarning() {
        if (mTimestampedNoteWarning != null) {
            mTimestampedNoteWarning.setVisibility(View.GONE);
        }

        if (mAddTimestampedNoteButton != null) {
            mAddTimestampedNoteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SetsNote getPresenter() {
        return presenter;
    }

    @Override
    public void updateNotesDisplay(List<TimestampedNote> notes, Integer maxNumberToShow) {
        // Both widgets are needed, so nothing is drawn while the view is unbound.
        if (mTimestampedNotesContainer == null || mReadMore == null) {
            return;
        }

        // The container and its note fragments are cleared first, so a repeated call replaces the
        // list instead of adding to it.
        mTimestampedNotesContainer.removeAllViews();
        // Note fragments are found through getFragmentManager rather than the child manager, by
        // matching the container id they were added to. commitAllowingStateLoss lets the removal
        // go through even after the host state has been saved.
        FragmentTransaction removal = getFragmentManager().beginTransaction();
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.timestamped_notes_container) {
                removal.remove(fragment);
            }
        }
        removal.commitAllowingStateLoss();
        mReadMore.setVisibility(View.GONE);

        if (notes == null || notes.size() == 0) {
            return;
        }

        // The button shows whenever there are more than two notes, whatever the limit, so with
        // three notes expanded it stays visible to collapse them again.
        if (notes.size() > 2) {
            mReadMore.setVisibility(View.VISIBLE);
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        int counter = 0;

        for (TimestampedNote note: notes) {
            SingleNoteFragment frag = new SingleNoteFragment();

            try {
                Bundle bundle = new Bundle();
                bundle.putLong("note_id", note.getId());
                bundle.putString("note", note.note);
                bundle.putString("date", note.getFormattedTime());
                frag.setArguments(bundle);

                transaction.add(R.id.timestamped_notes_container, frag);
            } catch (ParseException e) {
                Log.e("EMOODS", e.getMessage());
            }

            counter++;

            // A null limit shows every note. With five notes and a limit of 2, the loop breaks
            // after the second note, so two fragments are added.
            if (maxNumberToShow != null && counter >= maxNumberToShow) {
                break;
            }
        }

        transaction.commit();
    }

    @Override
    public void expandNotes(List<TimestampedNote> notes) {
        // Passing null removes the limit, and the button then offers to collapse.
        updateNotesDisplay(notes, null);
        if (mReadMore != null) {
            mReadMore.setText(R.string.less);
        }
    }

    @Override
    public void collapseNotes(List<TimestampedNote> notes) {
        // The limit of 2 matches the more-than-two threshold that makes the button visible.
        updateNotesDisplay(notes, 2);
        if (mReadMore != null) {
            mReadMore.setText(R.string.more);
        }
    }
}
