/*
 * Contract for the graph screen. A presenter sets the month or last-30-days indicator, turns the
 * next-month button on or off, and calls one draw method per graph type. Each draw call gets the
 * entries keyed by String, a Last30DaysDTO and both theme flags, which the view also exposes
 * through isDarkTheme and isContrastTheme. Custom symptom graphs also get the symptom list and a
 * nested map of Double values keyed by Long.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.drawables.Last30DaysDTO;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.Medication;

import java.util.List;
import java.util.Map;

public interface GraphFragmentView {
    public void setMonthIndicatorText(String text);
    /**
     * Every draw method takes entries keyed by String, the 30 days data and the flags
     * isDarkTheme and isContrastTheme.
     */
    public void drawYesNoGraph(Map<String, EntryV2> entries, List<CustomSymptom> customSymptoms, Map<Long, Map<Long, Double>> customSymptomValues, Last30DaysDTO last30Days, boolean isDarkTheme, boolean isContrastTheme);
    /**
     * Takes the same arguments as drawYesNoGraph, so the presenter can pass one set of data to
     * either graph.
     */
    public void drawCustomNumbersGraph(Map<String, EntryV2> entries, List<CustomSymptom> customSymptoms, Map<Long, Map<Long, Double>> customSymptomValues, Last30DaysDTO last30Days, boolean isDarkTheme, boolean isContrastTheme);
    public void drawWeightGraph(Map<String, EntryV2> entries, Last30DaysDTO last30Days, boolean isDarkTheme, boolean isContrastTheme);
    public void drawSleepBarGraph(Map<String, EntryV2> entries, Last30DaysDTO last30DaysDTO,  boolean isDarkTheme, boolean isContrastTheme);
    public void drawSamsungHealthGraph(Map<String, EntryV2> entries, Last30DaysDTO last30daysDTO, boolean isDarkTheme, boolean isContrastTheme);
    public void drawLowHighGraph(Map<String, EntryV2> entries, List<CustomSymptom> customSymptoms, Map<Long, Map<Long, Double>> customSymptomValues, Last30DaysDTO last30DaysDTO, boolean isDarkTheme, boolean isContrastTheme);
    /**
     * Medication values are nested maps keyed by Long with Integer values, not the Double values
     * that custom symptoms use.
     */
    public void drawMedicationsGraph(Map<String, EntryV2> entries, List<Medication> medications, Map<Long, Map<Long, Integer>> medicationValues, Last30DaysDTO last30DaysDTO,  boolean isDarkTheme, boolean isContrastTheme);
    public void drawMenstrualGraph(Map<String, EntryV2> entries, Last30DaysDTO last30DaysDTO,  boolean isDarkTheme, boolean isContrastTheme);
    /**
     * Takes no text, so the view sets its own label, unlike setMonthIndicatorText.
     */
    public void setLast30DaysIndicatorText();
    public boolean isContrastTheme();
    public boolean isDarkTheme();
    /**
     * Paired with disableNextMonthButton; the presenter decides which one to call.
     */
    public void enableNextMonthButton();
    public void disableNextMonthButton();
}
