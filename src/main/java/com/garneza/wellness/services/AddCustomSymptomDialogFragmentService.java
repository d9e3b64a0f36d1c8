/*
 * Renames a custom symptom, or makes one visible. Making one visible reuses the passed object if
 * there is one, then a stored match by type and name, and creates a new symptom only when neither
 * exists. Every path ends in a save.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.SymptomType;

public class AddCustomSymptomDialogFragmentService {

    public void updateCustomSymptom(String name, CustomSymptom customSymptom) {
        customSymptom.name = name;
        customSymptom.save();
    }

    public void saveOrEnableCustomSymptom(SymptomType type, String name, CustomSymptom customSymptom) {
        CustomSymptom symptom = customSymptom;
        // A null argument means the caller has no object in hand, so the stored symptom with this
        // type and name is looked up before any new one is made.
        if (symptom == null) {
            symptom = CustomSymptom.getCustomSymptom(type, name);
        }
        if (symptom == null) {
            symptom = new CustomSymptom();
            symptom.name = name;
            symptom.sortOrder = 999;
            symptom.setType(type);
        }
        // Setting visible on a found symptom shows a hidden one again rather than inserting a
        // second row with the same type and name.
        symptom.visible = true;
        symptom.save();
    }

    public CustomSymptom findCustomSymptom(SymptomType type, String name) {
        return CustomSymptom.getCustomSymptom(type, name);
    }

}
