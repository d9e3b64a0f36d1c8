/*
 * Links one entry to one custom symptom with an optional numeric value, stored with Sugar ORM.
 * getCustomSymptomsForEntries loads the links for many entries in one query, getChartValue renders
 * a value as chart text, and toArray and fromArray move rows to and from CSV in CSV_HEADING order.
 */
package com.garneza.wellness.models;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntryCustomSymptom extends SugarRecord {
    public Long entry;
    public Long symptom;
    public Double value;

    /**
     * Builds a literal IN list from the entries' ids and skips null entries. For ids 3 and 7 the
     * clause is "entry in (3,7)", and with no entries it becomes "entry in ()".
     */
    public static List<EntryCustomSymptom> getCustomSymptomsForEntries(final Collection<EntryV2> entries) {
        List<String> ids = new ArrayList<>();
        for (EntryV2 entry : entries) {
            if (entry != null) {
                ids.add(String.valueOf(entry.getId()));
            }
        }
        final String idStr = "(" + TextUtils.join(",", ids.toArray(new String[ids.size()])) + ")"; // build sub-expression
        return EntryCustomSymptom.find(EntryCustomSymptom.class, "entry in " + idStr);
    }

    public static DecimalFormat doubleFormat = new DecimalFormat("###");

    /**
     * A null value gives "". For BOOLEAN, 1 gives noChoiceName, 2 gives otherChoiceName and any
     * other code gives "". Every other type prints whole numbers without a decimal part, so 3.0
     * becomes "3", while 2.5 stays "2.5".
     */
    public String getChartValue(SymptomType symptomType, String otherChoiceName, String noChoiceName) {
        if (value == null) {
            return "";
        } else if (symptomType == SymptomType.BOOLEAN) {
            if (value == 1) {
                return noChoiceName;
            } else if (value == 2) {
                return otherChoiceName;
            }
            return "";
        } else {
            if (value % 1 == 0) {
                return doubleFormat.format(value);
            } else {
                return Double.toString(value);
            }
        }
    }

    public static final String CSV_FILENAME = "entry_custom_symptom.csv";
    public static final String[] CSV_HEADING = new String[] {
        "ID", "ENTRY", "SYMPTOM", "VALUE"
    };

    public String[] toArray() {
        return new String[] {
                Long.toString(this.getId()),
                Long.toString(entry),
                Long.toString(symptom),
                (value == null) ? "" : Double.toString(value),
        };
    }

    /**
     * Needs exactly four fields. An empty value field reads back as null, matching how toArray
     * writes a null value.
     */
    public static EntryCustomSymptom fromArray(String[] arr) {
        EntryCustomSymptom result = new EntryCustomSymptom();
        if (arr == null || arr.length != CSV_HEADING.length) {
            return null;
        }
        result.setId(Long.parseLong(arr[0]));
        result.entry = Long.parseLong(arr[1]);
        result.symptom = Long.parseLong(arr[2]);
        result.value = "".equals(arr[3]) ? null : Double.parseDouble(arr[3]);
        return result;
    }
}
