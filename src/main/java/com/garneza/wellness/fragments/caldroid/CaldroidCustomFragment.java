/*
 * Replaces the calendar's month title with the month name and year for the default locale, with
 * only the first letter made upper case, and restores the child fragment manager when the fragment
 * detaches. refreshMonthTitleTextView reuses one StringBuilder, Formatter and GregorianCalendar on
 * every call instead of allocating new ones.
 */
package com.garneza.wellness.fragments.caldroid;

import android.text.format.DateUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;

import java.lang.reflect.Field;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CaldroidCustomFragment extends CaldroidFragment {
    private final StringBuilder monthYearStringBuilder = new StringBuilder(50);
    private Formatter monthYearFormatter = new Formatter(monthYearStringBuilder,
            Locale.getDefault());
    private GregorianCalendar monthTime = new GregorianCalendar();

    private final static int MONTH_YEAR_FLAG =
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR;

    @Override
    protected void refreshMonthTitleTextView() {
        monthTime.set(GregorianCalendar.YEAR, year);
        // The inherited month is 1-based while Calendar months are 0-based, so month 3 becomes
        // index 2, MARCH.
        monthTime.set(GregorianCalendar.MONTH, month - 1);
        // Pinning the day keeps a stale day from overflowing: if monthTime still held day 31 and
        // the month became February, the lenient calendar would roll into March.
        monthTime.set(GregorianCalendar.DAY_OF_MONTH, 15);
        long millis = monthTime.getTimeInMillis();
        // The Formatter appends to this builder, so without clearing it each title would carry the
        // text of all earlier ones.
        monthYearStringBuilder.setLength(0);


        // Equal start and end give a single date; the flags drop the day of month, so only the
        // month name and year are formatted.
        String dateRange = DateUtils.formatDateRange(
                this.getActivity(),
                monthYearFormatter,
                millis,
                millis,
                MONTH_YEAR_FLAG
        ).toString();

        // Only the first character is changed, for locales whose month names begin in lower case.
        String displayedMonth = dateRange.substring(0, 1).toUpperCase()
                + dateRange.substring(1);
        getMonthTitleTextView().setText(displayedMonth);
    }

    /**
     * Caldroid clears the child fragment manager in onDetach (a workaround for the old support
     * library), but the androidx Fragment still uses it after onDetach, where a null manager
     * would crash leaving or recreating the activity; so it is put back.
     */
    @Override
    public void onDetach() {
        // Read before super.onDetach, because Caldroid clears the manager there.
        FragmentManager childFragmentManager = getChildFragmentManager();
        super.onDetach();
        try {
            // Failure to find or write the private androidx field is rethrown as
            // IllegalStateException rather than ignored.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, childFragmentManager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
