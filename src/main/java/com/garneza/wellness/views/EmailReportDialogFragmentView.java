package com.garneza.wellness.views;

import java.util.Date;

public interface EmailReportDialogFragmentView {
    void showUpgrade();
    /**
     * Takes the report date, the address and the lifetime patron flag together.
     */
    void clickOption(Date date, String emailAddress, boolean isLifetimePatron);
    void clickOptionLast30();
}
