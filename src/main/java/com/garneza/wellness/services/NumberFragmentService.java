/*
 * Reads and saves the weight of the current journal entry and reads the previous day's weight;
 * inherited methods handle custom symptoms. Reading the previous weight goes through
 * getPreviousEntry, which may insert an empty entry for that day.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.EntryV2;

import java.text.ParseException;

public class NumberFragmentService extends CustomSymptomService {

    public Double getWeight() {
        return JournalFragmentService.getCurrentEntry().weight;
    }

    public Double getPrevWeight() throws ParseException {
        return JournalFragmentService.getPreviousEntry().weight;
    }

    public void saveWeight(Double weight) {
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        if (entry != null) {
            // A null weight is stored as is, which clears the value for the day.
            entry.weight = weight;
            entry.save();
        }
    }

}
