/*
 * Manages time-stamped notes on the journal entry currently selected by JournalFragmentService. It
 * adds a note for a given time, lists the entry's notes, edits one note by id, and checks
 * patronage and whether the next day may be shown. Notes are separate TimestampedNote rows, linked
 * to the entry through its id.
 */
package com.garneza.wellness.services;

import android.content.Context;

import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.TimestampedNote;
import com.garneza.wellness.util.DateUtil;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimestampedNotesFragmentService {
  Context context;
  /**
   * The field is static, so every instance shares one Calendar. Each constructor call replaces it,
   * and futureDatesAvailable mutates it.
   */
  private static Calendar cal;

  public TimestampedNotesFragmentService(Context context) {
    this.context = context;
    cal = Calendar.getInstance();
  }

  public boolean isPatron() {
    return PreferencesUtil.isPatronageActive(this.context);
  }

  /**
   * Runs the same next-day check as the Samsung Health service, but on the shared calendar. It
   * throws ParseException if the entry date can't be parsed.
   */
  public boolean futureDatesAvailable() throws ParseException {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    cal.setTime(entry.getDate());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    return !DateUtil.isFuture(cal.getTime());
  }

  public void saveTimestampedNote(String note, Date time) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    // Needs a current entry. Each call inserts a new row, so saving the same text twice gives two
    // notes.
    TimestampedNote tn = new TimestampedNote();
    tn.entry = entry.getId();
    tn.note = note;
    tn.setDate(time);
    tn.save();
  }

  public List<TimestampedNote> getTodaysNotes() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return entry.getTimestampedNotes();
  }

  public void updateTimestampedNote(String note, Long noteId) {
    TimestampedNote tn = TimestampedNote.findById(TimestampedNote.class, noteId);
    // An unknown id leaves everything unchanged.
    if (tn != null) {
      tn.note = note;
      tn.save();
    }
  }

}
