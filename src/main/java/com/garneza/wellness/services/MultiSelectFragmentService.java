/*
 * Saves and reads nine choice-level fields of the current journal entry, which
 * JournalFragmentService shares. Every save method follows one pattern: choosing the level already
 * stored toggles the field back to UNSPECIFIED and returns false, and any other choice is written
 * and returns true. Getters turn the stored database value back into a ChoiceLevel.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.ChoiceLevel;
import com.garneza.wellness.models.EntryV2;

/**
 * Extends CustomSymptomService to inherit custom symptom code
 */
public class MultiSelectFragmentService extends CustomSymptomService {

    /**
     * Example: if depressed already holds level's dbVal, the field is set to UNSPECIFIED's dbVal,
     * saved, and false is returned. A different level is saved and true is returned. With no
     * current entry nothing is saved and true is returned. The level must be non-null whenever an
     * entry exists, since dbVal is called on it.
     */
    public boolean saveDepressed(ChoiceLevel level) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && level.dbVal() == entry.depressed) {
            level = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.depressed = level.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle as saveDepressed, applied to the productivity field.
     */
    public boolean saveProductivity(ChoiceLevel level) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && level.dbVal() == entry.productivity) {
            level = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.productivity = level.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, writing the lonely field.
     */
    public boolean saveLoneliness(ChoiceLevel level) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && level.dbVal() == entry.lonely) {
            level = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.lonely = level.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, writing the anxious field.
     */
    public boolean saveAnxiety(ChoiceLevel level) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && level.dbVal() == entry.anxious) {
            level = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.anxious = level.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, applied to the motivation field.
     */
    public boolean saveMotivation(ChoiceLevel value) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && value.dbVal() == entry.motivation) {
            value = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.motivation = value.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, applied to the caffeine field.
     */
    public boolean saveCaffeine(ChoiceLevel value) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && value.dbVal() == entry.caffeine) {
            value = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.caffeine = value.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, applied to the alcohol field.
     */
    public boolean saveAlcohol(ChoiceLevel value) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && value.dbVal() == entry.alcohol) {
            value = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.alcohol = value.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, applied to the news field.
     */
    public boolean saveNews(ChoiceLevel value) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && value.dbVal() == entry.news) {
            value = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.news = value.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Same toggle, applied to the socialmedia field.
     */
    public boolean saveSocialmedia(ChoiceLevel value) {
        boolean clear = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null && value.dbVal() == entry.socialmedia) {
            value = ChoiceLevel.UNSPECIFIED;
            clear = true;
        }
        if (entry != null) {
            entry.socialmedia = value.dbVal();
            entry.save();
        }
        return !clear;
    }

    /**
     * Each getter reads through getCurrentEntry, which initialises the shared entry first if
     * needed; ChoiceLevel.fromDbVal maps the stored integer back to a level.
     */
    public ChoiceLevel getProductivityLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().productivity);
    }

    public ChoiceLevel getMotivationLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().motivation);
    }

    public ChoiceLevel getLonelinessLevel() {
        // Reads the lonely field, matching what saveLoneliness writes.
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().lonely);
    }

    public ChoiceLevel getDepressedLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().depressed);
    }

    public ChoiceLevel getAnxietyLevel() {
        // Reads the anxious field, matching what saveAnxiety writes.
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().anxious);
    }

    public ChoiceLevel getCaffeineLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().caffeine);
    }

    public ChoiceLevel getAlcoholLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().alcohol);
    }

    public ChoiceLevel getNewsLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().news);
    }

    public ChoiceLevel getSocialmediaLevel() {
        return ChoiceLevel.fromDbVal(JournalFragmentService.getCurrentEntry().socialmedia);
    }


}
