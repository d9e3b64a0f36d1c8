package com.garneza.wellness.models;

public enum Frequency {
    // values below are for database storage
    // do NOT change them, otherwise past uses might not match these tables
    // (note: enums already in the order they're meant to appear in the GUI)
    EVERYDAY(0),
    ASNEEDED(1);
    // if adding new entries, don't forget to update fromDbVal() below

    private final int dbVal;
    Frequency(int dbVal) {
        this.dbVal = dbVal;
    }

    public int dbVal() {
        return dbVal;
    }

    /**
     * String form of the stored value, for use as a query argument.
     */
    String strDbVal() { return String.valueOf(dbVal); }

    /**
     * Any value other than 1, unknown ones included, reads back as EVERYDAY.
     */
    static Frequency fromDbVal(int dbVal) {
        switch(dbVal) {
            case 1:
                return ASNEEDED;
            default:
                return EVERYDAY;
        }
    }
}
