/*
 * Reads and writes yes/no answers on the journal entry currently selected by
 * JournalFragmentService. Each answer field has one save and one get. Per-symptom answers are kept
 * as separate EntryCustomSymptom rows. Every save acts as a toggle: picking the value already
 * stored clears it to UNSPECIFIED and returns false, and any other pick is stored and returns
 * true. Getters turn the stored database code back into a YesNo through YesNo.fromDbVal.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.YesNo;

/**
 * The class holds no state. Each call fetches the current entry again, so a change of current
 * entry between calls is picked up.
 */
public class YesNoFragmentService {

  /**
   * Precondition: selection must be non-null whenever there is a current entry, because its
   * dbVal() is read. Example: with therapy stored as YES's code, picking YES gives madeChange
   * false and therapy becomes UNSPECIFIED; picking NO instead stores NO and returns true.
   */
  public boolean saveTherapy(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // If the entry already has that value, clear it by resetting it to
    // Unspecified, and set madeChange to false.
    if (entry != null && selection.dbVal() == entry.therapy) {
      // False marks that this call cleared the stored answer instead of setting a new one.
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    // With no current entry nothing is written, yet true is still returned.
    if (entry != null) {
      entry.therapy = selection.dbVal();
      entry.save();
    }
    return madeChange;
  }

  /**
   * Each remaining save repeats the saveTherapy steps on its own field; only the field read and
   * written differs.
   */
  public boolean saveMenstruation(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.mens) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.mens = selection.dbVal();
      entry.save();
    }
    return madeChange;
  }

  public boolean saveSleepquality(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.sleepquality) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.sleepquality = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveNutrition(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.nutrition) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.nutrition = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveOutdoors(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.outdoors) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.outdoors = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveExercise(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.exercise) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.exercise = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveHygeine(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.hygeine) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.hygeine = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveFamily(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.family) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.family = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveMindfulness(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.mindfulness) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.mindfulness = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  public boolean saveChores(YesNo selection) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    // See comment in saveTherapy
    if (entry != null && selection.dbVal() == entry.chores) {
      madeChange = false;
      selection = YesNo.UNSPECIFIED;
    }

    if (entry != null) {
      entry.chores = selection.dbVal();
      entry.save();
    }

    return madeChange;
  }

  /**
   * The getters need a current entry, because entry is dereferenced without a null check. Every
   * getter below has this shape, each for its own field.
   */
  public YesNo getTherapy() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.therapy);
  }

  public YesNo getMenstruation() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.mens);
  }

  public YesNo getSleepquality() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.sleepquality);
  }

  public YesNo getNutrition() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.nutrition);
  }

  public YesNo getOutdoors() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.outdoors);
  }

  public YesNo getExercise() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.exercise);
  }

  public YesNo getHygeine() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.hygeine);
  }

  public YesNo getFamily() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.family);
  }

  public YesNo getMindfulness() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.mindfulness);
  }

  public YesNo getChores() {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    return YesNo.fromDbVal(entry.chores);
  }

  /**
   * Precondition: level must be non-null, since level.dbVal() is read whenever an entry exists.
   * When no row exists yet, customSymptomId must name a stored CustomSymptom so that its id can be
   * copied.
   */
  public boolean saveCustomSymptom(Long customSymptomId, YesNo level) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    boolean madeChange = true;
    if (entry != null) {
      // The symptom is used only to copy its id into a new row; existing rows don't need it.
      CustomSymptom symptom = getCustomSymptom(customSymptomId);
      // Answers for custom symptoms live in their own rows, keyed by entry and symptom, and are
      // created here on first use.
      EntryCustomSymptom entrySymptom = entry.getCustomSymptomForId(customSymptomId);
      if (entrySymptom == null) {
        entrySymptom = new EntryCustomSymptom();
        entrySymptom.entry = entry.getId();
        entrySymptom.symptom = symptom.getId();
      }
      // See comment in saveTherapy
      if (level != null && entrySymptom.value != null && entrySymptom.value == level.dbVal()) {
        // Reached when the stored Double value, null-checked so it can be unboxed, numerically
        // equals level's int code; for example, a stored 2.0 matches a code of 2.
        madeChange = false;
       level = YesNo.UNSPECIFIED;
      }

      // The code is stored as a double, and it is set even when the row is about to be deleted.
      entrySymptom.value = (double) level.dbVal();
      // Unlike the entry fields, this method never saves a row holding UNSPECIFIED, so a missing
      // row and UNSPECIFIED mean the same thing, as getCustomSymptomLevel relies on.
      if (level == YesNo.UNSPECIFIED) {
        // If set to unspecified, delete it completely from the db.
        entrySymptom.delete();
      } else {
        entrySymptom.save();
      }
    }
    // This is also true when UNSPECIFIED is picked with no prior answer, or when there is no
    // current entry.
    return madeChange;
  }

  public CustomSymptom getCustomSymptom(Long customSymptomId) {
    return CustomSymptom.findById(CustomSymptom.class, customSymptomId);
  }

  /**
   * Returns UNSPECIFIED when the current entry has no row for this symptom. It needs a current
   * entry and a non-null symptom.
   */
  public YesNo getCustomSymptomLevel(CustomSymptom symptom) {
    EntryV2 entry = JournalFragmentService.getCurrentEntry();
    EntryCustomSymptom entrySymptom = entry.getCustomSymptomForId(symptom.getId());
    if (entrySymptom != null) {
      return YesNo.fromDbVal(entrySymptom.value);
    }
    return YesNo.UNSPECIFIED;
  }

}
