/*
 * Checks DateUtil's day arithmetic with fixed and current calendars in the default time zone:
 * cleanDate's string key, cleanCalendar's truncation to midnight, getStartTimeOfToday, and where
 * isFuture begins.
 */
package com.garneza.wellness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Rules of DateUtil, by which journal entries are keyed and days are stepped. */
public class DateRulesTest {

    @Test
    public void cleanDateIsTheLocalDayAsZeroPaddedYearMonthDay() {
        // 23:59:59 still keys the same day, and single-digit months and days get a leading zero.
        assertEquals("2024-03-05", DateUtil.cleanDate(new GregorianCalendar(2024, Calendar.MARCH, 5, 23, 59, 59).getTime()));
        assertEquals("2025-01-01", DateUtil.cleanDate(new GregorianCalendar(2025, Calendar.JANUARY, 1, 0, 0, 0).getTime()));
        assertEquals("2024-12-31", DateUtil.cleanDate(new GregorianCalendar(2024, Calendar.DECEMBER, 31, 12, 0, 0).getTime()));
    }

    @Test
    public void dayStartIsMidnightOfTheSameDay() {
        Calendar late = new GregorianCalendar(2024, Calendar.MARCH, 5, 23, 59, 59);
        late.set(Calendar.MILLISECOND, 999);
        Calendar cleaned = DateUtil.cleanCalendar(late);
        // cleanCalendar changes and returns the calendar passed in rather than a copy, so a caller
        // keeping the original sees it truncated.
        assertSame(late, cleaned);
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis(), cleaned.getTimeInMillis());

        long before = DateUtil.cleanCalendar(Calendar.getInstance()).getTimeInMillis();
        long start = DateUtil.getStartTimeOfToday();
        // start is bracketed by midnight readings taken before and after the call, so the check
        // holds even if midnight passes in between.
        assertTrue(start >= before && start <= DateUtil.cleanCalendar(Calendar.getInstance()).getTimeInMillis());
        assertEquals(DateUtil.cleanDate(new java.util.Date()), DateUtil.cleanDate(new java.util.Date(start)));
    }

    @Test
    public void futureBeginsAtTomorrowMidnight() {
        Calendar tomorrow = DateUtil.cleanCalendar(Calendar.getInstance());
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertTrue(DateUtil.isFuture(tomorrow.getTime()));

        Calendar lastOfToday = (Calendar) tomorrow.clone();
        lastOfToday.add(Calendar.MILLISECOND, -1);
        // One millisecond before tomorrow's midnight is still today, so isFuture starts exactly at
        // that midnight.
        assertFalse(DateUtil.isFuture(lastOfToday.getTime()));

        Calendar today = DateUtil.cleanCalendar(Calendar.getInstance());
        assertFalse(DateUtil.isFuture(today.getTime()));
        today.add(Calendar.DAY_OF_YEAR, -1);
        assertFalse(DateUtil.isFuture(today.getTime()));
    }
}
