/*
 * Presenter for one medication row in the journal. It gets the medication by the id the view
 * holds, gets its journal entry from the service, and shows name, dose, units, schedule, the
 * yes/no answer and the dose taken. Each user action saves through the service and then redraws
 * with refreshView. The constructor registers with the JournalFragmentPresenter singleton and
 * refreshes at once.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.YesNo;
import com.garneza.wellness.services.SingleMedicationFragmentService;
import com.garneza.wellness.views.SingleMedicationFragmentView;

public class SingleMedicationFragmentPresenter implements RefreshablePresenter {

    private SingleMedicationFragmentView view;
    private SingleMedicationFragmentService service;

    public SingleMedicationFragmentPresenter(SingleMedicationFragmentView view,
                                             SingleMedicationFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        refreshView();
    }

    /**
     * Delegates the automatic check to the service for this medication id, then redraws to show
     * the result.
     */
    public void autoCheckMeds() {
        this.service.autoCheckMeds(this.view.getMedicationId());
        refreshView();
    }

    /**
     * Any id other than yes or no is saved as NO rather than ignored.
     */
    public void levelSelectorClicked(int a_viewId) {
        YesNo level;
        switch(a_viewId) {
            case R.id.yes:
                level = YesNo.YES;
                break;
            case R.id.no:
                level = YesNo.NO;
                break;
            default:
                level = YesNo.NO;
                break;
        }

        this.service.saveMedication(this.view.getMedicationId(), level);
        refreshView();
    }

    public void editMedicationClicked() {
        this.view.showEditMedicationDialog(this.service.getMedication(this.view.getMedicationId()));
    }

    public void refreshView() {
        // If no medication exists for the view's id, the view is left unchanged.
        Medication medication = this.service.getMedication(this.view.getMedicationId());

        if(medication != null) {
            EntryMedication entryMedication = this.service.getMedicationEntry(medication);

            // With no entry yet, the selector shows UNSPECIFIED and the dose taken stays null.
            YesNo level = YesNo.UNSPECIFIED;
            Double doseTook = null;

            if (entryMedication != null) {
                level = YesNo.fromDbVal(entryMedication.took);
                doseTook = entryMedication.dosetook;
            }

            this.view.setMedicationLabel(medication.name, medication.dose, medication.units, medication.getTimeOfDay(), medication.getFrequency(), level, doseTook);
            this.view.setSelectorButton(level.buttonLayoutId());
            // These flags are in the same order as the reversed and neutral flags
            // YesNoFragmentPresenter passes; here they are fixed to not reversed and neutral.
            this.view.updateButtonBackgrounds(false, true);
        }
    }
}
