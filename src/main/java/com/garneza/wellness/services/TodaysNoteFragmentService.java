/*
 * Gets and sets the free-text note on the journal entry currently selected by
 * JournalFragmentService.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.EntryV2;

public class TodaysNoteFragmentService {

  public TodaysNoteFragmentService() {
  }

  public String getTodaysNote() {
    return JournalFragmentService.getCurrentEntry().note;
  }

  public void saveTodaysNote(String todaysNote) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    // The save skips when no entry is current; the getter does not check for that.
    if (entry != null) {
      entry.note = todaysNote;
      entry.save();
    }
  }
}
