/*
 * Builds localized medication labels from a name, dose, time of day, frequency and taken flag,
 * using string resources, and checks whether a text holds a number within bounds.
 * getMedicationLabel makes the longer list label. getMedicationReportLabel makes a compact report
 * label and shortens the name until the label fits a per-script length limit.
 */
package com.garneza.wellness.util;

import android.content.Context;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.models.YesNo;

public class StringUtil {

    /**
     * Used only by getMedicationLabel; getMedicationReportLabel takes its own Context parameter.
     */
    private Context context;

    public StringUtil(Context context){
        this.context = context;
    }

    /**
     * The label is the name, ", ", the dose and the units, then an optional parenthesised note and
     * an optional " - " with the taken text. For a 2.5 "mg" dose taken in the morning as needed,
     * this gives "name, 2.5mg (am-text, as-needed-text) - taken-text".
     */
    public String getMedicationLabel(String medicationName, Double oneDose, String units, TimeOfDay timeOfDay,
                                     Frequency frequency, YesNo isTaken){
        StringBuilder builder = new StringBuilder();
        builder.append(medicationName);
        builder.append(", ");
        // oneDose is unboxed, so it must not be null; a whole dose prints with ".0", so 2 gives
        // "2.0".
        builder.append(Double.toString(oneDose));
        builder.append(units);

        // insert times of day and frequency if specified
        boolean appendAdditionalMedicationInfo = ((timeOfDay != TimeOfDay.ANY) || (frequency != Frequency.EVERYDAY));
        if (appendAdditionalMedicationInfo){
            builder.append(" (");
            if (timeOfDay != TimeOfDay.ANY) {
                String am_pm;
                if (timeOfDay == TimeOfDay.AM) {
                    am_pm = context.getString(R.string.am_pm_am_choice);
                } else {
                    am_pm = context.getString(R.string.am_pm_pm_choice);
                }
                builder.append(am_pm);
            }

            if (frequency == Frequency.ASNEEDED) {
                String asNeeded = context.getString(R.string.frequency_asneeded_choice).toLowerCase();
                // The comma goes in only when a time-of-day text was written before it.
                if (timeOfDay != TimeOfDay.ANY){
                    builder.append(", ");
                }
                builder.append(asNeeded);
            }

            builder.append(")");
        }

        // insert taken if it is taken
        if (isTaken == YesNo.YES){
            String taken = context.getString(R.string.taken);
            builder.append(" - ");
            builder.append(taken);
        }

        return builder.toString();
    }

    /**
     * Builds "name(dose) " followed by the lowercased time text and/or the as-needed report text,
     * joined by a space. If the label is longer than the limit, only the name part is cut and
     * marked with "..".
     */
    public String getMedicationReportLabel(Context context, String medicationName, String oneDose, TimeOfDay timeOfDay,
                                           Frequency frequency){
        StringBuilder builder = new StringBuilder();
        builder.append(medicationName);
        builder.append("(");
        builder.append(oneDose);
        builder.append(")");

        builder.append(" ");

        // insert times of day and frequency if specified
        boolean appendAdditionalMedicationInfo = ((timeOfDay != TimeOfDay.ANY) || (frequency != Frequency.EVERYDAY));
        if (appendAdditionalMedicationInfo){
            if (timeOfDay != TimeOfDay.ANY) {
                String am_pm;
                if (timeOfDay == TimeOfDay.AM) {
                    am_pm = context.getString(R.string.am_pm_am_choice);
                } else {
                    am_pm = context.getString(R.string.am_pm_pm_choice);
                }
                builder.append(am_pm.toLowerCase());
            }

            if (frequency == Frequency.ASNEEDED) {
                String asNeeded = context.getString(R.string.e_report_as_needed);
                if (timeOfDay != TimeOfDay.ANY){
                    builder.append(" ");
                }
                builder.append(asNeeded);
            }
        }

        String finalString = builder.toString();

        // if it is too long, shorten
        int MAX_LENGTH_LATIN = 25;
        int MAX_LENGTH_NON_LATIN = 24;
        int MIN_NAME_LENGTH = 8;
        int maxLength;
        if (!LanguageUtil.isLatinCharacters(context)){
            maxLength = MAX_LENGTH_NON_LATIN;
        } else {
            maxLength = MAX_LENGTH_LATIN;
        }

        int len = finalString.length();
        if (len > maxLength) {
            int nameLength = medicationName.length();
            // Example: a 30-character label, a limit of 25 and a 15-character name give
            // keptNameLength 10, so the name keeps 10 characters. A 10-character name gives
            // keptNameLength 5, which is below 8, so the name keeps 10 / 3 = 3. Either way
            // cutNameTo stays between 0 and the name length, and ".." adds 2 characters back.
            int keptNameLength = nameLength - (len - maxLength);  // characters of medicationName to keep
            int cutNameTo;
            if (keptNameLength >= MIN_NAME_LENGTH){
                cutNameTo = keptNameLength;
            } else {
                cutNameTo = nameLength / 3;
            }
            String newName = medicationName.substring(0, cutNameTo) + "..";
            // String.replace swaps every literal occurrence of the name in the label for the
            // shortened one.
            finalString = finalString.replace(medicationName, newName);
        }
        return finalString;
    }

    /**
     * Returns true for null or empty text, false for text that does not parse as a double, and
     * otherwise whether the value lies within min and max inclusive. With bounds 1 to 10, "10"
     * passes and "10.5" fails.
     */
    public static boolean checkStringInRange(String checkString, double min, double max){
        if (checkString == null || "".equals(checkString)) {
            return true;
        }
        try {
            Double number = Double.parseDouble(checkString);
            if (number < min || number > max) {
                return false;
            }
        } catch (NumberFormatException e){
            return false;
        }
        return true;
    }
}
