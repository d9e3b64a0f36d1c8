/*
 * Reads and writes the hours-slept value on the journal entry currently selected by
 * JournalFragmentService.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.EntryV2;

public class SleepFragmentService {

  public SleepFragmentService() {
  }

  public void saveSleep(Double hoursSlept) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    // With no current entry nothing is written. A null hoursSlept is stored as given.
    if (entry != null) {
      entry.hrs = hoursSlept;
      entry.save();
    }
  }

  public Double getSleepHrs() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return entry.hrs;
  }

}
