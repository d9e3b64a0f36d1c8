package com.garneza.wellness.services;

import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.YesNo;

/**
 * Records whether and how much of one medication was taken for the current entry.
 */
public class SingleMedicationFragmentService {

  public SingleMedicationFragmentService() {
  }

  /**
   * Passing only a dose records the medication as taken, because a null answer is stored as YES.
   */
  public void saveMedication(Long medicationId, Double dose) {
    saveMedication(medicationId, null/*took*/, dose);
  }

  public void saveMedication(Long medicationId, YesNo tookYesNo) {
    saveMedication(medicationId, tookYesNo, null/*dose*/);
  }


  /**
   * Nothing is saved when there is no current entry.
   */
  public void saveMedication(Long medicationId, YesNo tookYesNo, Double dose) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
      if (entry != null) {
        Medication medication = getMedication(medicationId);
        // Reuses the entry's existing row for this medication; a new row is linked by entry and
        // medication ids.
        EntryMedication entryMed = entry.getMedicationEntryForId(medicationId);
        if (entryMed == null) {
          entryMed = new EntryMedication();
          entryMed.entry = entry.getId();
          entryMed.medication = medication.getId();
        }
        // Choosing the value already stored resets it to "didn't specify".
        // Null is treated as YES.
        if (entryMed != null && tookYesNo != null && entryMed.took == tookYesNo.dbVal()) {
          entryMed.took = YesNo.UNSPECIFIED.dbVal();
        } else {
          entryMed.took = ((tookYesNo == null) ? YesNo.YES : tookYesNo).dbVal();
        }

        // If one was given, use. Otherwise set from Medication dose.
        entryMed.dosetook = ((dose != null) ? dose : medication.dose);
        entryMed.save();
      }
  }

  public EntryMedication getMedicationEntry(Medication medication) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return entry.getMedicationEntryForId(medication.getId());
  }

  public Medication  getMedication(Long medId) {
    return Medication.findById(Medication.class, medId);
  }

  /**
   * Only acts when the current entry has the same date as today's entry. As-needed medications are
   * skipped.
   */
  public void autoCheckMeds(Long medId) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    EntryV2 todaysEntry = JournalFragmentService.getTodayEntry();
    if (todaysEntry != null && todaysEntry.date.equals(entry.date)) {
      // Today
      Medication medication = getMedication(medId);
      if (medication != null) {

        if (medication.frequency != Frequency.ASNEEDED.dbVal()) {
          // Not "as needed"
          EntryMedication entryMed = entry.getMedicationEntryForId(medId);
          // Don't override if there is an entry for it already, maybe
          // user already set the other way.
          if (entryMed == null) {
            entryMed = new EntryMedication();
            entryMed.entry = entry.getId();
            entryMed.medication = medication.getId();

            // Pre-select as taken with the usual dose.
            entryMed.took = YesNo.YES.dbVal();
            entryMed.dosetook = medication.dose;

            entryMed.save();
          }
        }
      }
    }
  }

}
