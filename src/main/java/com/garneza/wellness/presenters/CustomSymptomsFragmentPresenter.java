/*
 * Fills the custom-symptom list and routes the add button by patronage. Construction registers it
 * with the shared journal presenter and refreshes at once, so the view must be ready when
 * constructed.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.services.CustomSymptomsFragmentService;
import com.garneza.wellness.views.CustomSymptomsFragmentView;

import java.util.List;

public class CustomSymptomsFragmentPresenter implements RefreshablePresenter {

  private CustomSymptomsFragmentView view;
  private CustomSymptomsFragmentService service;

  public CustomSymptomsFragmentPresenter(
      CustomSymptomsFragmentView view, CustomSymptomsFragmentService service) {
    this.view = view;
    this.service = service;
    // Registration happens before the first refresh, so the presenter is already known to the
    // journal presenter when it draws.
    JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);
    refreshView();
  }

  /**
   *  On Add custom symptom button clicked.
   */
  public void addCustomSymptomButtonClicked() {
    if (service.isPatron()) {
      view.showAddCustomSymptomDialog();
    } else {
      view.showUpgradeCustomSymptom();
    }
  }

  @Override
  public void refreshView() {
    List<CustomSymptom> customSymptoms = service.getVisibleCustomSymptoms();
    // An empty list shows the placeholder instead of an empty list.
    if (customSymptoms.isEmpty()) {
      view.showNoCustomSymptoms();
    } else {
      view.showCustomSymptoms(customSymptoms);
    }
  }

  public void triggerRefresh() {
    view.triggerRefreshCustomSymptoms();
  }

  public boolean getVisible() {
    return true;
  }
}
