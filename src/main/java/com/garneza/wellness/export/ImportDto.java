/*
 * Collects the rows parsed during an import, one list per table, so they can be saved together
 * after every file has been read. Each add method appends to its list in the order the rows
 * arrive. Each getter hands back that same list rather than a copy.
 */
package com.garneza.wellness.export;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.SamsungHealth;
import com.garneza.wellness.models.TimestampedNote;

import java.util.ArrayList;
import java.util.List;

public class ImportDto {

    private List<CustomSymptom> customSymptoms;
    private List<EntryCustomSymptom> entryCustomSymptoms;
    private List<EntryMedication> entryMedications;
    private List<EntryV2> entries;
    private List<Medication> medications;
    private List<TimestampedNote> timestampedNotes;
    private List<SamsungHealth> samsungHealthData;

    /**
     * All seven lists start empty, so the getters never return null and totalRows works on a fresh
     * instance.
     */
    public ImportDto() {
        this.customSymptoms = new ArrayList<>();
        this.entryCustomSymptoms = new ArrayList<>();
        this.entryMedications = new ArrayList<>();
        this.entries = new ArrayList<>();
        this.medications = new ArrayList<>();
        this.timestampedNotes = new ArrayList<>();
        this.samsungHealthData = new ArrayList<>();
    }

    public void addCustomSymptom(CustomSymptom cs) {
        this.customSymptoms.add(cs);
    }

    public void addEntryCustomSymptom(EntryCustomSymptom ecs) {
        this.entryCustomSymptoms.add(ecs);
    }

    public void addMedication(Medication med) {
        this.medications.add(med);
    }

    public void addEntryMedication(EntryMedication ems) {
        this.entryMedications.add(ems);
    }

    public void addEntry(EntryV2 e) {
        this.entries.add(e);
    }

    public void addTimestampedNote(TimestampedNote tn) {
        this.timestampedNotes.add(tn);
    }

    public void addSamsungHealthData(SamsungHealth shd) {
        this.samsungHealthData.add(shd);
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object and in
     * totalRows.
     */
    public List<CustomSymptom> getCustomSymptoms() {
        return customSymptoms;
    }

    public List<EntryCustomSymptom> getEntryCustomSymptoms() {
        return entryCustomSymptoms;
    }

    public List<EntryMedication> getEntryMedications() {
        return entryMedications;
    }

    public List<EntryV2> getEntries() {
        return entries;
    }

    public List<Medication> getMedications() {
        return medications;
    }

    public List<TimestampedNote> getTimestampedNotes() {
        return timestampedNotes;
    }

    public List<SamsungHealth> getSamsungHealthData() {
        return samsungHealthData;
    }

    /**
     * Adds the seven list sizes: 3 medications, 10 entries and 4 notes, with the rest empty, give
     * 17. Heading rows are not counted, because importFromZip skips them before parsing.
     */
    public int totalRows() {
        return this.customSymptoms.size() + this.entryCustomSymptoms.size() + this.entryMedications.size() + this.entries.size() + this.medications.size() + this.timestampedNotes.size() + this.samsungHealthData.size();
    }
}
