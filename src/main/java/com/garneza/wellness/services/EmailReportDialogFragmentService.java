/*
 * Builds the month choices for an emailed report and maps a chosen option back to a date. Option 0
 * is the last-30-days label. Options 1 to 36 name the current month and the 35 months before it,
 * newest first, formatted as full month name and year in the default locale.
 */
package com.garneza.wellness.services;

import android.content.Context;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EmailReportDialogFragmentService {

    private static final SimpleDateFormat dateDialogFormat = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
    private Context context;
    Calendar cal;

    public EmailReportDialogFragmentService(Context context) {
        this.context = context;
    }

    public String[] getMenuOptions() {
        // 37 slots hold one fixed label plus 36 months.
        String[] menuOptions = new String[37];
        menuOptions[0] = context.getString(R.string.email_report_last_30_days);
        cal = Calendar.getInstance();
        for (int i = 1; i < menuOptions.length; i++) {
            menuOptions[i] = dateDialogFormat.format(cal.getTime());
            cal.add(Calendar.MONTH, -1);
        }
        return menuOptions;
    }

    public Date getDateForOptionNumber(int optionNumber) {
        cal = Calendar.getInstance();
        // Option n maps to n−1 months before now, matching the labels: option 1 is this month and
        // option 3 is two months ago. Option 0 yields one month ahead, so callers handle the
        // 30-day choice separately.
        cal.add(Calendar.MONTH, (optionNumber - 1 ) * -1);
        return cal.getTime();
    }

    public String formatDate(Date date) {
        return dateDialogFormat.format(date);
    }

    public boolean isPatron() {
        return PreferencesUtil.isPatronageActive(context);
    }

}
