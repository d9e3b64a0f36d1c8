package com.garneza.wellness.views;

import java.util.Date;

public interface EmailReportDialogFragmentView {
    void showUpgrade();
    /**
     * Takes the report start date, the period label and the last-30-days flag.
     */
    void clickOption(Date startDate, String periodLabel, boolean isLast30Days);
    void clickOptionLast30();
}
