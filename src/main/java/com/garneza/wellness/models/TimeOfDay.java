/*
 * Maps AM, PM and ANY to stored ints 1, 2 and 0; fromDbVal returns ANY for every value other than
 * 1 or 2, and strDbVal supplies the text used in query arguments.
 */
package com.garneza.wellness.models;

public enum TimeOfDay {
    AM(1), PM(2), ANY(0);

    private final int dbVal;

    TimeOfDay(int dbVal) {
        this.dbVal = dbVal;
    }

    public int dbVal() {
        return dbVal;
    }

    String strDbVal() {
        return String.valueOf(dbVal);
    }

    static TimeOfDay fromDbVal(int value) {
        switch (value) {
            case 2:
                return TimeOfDay.PM;
            case 1:
                return TimeOfDay.AM;
            default:
                return TimeOfDay.ANY;
        }
    }
}
