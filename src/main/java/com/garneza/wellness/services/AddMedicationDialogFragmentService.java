/*
 * Edits or adds medications identified by time of day, frequency and name. Adding first reuses the
 * passed medication or else a stored match. A missing medication is created, a hidden one is shown
 * again, and a visible one is copied under a numbered suffix. New medications get sort order 999
 * and an editable-until time four hours after creation.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.TimeOfDay;

import java.util.Calendar;

public class AddMedicationDialogFragmentService {

    public void updateMedication(TimeOfDay timeOfDay, Frequency frequency, String name, Double dose, String units, Medication medication) {
        medication.name = name;
        medication.frequency = frequency.dbVal();
        medication.amPm = timeOfDay.dbVal();
        medication.units = units;
        medication.dose = dose;
        medication.save();
    }

    public void saveEnableOrCopyMedication(TimeOfDay timeOfDay, Frequency frequency, String name, Double dose, String units, Medication medication) {
        Medication med = medication;
        if (med == null) {
            med = Medication.getMedication(timeOfDay, frequency, name);
        }
        if (med == null) {
            // Medication does not exist
            med = createMedication(name, dose, units, timeOfDay, frequency);
        } else if (!med.visible) {
            // Medication exists and is hidden; show it
            med.visible = true;
        } else {
            // Medication exists and is not hidden; copy it
            String nameWithPostfix = null;
            int index = 1;
            String[] suffixes = {"i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix", "x"};
            // The loop runs while the last name tried is taken; index starts at 1, so the first
            // name tried is "name (ii)" and the last is "name (x)". Example: if "Aspirin (ii)"
            // exists and "Aspirin (iii)" does not, the loop stops with med null and
            // nameWithPostfix "Aspirin (iii)".
            while (index < suffixes.length && (med != null || nameWithPostfix == null)) {
                nameWithPostfix = String.format("%s (%s)", name, suffixes[index]);
                med = Medication.getMedication(timeOfDay, frequency, nameWithPostfix);
                index++;
            }
            // Failed to find unique medication name with this postfix
            if (med != null) {
                return;
            }
            if (nameWithPostfix != null) {
                // The copy takes the dose and units passed to this call, not those of the existing
                // medication.
                med = createMedication(nameWithPostfix, dose, units, timeOfDay, frequency);
            }
        }
        // Persists whichever of the three branches ran: the new medication, the re-shown one, or
        // the suffixed copy.
        med.save();
    }

    public Medication findMedication(TimeOfDay timeOfDay, Frequency frequency, String name) {
        return Medication.getMedication(timeOfDay, frequency, name);
    }

    /**
     * dose is a primitive here, so callers of saveEnableOrCopyMedication must pass a non-null
     * Double when a medication may be created, or unboxing throws.
     */
    private Medication createMedication(String name, double dose, String units, TimeOfDay timeOfDay, Frequency frequency) {
        Medication m = new Medication();
        m.name = name;
        m.dose = dose;
        m.units = units;
        m.sortOrder = 999;
        m.setTimeOfDay(timeOfDay);
        m.setFrequency(frequency);
        Calendar cal = Calendar.getInstance();
        // Example: created at 10:00, the medication stays editable until 14:00 the same day.
        cal.add(Calendar.HOUR_OF_DAY, 4);
        m.editable_until = cal.getTime();
        return m;
    }

}
