package com.garneza.wellness.drawables;

import java.util.Date;

/**
 * Data Transfer Object for information about the last 30 days leading up to and including today.
 */
public class Last30DaysDTO {
    /**
     * A plain holder. The fields are set once in the constructor and never changed in this class.
     */
    private Date startDate;
    private int startMonth;
    private int startDay;
    private int startMonthLength;

    /**
     * Construct the date context.
     * @param startDate is the calendar date 30 days ago.
     * @param startMonth is the month 30 days ago.
     * @param startDay is the day of month 30 days ago.
     * @param startMonthLength is the length in days of the month 30 days ago.
     */
    public Last30DaysDTO(Date startDate, int startMonth, int startDay, int startMonthLength) {
        // The Date is stored by reference, so later changes to the passed object show through
        // getStartDate.
        this.startDate = startDate;
        this.startMonth = startMonth;
        this.startDay = startDay;
        this.startMonthLength = startMonthLength;
    }

    public Date getStartDate() {
        return startDate;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartMonthLength() {
        return startMonthLength;
    }
}
