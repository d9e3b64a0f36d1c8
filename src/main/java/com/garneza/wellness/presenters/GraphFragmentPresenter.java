package com.garneza.wellness.presenters;

import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.services.GraphFragmentService;
import com.garneza.wellness.views.GraphFragmentView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Presenter handling functionality of the GraphFragmentView.
 */
public class GraphFragmentPresenter {

  // Format of the month indicator text
  private static DateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");

  private GraphFragmentView view;
  private GraphFragmentService service;

  /**
   * Create a presenter.
   *
   * @param view the view
   * @param service the service
   */
  public GraphFragmentPresenter(GraphFragmentView view, GraphFragmentService service) {
    this.view = view;
    this.service = service;
  }

  /**
   * Set initial values.
   */
  public void createView() {
    // Set the initial indicator text for the last 30 days data.
    view.setLast30DaysIndicatorText();
    // The starting period is the last 30 days, the latest one there is, so the next button begins
    // disabled.
    view.disableNextMonthButton();
  }

  /**
   * Refresh all of the graphs with the current period of time.
   *
   * @throws ParseException if the date cannot be parsed
   */
  public void refreshGraphs() throws ParseException {
    // Theme flags are read once per refresh and passed to every graph.
    boolean dark = view.isDarkTheme();
    boolean contrast = view.isContrastTheme();

    /////////////////////////////////////////////////////////////////
    /// Prepare data for this period of time                      ///
    /////////////////////////////////////////////////////////////////
    Map<String, EntryV2> entries = service.getCurrentMonthEntries();
    List<CustomSymptom> lowhigh = service.getLowHighCustomSymptoms();
    List<CustomSymptom> yesno = service.getYesNoCustomSymptoms();
    List<CustomSymptom> otherNumbers = service.getNumberCustomSymptoms();
    Map<Long, Map<Long, Double>> customSymptomToTrackingPointsNumberMap = service.getCustomSymptomEntries(entries.values());
    List<Medication> medications = service.getMedications();
    Map<Long, Map<Long, Integer>> medicationToDatesTaken = service.getMedicationsTaken(entries.values());

    /////////////////////////////////////////////////////////////////
    /// Draw all graphs for this period of time                   ///
    /////////////////////////////////////////////////////////////////

    view.drawSleepBarGraph(entries, service.getLast30Days(), dark, contrast);
    view.drawLowHighGraph(entries, lowhigh, customSymptomToTrackingPointsNumberMap, service.getLast30Days(), dark, contrast);
    view.drawYesNoGraph(entries, yesno, customSymptomToTrackingPointsNumberMap, service.getLast30Days(), dark, contrast);
    view.drawWeightGraph(entries, service.getLast30Days(), dark, contrast);
    view.drawCustomNumbersGraph(entries, otherNumbers, customSymptomToTrackingPointsNumberMap, service.getLast30Days(), dark, contrast);
    view.drawMedicationsGraph(entries, medications, medicationToDatesTaken, service.getLast30Days(), dark, contrast);
    view.drawMenstrualGraph(entries, service.getLast30Days(), dark, contrast);
    view.drawSamsungHealthGraph(entries, service.getLast30Days(), dark, contrast);
  }

  public void prevMonthClicked() throws ParseException {
    // After stepping back there is always a later period, so the next button is re-enabled.
    service.prevMonth();
    view.setMonthIndicatorText(formatDate(service.getCurrentMonth()));
    view.enableNextMonthButton();
    refreshGraphs();
  }

  /**
   * Next month clicked, roll forward one month and refresh the graph.
   * @throws ParseException an unexpected exception
   */
  public void nextMonthClicked() throws ParseException {
    // When the month does not advance and the view is back at the last 30 days, the indicator
    // switches to that text and the next button is disabled. Otherwise the text is left unchanged.
    if (service.nextDateIfNotFuture()) {
      view.setMonthIndicatorText(formatDate(service.getCurrentMonth()));
    } else if (service.isLast30Days()) {
      view.setLast30DaysIndicatorText();
      // When the last 30 days is set we don't need the button at all
      view.disableNextMonthButton();
    }
    // The graphs are redrawn even when the period did not change.
    refreshGraphs();
  }

  private String formatDate(Date date) {
    return dateFormat.format(date);
  }

}
