/*
 * Tracks which day's journal entry is being edited, in static fields that all instances share and
 * that the other services read through getCurrentEntry. Navigation steps one day at a time, jumps
 * to today, or jumps to a given date. Each move loads the entry for the target date or inserts a
 * new one, and stepping into the future is refused.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class JournalFragmentService {

    private static EntryV2 currentEntry;
    private static Calendar cal;
    private static Calendar scratch;

    public JournalFragmentService() {
        initCurrentEntry();
    }

    /**
     * Initialises lazily so that other services can read the current entry before any instance has
     * been constructed.
     */
    public static EntryV2 getCurrentEntry() {
        if (currentEntry == null) {
            initCurrentEntry();
        }
        return currentEntry;
    }

    static void initCurrentEntry() {
        cal= Calendar.getInstance();
        currentEntry = EntryV2.getEntryForDateOrInsertNew(cal.getTime());
    }

    /**
     * Unlike the navigation methods, this uses the lookup that does not insert a new entry.
     */
    public static EntryV2 getTodayEntry() {
        scratch = Calendar.getInstance();
        return EntryV2.getEntryForDate(scratch.getTime());
    }

    /**
     * Requires cal and currentEntry to be set already, by construction or getCurrentEntry. It
     * moves cal but not currentEntry, and it inserts an entry for the previous day if none exists.
     */
    public static EntryV2 getPreviousEntry() throws ParseException {
        cal.setTime(currentEntry.getDate());
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return EntryV2.getEntryForDateOrInsertNew(cal.getTime());
    }

    public void prevDate() throws ParseException {
        cal.setTime(currentEntry.getDate());
        cal.add(Calendar.DAY_OF_YEAR, -1);
        currentEntry = EntryV2.getEntryForDateOrInsertNew(cal.getTime());
    }

    /**
     * Returns false and keeps the current entry when tomorrow relative to it would be in the
     * future.
     */
    public boolean nextDateIfNotFuture() throws ParseException {
        cal.setTime(currentEntry.getDate());
        cal.add(Calendar.DAY_OF_YEAR, 1);
        if ( DateUtil.isFuture(cal.getTime()) ) {
            return false;
        }
        else {
            currentEntry = EntryV2.getEntryForDateOrInsertNew(cal.getTime());
            return true;
        }
    }

    public void goToToday() {
        scratch = Calendar.getInstance();
        currentEntry = EntryV2.getEntryForDateOrInsertNew(scratch.getTime());
    }

    public void setDate(Date date) {
        currentEntry = EntryV2.getEntryForDateOrInsertNew(date);
    }

    public boolean futureDatesAvailable() throws ParseException {
        cal.setTime(currentEntry.getDate());
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return (!DateUtil.isFuture(cal.getTime()));
    }

}
