/*
 * Saves and reads the overall outlook of the current journal entry. It uses the same toggle as the
 * choice-level fields: choosing the stored outlook again resets it to UNSPECIFIED, and saveOutlook
 * then returns false.
 */
package com.garneza.wellness.services;

import com.garneza.wellness.models.EntryV2;
import com.garneza.wellness.models.OutlookLevel;

public class OutlookSelectFragmentService {

    public OutlookSelectFragmentService() {
    }

    public boolean saveOutlook(OutlookLevel outlook) {
        OutlookLevel level = outlook;
        boolean cleared = false;
        EntryV2 entry = JournalFragmentService.getCurrentEntry();
        // With no current entry nothing is saved and true is returned.
        if (entry != null && level.dbVal() == entry.overalloutlook) {
            level = OutlookLevel.UNSPECIFIED;
            cleared = true;
        }
        if (entry != null) {
            entry.overalloutlook = level.dbVal();
            entry.save();
        }
        return !cleared;
    }

    public OutlookLevel getOutlookLevel() {
        return OutlookLevel.fromDbVal(JournalFragmentService.getCurrentEntry().overalloutlook);
    }

}
