/*
 * Reads and writes one custom symptom's value on the current journal entry, which comes from
 * JournalFragmentService's shared static state. Choice symptoms store a level's database value as
 * a double, and number symptoms store the double directly. Saving the level that is already stored
 * toggles it off and deletes the row. The multi-select and number fragment services subclass it.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.ChoiceLevel;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryV2;

public abstract class CustomSymptomService {

    public CustomSymptom getCustomSymptom(Long id) {
        return CustomSymptom.findById(CustomSymptom.class, id);
    }

    /**
     * Returns UNSPECIFIED when the current entry has no row for this symptom.
     */
    public ChoiceLevel getCustomSymptomLevel(CustomSymptom symptom) {
        ChoiceLevel level = ChoiceLevel.UNSPECIFIED;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        EntryCustomSymptom entryCustomSymptom = entry.getCustomSymptomForId(symptom.getId());
        if (entryCustomSymptom != null) {
            level = ChoiceLevel.fromDbVal(entryCustomSymptom.value);
        }
        return level;
    }

    /**
     * Returns null when the current entry has no row for this symptom.
     */
    public Double getCustomSymptomNumber(CustomSymptom symptom) {
        Double value = null;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        EntryCustomSymptom entryCustomSymptom = entry.getCustomSymptomForId(symptom.getId());
        if (entryCustomSymptom != null) {
            value = entryCustomSymptom.value;
        }
        return value;
    }

    public boolean saveCustomSymptom(Long customSymptomId, ChoiceLevel level) {
        return saveCustomSymptom(customSymptomId, null, level);
    }

    public boolean saveCustomSymptom(Long customSymptomId, Double doubleValue) {
        return saveCustomSymptom(customSymptomId, doubleValue, null);
    }

    /**
     * Exactly one of doubleValue and level is meaningful: the level overload passes a null double,
     * and the number overload passes a null level.
     */
    private boolean saveCustomSymptom(Long customSymptomId, Double doubleValue, ChoiceLevel level) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null) {
            CustomSymptom cs = getCustomSymptom(customSymptomId);
            EntryCustomSymptom entryCustomSymptom = entry.getCustomSymptomForId(customSymptomId);
            if (entryCustomSymptom == null) {
                entryCustomSymptom = new EntryCustomSymptom();
                entryCustomSymptom.entry = entry.getId();
                entryCustomSymptom.symptom = cs.getId();
            }
            // Choosing the stored level again clears it. For example, if the stored value is 2.0
            // and the level's dbVal is 2, the level becomes UNSPECIFIED and the row is deleted.
            // The null check comes first because comparing the Double with an int unboxes it.
            if (level != null && entryCustomSymptom.value != null && entryCustomSymptom.value == level.dbVal()) {
                level = ChoiceLevel.UNSPECIFIED;
                clear = true;
            }
            // A null level means the number overload called, so the double is stored as given,
            // even when it is null.
            if (level == null) {
                entryCustomSymptom.value = doubleValue;
            }
            else if (customSymptomId != null) {
                entryCustomSymptom.value = (double)level.dbVal();
            }
            // The row is deleted when the level is UNSPECIFIED, or when both the level and the
            // number are null.
            if (level != ChoiceLevel.UNSPECIFIED && (level != null || doubleValue != null)) {
                entryCustomSymptom.save();
            } else {
                // delete symptom value for this day
                entryCustomSymptom.delete();
            }
        }
        // Returns false only when this call cleared a selected level, so the caller can tell a
        // deselect from a select. It also returns true when there is no current entry.
        return !clear;
    }


}
