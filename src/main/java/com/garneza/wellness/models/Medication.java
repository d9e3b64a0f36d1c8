/*
 * A persisted medication record stored through Sugar ORM, with static queries that return
 * medications ordered by sort_order then id, plus a CSV export and import pair. Time of day and
 * frequency are kept as plain ints in amPm and frequency, and the enum accessors convert them
 * through TimeOfDay and Frequency db values. toArray writes fields in CSV_HEADING order and
 * fromArray reads them back in that same order, so the heading, both methods and niceDateFormat
 * must change together.
 */
package com.garneza.wellness.models;

import android.content.Context;
import android.text.TextUtils;

import com.garneza.wellness.util.StringUtil;
import com.orm.SugarRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class Medication extends SugarRecord {
    public static final String CSV_FILENAME = "medication.csv";

    /**
     * Used both to write and to parse editable_until in CSV; the Z pattern adds a numeric zone
     * offset such as +0100, so a parsed date keeps its instant across time zones.
     */
    public static final SimpleDateFormat niceDateFormat
            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public static final String CSV_HEADING[] = {"ID",
                                                "NAME",
                                                "DOSE",
                                                "UNITS",
                                                "AMPM",
                                                "VISIBLE",
                                                "FREQUENCY",
                                                "SORTORDER",
                                                "EDITABLEUNTIL"};

    /**
     * date until which calendar items for this medication can be edited.
     */
    public Date editable_until;

    /**
     * name of medication, e.g. 'Abilify'.
     */
    public String name;

    /**
     * is it currently visible?
     */
    public boolean visible = true;

    /**
     * numerical amount of medication, e.g. '10' for 10 milligrams.
     */
    public double dose;

    /**
     * the units of dose, e.g. 'mg'.
     */
    public String units;

    /**
     * the time of day for the med, am / pm / any.
     */
    public int amPm;

    /**
     * the frequency for the med, everyday / as-needed.
     */
    public int frequency;

    public int sortOrder;

    public Medication() {
        super();
    }

    /**
     * Stores the enum's db value rather than the enum itself, so amPm and getTimeOfDay agree only
     * through TimeOfDay.dbVal and fromDbVal.
     */
    public void setTimeOfDay(TimeOfDay timeOfDay) {
        amPm = timeOfDay.dbVal();
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency.dbVal();
    }

    public TimeOfDay getTimeOfDay() {
        return TimeOfDay.fromDbVal(amPm);
    }

    public Frequency getFrequency() {
        return Frequency.fromDbVal(frequency);
    }

    /**
     * Only rows with visible stored as 1 are returned; Sugar maps the sortOrder field to the
     * sort_order column, and id breaks ties between equal sort orders.
     */
    public static List<Medication> getAvailableMedications() {
        String [] visibleParams = { "1" };
        String order = "sort_order, id";
        return Medication.find(Medication.class, "visible = ?", visibleParams, null, order, null);
    }

    /**
     * Matches rows with a stored frequency of 0 whatever their visibility, so hidden medications
     * are included.
     */
    public static List<Medication> getEverydayMedications() {
        String [] everydayArgs = { "0" };
        String order = "sort_order, id";
        return Medication.find(Medication.class, "frequency = ?", everydayArgs, null, order, null);
    }

    /**
     * Returns visible medications plus any whose id is in extraMedicationIds, even hidden ones. The ids
     * are numbers, so they are joined straight into the SQL. An empty set yields the text "id in
     * ()".
     */
    public static List<Medication> getAvailableMedicationsPlusExtras(Set<Long> extraMedicationIds) {
        List<String> ids = new ArrayList<>();
        for (Long id : extraMedicationIds) {
            ids.add(String.valueOf(id));
        }

        String where = "visible = ? or id in (" + TextUtils.join(",", ids.toArray(new String[ids.size()])) + ")";
        String [] whereArgs = { "1" } ;
        String order = "sort_order, id";
        return Medication.find(Medication.class, where, whereArgs, null, order, null);
    }

    public static List<Medication> getAllMedications() {
        String order = "sort_order, id";
        return find(Medication.class, null, null, null, order, null);
    }

    /**
     * Takes the final element of getAvailableMedications, so this is the visible medication with
     * the highest sort_order (highest id on ties), or null when none are visible.
     */
    public static Medication getLastMedication() {
        List<Medication> meds = getAvailableMedications();
        Medication last = null;
        if (!meds.isEmpty()) {
            last = meds.get(meds.size() - 1);
        }
        return last;
    }

    /**
     * Passes the three values as bound arguments, using the text form of the enum db values to
     * match the am_pm and frequency columns; with several matches the first returned is used, and
     * null means no match.
     */
    public static Medication getMedication(TimeOfDay timeOfDay, Frequency frequency, String medName) {
        List<Medication> meds = Medication.find(Medication.class,
              "am_pm = ? and frequency = ? and name = ?", timeOfDay.strDbVal(), frequency.strDbVal(), medName);
        Medication med = null;
        if (meds.size() > 0) {
            med = meds.get(0);
        }
        return med;
    }

    public String getLabel(Context context) {
        return new StringUtil(context).getMedicationLabel(name, dose, units, getTimeOfDay(), getFrequency(), null);
    }

    public String getReportLabel(Context context) {
        return new StringUtil(context).getMedicationReportLabel(context, name, units, getTimeOfDay(), getFrequency());
    }

    /**
     * Produces values in CSV_HEADING order, e.g. a dose of 10 becomes "10.0" and visible becomes
     * "true"; getId is unboxed, so the record needs an id.
     */
    public String[] toArray() {
        return new String[] {Long.toString(this.getId()),
                             name,
                             Double.toString(dose),
                             units,
                             Integer.toString(amPm),
                             Boolean.toString(visible),
                             Integer.toString(frequency),
                             Integer.toString(sortOrder),
                             niceDateFormat.format(editable_until)};
    }

    /**
     * Returns null when the array is missing or does not hold exactly nine values; a bad number
     * throws NumberFormatException and a bad date throws ParseException.
     */
    public static Medication fromArray(String values [])
            throws ParseException {
        Medication med = new Medication();

        if (values == null || values.length != CSV_HEADING.length)
            return null;

        med.setId(Long.parseLong(values[0]));
        med.name = values[1];
        med.dose = Double.parseDouble(values[2]);
        med.units = values[3];
        med.amPm = Integer.parseInt(values[4]);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other text,
        // such as "1", hides the medication.
        med.visible = Boolean.parseBoolean(values[5]);
        med.frequency = Integer.parseInt(values[6]);
        med.sortOrder = Integer.parseInt(values[7]);
        med.editable_until = niceDateFormat.parse(values[8]);

        return med;
    }
}
