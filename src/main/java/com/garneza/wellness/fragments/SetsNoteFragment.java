package com.garneza.wellness.fragments;

import androidx.fragment.app.Fragment;

import com.garneza.wellness.views.NoteView;

/**
 * Base of the fragments whose presenter records a note (TodaysNoteFragment,
 * TimestampedNotesFragment).
 */
public abstract class SetsNoteFragment extends Fragment implements NoteView {
}
