/*
 * Shows the available medications or an empty-state message, and relays add and refresh requests
 * to the view. The constructor registers with the journal presenter, so
 * JournalFragmentPresenter.init must already have run. It then draws once; later date changes
 * redraw through refreshView.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.models.Medication;
import com.garneza.wellness.services.MedicationsFragmentService;
import com.garneza.wellness.views.MedicationsFragmentView;

import java.util.List;

/**
 * Responds to controls in the MedicationsFragment
 */
public class MedicationsFragmentPresenter implements RefreshablePresenter {

    private MedicationsFragmentView view;
    private MedicationsFragmentService service;

    public MedicationsFragmentPresenter(MedicationsFragmentView view, MedicationsFragmentService service) {
        this.view = view;
        this.service = service;

        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        refreshView();
    }

    @Override
    public void refreshView() {
        List<Medication> medList = service.getAvailableMedications();
        // An empty list switches the view to its no-medications state instead of drawing an empty
        // list.
        if (medList.isEmpty()) {
            view.showNoMedications();
        } else {
            view.showMedications(medList);
        }
    }

    // controls

    public void addMedicationButtonClicked() {
        view.showAddMedicationDialog();
    }

    public void triggerRefresh() {
        view.triggerRefreshMedications();
    }
}
