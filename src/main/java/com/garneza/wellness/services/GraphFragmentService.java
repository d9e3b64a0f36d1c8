/*
 * Holds the graph screen's position in time and loads the data for it. The view is either a
 * rolling last-30-days window or a calendar month. That state lives in static fields, so all
 * instances share it, and constructing a new instance resets it to the 30-day window. Stepping
 * back from the window drops it and shows the month in progress, while stepping forward past the
 * present restores the window. Entries come back keyed by month-day strings, and custom symptom
 * values and medication intake are grouped by entry id.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.drawables.Last30DaysDTO;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphFragmentService {

    /**
     * currentMonth is some instant inside the viewed month. cal is a shared scratch calendar that
     * each method repositions before use. A non-null last30Days means the 30-day window is active.
     */
    private static Date currentMonth;
    private static Calendar cal;
    private static Last30DaysDTO last30Days;

    /**
     * The window starts at midnight 30 days ago. The DTO also receives that day's month, its day
     * of month, and the length of its month.
     */
    public GraphFragmentService() {
        cal = Calendar.getInstance();
        currentMonth = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, -30);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        last30Days = new Last30DaysDTO(cal.getTime(), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public Date getCurrentMonth() {
        return currentMonth;
    }

    /**
     * The first step back from the window only clears it, leaving currentMonth at the present
     * month; later steps subtract one month.
     */
    public void prevMonth() {
        cal.setTime(currentMonth);
        if (last30Days != null) {
            last30Days = null;
        }
        else {
            cal.add(Calendar.MONTH, -1);
        }
        currentMonth = cal.getTime();
    }

    /**
     * If the next month would be in the future, currentMonth stays put and the 30-day window is
     * rebuilt from now, so stepping forward from the latest month returns to the window and the
     * method returns false. Otherwise it advances one month, leaves any window state as it was,
     * and returns true.
     */
    public boolean nextDateIfNotFuture() {
        cal.setTime(currentMonth);
        cal.add(Calendar.MONTH, 1);
        if (DateUtil.isFuture(cal.getTime())) {
            cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -30);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            last30Days = new Last30DaysDTO(cal.getTime(), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            return false;
        }
        else {
            currentMonth = cal.getTime();
            return true;
        }
    }

    public boolean futureMonthsAvailable() {
        cal.setTime(currentMonth);
        cal.add(Calendar.MONTH, 1);
        return (!DateUtil.isFuture(cal.getTime()));
    }

    public boolean isLast30Days() {
        return last30Days != null;
    }

    public Last30DaysDTO getLast30Days() {
        return last30Days;
    }

    /**
     * Keys are the 0-based Calendar month and the day, for example "0-15" for 15 January. Each day
     * in range starts mapped to null and is replaced by its stored entry if one exists.
     */
    public Map<String, EntryV2> getCurrentMonthEntries() throws ParseException {

        Date start;
        if (last30Days == null) {
            cal.setTime(currentMonth);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        else {
            cal.setTime(last30Days.getStartDate());
        }
        start = cal.getTime();

        // Used for comparison
        Calendar endCal = Calendar.getInstance();
        Date today = endCal.getTime();
        // Modify just copy to avoid changing current month variable
        // If current viewing month is this month, we want to stop adding dates at today, but
        // otherwise we want to cal the entire month
        if (last30Days == null) {
            // Month view: the end is the first instant of the following month.
            endCal.setTime(cal.getTime());
            endCal.add(Calendar.MONTH, 1);
        }
        else {
            // Window view: the end is midnight at the start of tomorrow, so today is included.
            endCal.add(Calendar.DAY_OF_MONTH, 1);
            endCal.set(Calendar.HOUR_OF_DAY, 0);
            endCal.set(Calendar.MINUTE, 0);
            endCal.set(Calendar.SECOND, 0);
            endCal.set(Calendar.MILLISECOND, 0);
        }
        // Set to beginning of next day
        Date end = endCal.getTime();

        HashMap<String, EntryV2> dateEntries = new HashMap<String, EntryV2>();
        // The loop also stops at the current instant, so no keys are added for later days of the
        // current month; today is included because its midnight precedes now.
        while ( cal.before(endCal) && cal.getTime().before(today) ){
            dateEntries.put(cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH), null);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        //Get mood state entries
        List<EntryV2> entries = EntryV2.getEntriesForDateRange(start, end);

        // Stored entries overwrite the null placeholders; the query uses the same start and end as
        // the key loop above.
        for (EntryV2 entry : entries) {
            cal.setTime(entry.getDate());
            dateEntries.put(cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH), entry);
        }
        return dateEntries;
    }

    /**
     * Groups values as entry id → (symptom id → value). Entries without custom symptom values are
     * absent from the result, and a symptom repeated for the same entry keeps the last value read.
     */
    public Map<Long, Map<Long, Double>> getCustomSymptomEntries(Collection<EntryV2> entries) {
        List<EntryCustomSymptom> entriesWithCustomSymptoms = EntryCustomSymptom.getCustomSymptomsForEntries(entries);
        Map<Long, Map<Long, Double>> result = new HashMap<Long, Map<Long, Double>>();

        for (EntryCustomSymptom entry : entriesWithCustomSymptoms) {
            Map<Long, Double> dayMap = result.get(entry.entry);
            if (dayMap == null) {
                dayMap = new HashMap<Long, Double>();
            }
            dayMap.put(entry.symptom, entry.value);
            result.put(entry.entry, dayMap);
        }
        return result;
    }

    public List<CustomSymptom> getLowHighCustomSymptoms() {
        return CustomSymptom.getAvailableLowHighCustomSymptoms();
    }

    public List<CustomSymptom> getYesNoCustomSymptoms() {
        return CustomSymptom.getAvailableYesNoCustomSymptoms();
    }

    public List<CustomSymptom> getNumberCustomSymptoms() {
        return CustomSymptom.getAvailableNumberCustomSymptoms();
    }

    public List<Medication> getMedications() {
        return Medication.getAvailableMedications();
    }

    /**
     * Same grouping for medications: entry id → (medication id → stored took value), with entries
     * that have no medication rows left out.
     */
    public Map<Long, Map<Long, Integer>> getMedicationsTaken(Collection<EntryV2> entries) {
        List<EntryMedication> entriesWithMedications = EntryMedication.getMedicationsForEntries(entries);
        Map<Long, Map<Long, Integer>> result = new HashMap<Long, Map<Long, Integer>>();

        for (EntryMedication entry : entriesWithMedications) {
            Map<Long, Integer> dayMap = result.get(entry.entry);
            if (dayMap == null) {
                dayMap = new HashMap<Long, Integer>();
            }
            dayMap.put(entry.medication, entry.took);
            result.put(entry.entry, dayMap);
        }
        return result;
    }

}
