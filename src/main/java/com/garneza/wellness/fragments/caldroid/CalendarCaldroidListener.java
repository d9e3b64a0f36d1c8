/*
 * Drives Caldroid's callbacks: it styles the header arrows and title, paints a DayStatesDrawable
 * behind each day cell, and sends a tapped date to the journal presenter. onCaldroidViewCreated
 * only styles the header. onChangeMonth restyles the header and then repaints the month's cells
 * from stored entries. nowCal, shared with the calendar fragment, decides whether the forward
 * arrow is usable. All month numbers arriving here are 1-based.
 */
package com.garneza.wellness.fragments.caldroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garneza.wellness.R;
import com.garneza.wellness.drawables.DayStatesDrawable;
import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.services.JournalFragmentService;
import com.garneza.wellness.util.DateUtil;
import com.garneza.wellness.util.DimensionsUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarCaldroidListener extends CaldroidListener {
    CaldroidFragment caldroidFragment;
    Calendar nowCal;
    Context context;

    public CalendarCaldroidListener(CaldroidFragment caldroidFragment, Calendar nowCal, Context context) {
        this.caldroidFragment = caldroidFragment;
        // nowCal is CalendarFragment's startCal, which that fragment moves to the current day in
        // place when the day changes.
        this.nowCal = nowCal;
        this.context = context;
    }

    @Override
    public void onCaldroidViewCreated() {
        updateTitleBar(caldroidFragment.getMonth(), caldroidFragment.getYear());
    }

    @Override
    public void onChangeMonth(int month, int year) {
        updateTitleBar(month, year);
        try {
            fillDataForMonth(month, year);
        } catch (ParseException e) {
            // A parse failure is only logged, so the month may be left partly painted.
            Log.e("EMOODS", e.getMessage());
        }
    }

    @Override
    public void onSelectDate(Date date, View view) {
        // The selection goes to the singleton presenter; this listener keeps no selection state.
        JournalFragmentPresenter.getInstance().journalActivatedFromCalendar(date);
    }

    /**
     * Paints in two passes: first an empty-state drawable for every visible past day, then
     * drawables built from entries, which replace those placeholders. The second pass must run
     * last for that reason.
     */
    private void fillDataForMonth(int month, int year) throws ParseException {
        // Paint all unset cells.
        Calendar todayCal = Calendar.getInstance();
        Calendar cal = DateUtil.cleanCalendar(Calendar.getInstance());

        cal.set(Calendar.MONTH, month -1);
        cal.set(Calendar.YEAR, year);
        // The calendar is lenient: day 0 is the last day of the previous month, so -14 lands 15
        // days before the 1st. For March that is Feb 28 minus 14, i.e. Feb 14 in a non-leap year.
        cal.set(Calendar.DAY_OF_MONTH, -14);

        Date fromDate = cal.getTime();
        boolean darkTheme = PreferencesUtil.getDarkTheme(context);
        boolean colorblindMode = PreferencesUtil.getColorblindTheme(context);

        // 42 is six rows of seven cells. The loop also stops at the first day not before now, so
        // today and later days get no placeholder.
        for (int j = 0; j < 42; j++) {
            if (!cal.before(todayCal)) {
                break;
            }

            // Compared by day of year and year, not by instant, since the two calendars hold
            // different times of day.
            boolean isToday = (todayCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) &&
                    todayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR));
            // A null entry gives the empty-state look; the last argument means not selected.
            Drawable dsd = new DayStatesDrawable(context, null, darkTheme, colorblindMode, isToday, false);
            caldroidFragment.setBackgroundDrawableForDate(dsd, cal.getTime());

            cal.add(Calendar.DATE, 1);
        }
        // Paint all cells that have data.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 14);
        Date toDate = cal.getTime();

        // Entries between fromDate and toDate, about two weeks either side of the shown month, are
        // painted over the placeholders.
        List<EntryV2> entries = EntryV2.getEntriesForDateRange(fromDate, toDate);
        Calendar selectedCal = Calendar.getInstance();
        // The selected day comes from the journal's current entry, so that cell is drawn as
        // selected.
        selectedCal.setTime(JournalFragmentService.getCurrentEntry().getDate());

        for (EntryV2 entry : entries) {
            // cal is reused here only as scratch for the day-of-year comparisons.
            cal.setTime(entry.getDate());

            boolean isToday = (todayCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) &&
                    todayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR));
            boolean isSelected = (selectedCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) &&
                    selectedCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR));

            Drawable dsd = new DayStatesDrawable(
                    context,
                    entry,
                    darkTheme,
                    colorblindMode,
                    isToday,
                    isSelected
            );
            caldroidFragment.setBackgroundDrawableForDate(dsd, entry.getDate());
        }
    }

    /**
     * Rebuilt on every month change, because the state of the right arrow depends on the month
     * shown.
     */
    private void updateTitleBar(int month, int year) {
        Button left = caldroidFragment.getLeftArrowButton();
        left.setText("");

        //set dimensions
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) left.getLayoutParams());
        params.leftMargin = DimensionsUtil.getDp(20, context.getResources());
        params.topMargin = DimensionsUtil.getDp(10, context.getResources());
        params.bottomMargin = DimensionsUtil.getDp(5, context.getResources());

        params.height = DimensionsUtil.getDp(35, context.getResources());
        params.width = DimensionsUtil.getDp(35, context.getResources());

        left.setLayoutParams(params);

        boolean darkTheme = PreferencesUtil.getDarkTheme(context);

        // Each arrow's icon variant is chosen from the dark-theme preference.
        left.setBackgroundResource(darkTheme ? R.drawable.ic_chevron_left : R.drawable.ic_chevron_left_dark);

        Button right = caldroidFragment.getRightArrowButton();
        right.setText("");

        //set dimensions
        params =  ((ViewGroup.MarginLayoutParams) right.getLayoutParams());
        params.rightMargin = DimensionsUtil.getDp(20, context.getResources());
        params.topMargin = DimensionsUtil.getDp(10, context.getResources());
        params.bottomMargin = DimensionsUtil.getDp(5, context.getResources());

        params.height = DimensionsUtil.getDp(35, context.getResources());
        params.width = DimensionsUtil.getDp(35, context.getResources());

        right.setLayoutParams(params);

        // month-1 turns the 1-based month into Calendar's 0-based index. When the shown month is
        // nowCal's month, the right arrow is disabled, so paging forward stops there.
        boolean currentMonth = (nowCal.get(Calendar.MONTH) == (month-1) &&
                nowCal.get(Calendar.YEAR) == year);

        if (currentMonth) {
            right.setBackgroundResource(darkTheme ?  R.drawable.ic_chevron_right_disabled : R.drawable.ic_chevron_right_disabled_dark);
            right.setEnabled(false);
        } else {
            right.setBackgroundResource(darkTheme ? R.drawable.ic_chevron_right : R.drawable.ic_chevron_right_dark);
            right.setEnabled(true);
        }

        TextView title = caldroidFragment.getMonthTitleTextView();
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(ContextCompat.getColor(context, darkTheme ? R.color.colorTextInverse : R.color.colorText));

        //set dimensions
        params =  ((ViewGroup.MarginLayoutParams) title.getLayoutParams());

        params.bottomMargin = DimensionsUtil.getDp(10, context.getResources());
        params.topMargin = DimensionsUtil.getDp(5, context.getResources());

        title.setLayoutParams(params);
    }
}
