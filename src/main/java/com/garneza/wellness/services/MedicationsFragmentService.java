/*
 * Returns available medications straight from the model's static query; holds no state.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.Medication;

import java.util.List;

public class MedicationsFragmentService {

    public List<Medication> getAvailableMedications() {
        return Medication.getAvailableMedications();
    }

}
