/*
 * Shows a text dialog for either today's note or a timestamped note, chosen by the fragment's tag,
 * and hands the edited text to whichever presenter implements SetsNote. Arguments supply the
 * existing text under "note", the note id under "note_id" and an optional label under "date". The
 * current time is captured when the dialog is built and passed along on save. Timestamped notes
 * also get a visible label line, and the title tells add from edit by the note id.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.presenters.SetsNote;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * The note dialog presented to the user to record or edit notes.
 */
public class EditNoteDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout._dialog_edit_note, null);

        final EditText editText = dialogView.findViewById(R.id.note);

        final Date date = Calendar.getInstance().getTime();
        // Bundle.getLong returns 0 when the key is missing, so noteId is never null here and a
        // missing id counts as a new note.
        final Long noteId = getArguments().getLong("note_id");
        final String note = (getArguments().getString("note") == null) ? "" : getArguments().getString("note");
        // Only the two timestamped tags select the timestamped flow; any other tag is treated as
        // today's note.
        final boolean isTodaysNote = (getTag().equals("add_timestamped_note") || getTag().equals("edit_timestamped_note"))? false : true;

        editText.setText(note);
        // Puts the cursor after the existing text, ready to append.
        editText.setSelection(note.length());

        if (!isTodaysNote) {

            String label = getArguments().getString("date");
            // Without a "date" argument the label is the current date in
            // TimestampedNote.appDateFormat, followed by a colon.
            if (label == null) label = TimestampedNote.appDateFormat.format(date);

            label += ":";

            final TextView descTextView = dialogView.findViewById(R.id.note_description);
            descTextView.setText(label);
            descTextView.setVisibility(View.VISIBLE);
        }

        // Set title based on whether we are on the journal page or the timestamped note page
        final int dialogTitleId = isTodaysNote ? R.string.edit_todays_note_dialog_title :
                (noteId == null || noteId == 0) ? R.string.add_timestamped_note_dialog_title : R.string.edit_timestamped_note_dialog_title;

        // Set the parent depending on the whether we are on the journal page or the timestamped note page
        JournalFragmentPresenter presenter = JournalFragmentPresenter.getInstance();
        SetsNote parent = isTodaysNote ? presenter
                .getTodaysNoteFragmentPresenter() : presenter.getTimestampedNotesFragmentPresenter();

        return new AlertDialog.Builder(getActivity())
            .setTitle(dialogTitleId)
            .setView(dialogView)
            .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The presenter reads the text from the EditText itself. A ParseException
                        // from it is reported by a toast, and the dialog still closes because this
                        // is a plain AlertDialog button.
                        parent.textRecorded(editText, date, noteId);
                    } catch (ParseException e) {
                        Toast.makeText(getContext(), "Misformatted data.  Can not record text.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .create();
    }
}
