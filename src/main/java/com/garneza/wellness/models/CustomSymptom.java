/*
 * Stores user-defined symptoms with Sugar ORM and offers queries over them, each ordered by
 * sort_order then id, plus a CSV row form. The query helpers narrow by visibility and by the
 * integer type code, which setType and getType convert to and from SymptomType. toArray and
 * fromArray write and read the columns in CSV_HEADING order.
 */
package com.garneza.wellness.models;

import com.orm.SugarRecord;

import java.util.List;

public class CustomSymptom extends SugarRecord {
    public String name;
    /**
     * Holds the raw SymptomType code, and the queries below filter on this column directly.
     */
    public int type;
    public int sortOrder;
    public boolean visible = true;

    public void setType(SymptomType type) {
        this.type = type.dbVal();
    }

    public SymptomType getType() {
        return SymptomType.fromDbVal(type);
    }

    public static List<CustomSymptom> getAvailableCustomSymptoms() {
        return CustomSymptom.find(CustomSymptom.class, "visible = 1", null, null, "sort_order, id", null);
    }

    /**
     * Filters on the raw type codes 0 and 1 rather than on SymptomType constants.
     */
    public static List<CustomSymptom> getAvailableCustomSymptomsForGraph() {
        return CustomSymptom.find(CustomSymptom.class, "visible = 1 AND type in (0,1)", null, null, "sort_order, id", null);
    }

    public static List<CustomSymptom> getAllCustomSymptoms() {
        return CustomSymptom.find(CustomSymptom.class, null, null, null, "sort_order, id", null);
    }

    public static List<CustomSymptom> getAvailableLowHighCustomSymptoms() {
        return CustomSymptom.find(CustomSymptom.class, "visible = 1 and type = " + SymptomType.CHOICE.dbVal(), null, null, "sort_order, id", null);
    }

    public static List<CustomSymptom> getAvailableYesNoCustomSymptoms() {
        return CustomSymptom.find(CustomSymptom.class, "visible = 1 and type = " + SymptomType.BOOLEAN.dbVal(), null, null, "sort_order, id", null);
    }

    public static List<CustomSymptom> getAvailableNumberCustomSymptoms() {
        return CustomSymptom.find(CustomSymptom.class, "visible = 1 and type = " + SymptomType.NUMBER.dbVal(), null, null, "sort_order, id", null);
    }

    /**
     * Returns the visible symptom that sorts last by sort_order then id, or null when none is
     * visible.
     */
    public static CustomSymptom getLastCustomSymptom() {
        List<CustomSymptom> allCustomSymptoms = getAvailableCustomSymptoms();
        return allCustomSymptoms.isEmpty() ? null : allCustomSymptoms.get(allCustomSymptoms.size() - 1);
    }

    /**
     * Hidden symptoms also match. If several rows share the type and name, the first returned row
     * is used, and null means there is no match.
     */
    public static CustomSymptom getCustomSymptom(SymptomType type, String name) {
        List<CustomSymptom> symptoms = CustomSymptom.find(CustomSymptom.class, "type = ? and name = ?", type.strDbVal(), name);
        if (symptoms.size() > 0) {
            return symptoms.get(0);
        }
        return null;
    }

    public static final String CSV_FILENAME = "custom_symptom.csv";
    public static final String[] CSV_HEADING = new String[] {
        "ID", "NAME", "TYPE", "SORTORDER", "VISIBLE"
    };

    public String[] toArray() {
        return new String[] {
            Long.toString(this.getId()),
            name,
            Integer.toString(type),
            Integer.toString(sortOrder),
            Boolean.toString(visible),
        };
    }

    /**
     * Needs at least five fields; extra fields are ignored, and a shorter or null array gives
     * null. A bad id, type or sort order throws NumberFormatException, while visible becomes false
     * for any text other than "true" in any letter case.
     */
    public static CustomSymptom fromArray(String[] arr) {
        CustomSymptom result = new CustomSymptom();
        if (arr == null || arr.length < CSV_HEADING.length) {
            return null;
        }
        result.setId(Long.parseLong(arr[0]));
        result.name = arr[1];
        result.type = Integer.parseInt(arr[2]);
        result.sortOrder = Integer.parseInt(arr[3]);
        result.visible = Boolean.parseBoolean(arr[4]);
        return result;
    }
}
