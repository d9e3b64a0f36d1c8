/*
 * Maps the three symptom kinds to stored ints 0, 1 and 2; fromDbVal treats every value other than
 * 1 or 2 as CHOICE, and strDbVal gives the int as text for query arguments.
 */
package com.garneza.wellness.models;

public enum SymptomType {
    CHOICE(0), BOOLEAN(1), NUMBER(2);

    private final int dbVal;

    SymptomType(int dbVal) {
        this.dbVal = dbVal;
    }

    public int dbVal() {
        return dbVal;
    }

    String strDbVal() {
        return String.valueOf(dbVal);
    }

    public static SymptomType fromDbVal(int value) {
        switch (value) {
            case 2:
                return SymptomType.NUMBER;
            case 1:
                return SymptomType.BOOLEAN;
            default:
                return SymptomType.CHOICE;
        }
    }
}
