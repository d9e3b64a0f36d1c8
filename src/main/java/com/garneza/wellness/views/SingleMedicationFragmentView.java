package com.garneza.wellness.views;

import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.models.YesNo;

public interface SingleMedicationFragmentView extends HasLabelView, HasSelectorView {
    public void showEditMedicationDialog(Medication toEdit);
    public Long getMedicationId();
    /**
     * Same signature as HasCustomSymptomView.getFragmentTag, but this view does not extend that
     * interface.
     */
    public String getFragmentTag();

    /**
     * took is a YesNo rather than a boolean, and doseTaken is a Double.
     */
    void setMedicationLabel(String medicationName, Double dosage, String dosageUnits, TimeOfDay timeOfDay, Frequency frequency, YesNo took, Double doseTaken);
}
