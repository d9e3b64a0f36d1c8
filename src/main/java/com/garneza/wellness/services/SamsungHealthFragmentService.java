/*
 * Serves a Samsung Health screen: it fetches or creates the SamsungHealth record for a date and
 * reports on the journal entry currently selected in JournalFragmentService, giving its date and
 * whether the day after it may be shown.
 */
package com.garneza.wellness.services;

import android.util.Log;

import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SamsungHealthFragmentService {
  private static final String TAG = "SHealthFragmentService";

  public SamsungHealthFragmentService() {
  }

  public SamsungHealth getSamsungHealthEntryForDate(Date date) {
    return SamsungHealth.getEntryForDateOrInsertNew(date);
  }

  /**
   * Adds one calendar day to the current entry's date and asks DateUtil.isFuture about it. True
   * means that next day is not judged future. A ParseException from an unreadable entry date
   * reaches the caller.
   */
  public boolean futureDatesAvailable() throws ParseException {
    Calendar cal = Calendar.getInstance();
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    cal.setTime(entry.getDate());
    cal.add(Calendar.DAY_OF_YEAR, 1);
    return !DateUtil.isFuture(cal.getTime());
  }

  public Date getCurrentEntryV2Date() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    try {
      return entry.getDate();
    }
    catch (ParseException e) {
      // Logging and falling back instead of rethrowing keeps a parse failure from ever reaching
      // the caller.
      e.printStackTrace();
      Log.e(TAG, "ERROR returning Date getCurrentEntryV2Date");
      // If the entry date can't be parsed, fall back to the start of today.
      return new Date(DateUtil.getStartTimeOfToday());
    }
  }
}
