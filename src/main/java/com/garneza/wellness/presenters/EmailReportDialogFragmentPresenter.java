package com.garneza.wellness.presenters;

import com.garneza.wellness.services.EmailReportDialogFragmentService;
import com.garneza.wellness.views.EmailReportDialogFragmentView;

import java.util.Date;

public class EmailReportDialogFragmentPresenter {

  private EmailReportDialogFragmentView view;
  private EmailReportDialogFragmentService service;

  public EmailReportDialogFragmentPresenter(EmailReportDialogFragmentView view, EmailReportDialogFragmentService service) {
    this.view = view;
    this.service = service;
  }

  /** Option was clicked.
   * @param option is the option
   */
  public void optionClicked(int option) {
    // Options above 9 need patronage; for example, option 12 from a non-patron shows the upgrade
    // prompt, while option 9 goes through. Option 0 uses the view's own last-30-days path, and any
    // other option gets its start date and formatted label from the service, passed with false.
    if (option > 9 && !service.isPatron()) {
      view.showUpgrade();
    } else {
      if (option == 0) {
        view.clickOptionLast30();
      } else {
        Date startDate = service.getDateForOptionNumber(option);
        view.clickOption(startDate, service.formatDate(startDate), false);
      }
    }

  }

  /**
   * Get the menu option strings.
   * @return the array of options
   */
  public String[] getMenuOptions() {
    // The service supplies the labels, so option indexes here must match its order.
    return service.getMenuOptions();
  }

}
