/*
 * Links one entry to one medication with a took code and a taken dose, stored with Sugar ORM. It
 * offers a single-query lookup for many entries, a chart text form of the dose, and CSV conversion
 * in CSV_HEADING order.
 */
package com.garneza.wellness.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntryMedication extends SugarRecord {
    public Long entry;
    public Long medication;
    public int took;
    public double dosetook;

    /**
     * Builds the same IN list as the custom symptom lookup: null entries are skipped and the ids
     * are joined, e.g. "entry in (3,7)".
     */
    public static List<EntryMedication> getMedicationsForEntries(final Collection<EntryV2> entries) {
        List<String> ids = new ArrayList<>();
        for (EntryV2 entry : entries) {
            if (entry != null) {
                ids.add(String.valueOf(entry.getId()));
            }
        }
        final String idStr = "(" + TextUtils.join(",", ids.toArray(new String[ids.size()])) + ")"; // build sub-expression
        return EntryMedication.find(EntryMedication.class, "entry in " + idStr);
    }

    /**
     * Drops the decimal part for whole doses, so 2.0 shows as "2" while 1.5 shows as "1.5".
     */
    public String getChartDoseTook() {
        if (dosetook % 1 == 0) {
            return Integer.toString((int)dosetook);
        } else {
            return Double.toString(dosetook);
        }
    }

    public static final String CSV_FILENAME = "entry_medication.csv";
    public static final String[] CSV_HEADING = new String[] {
        "ID", "ENTRY", "MEDICATION", "TOOK", "DOSETOOK"
    };

    public String[] toArray() {
        return new String[] {
            Long.toString(this.getId()),
            Long.toString(entry),
            Long.toString(medication),
            Integer.toString(took),
            Double.toString(dosetook),
        };
    }

    /**
     * Requires exactly five fields, else returns null. Any numeric field that fails to parse
     * throws NumberFormatException.
     */
    public static EntryMedication fromArray(String[] arr) {
        EntryMedication result = new EntryMedication();
        if (arr == null || arr.length != CSV_HEADING.length) {
            return null;
        }
        result.setId(Long.parseLong(arr[0]));
        result.entry = Long.parseLong(arr[1]);
        result.medication = Long.parseLong(arr[2]);
        result.took = Integer.parseInt(arr[3]);
        result.dosetook = Double.parseDouble(arr[4]);
        return result;
    }
}
