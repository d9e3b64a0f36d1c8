/*
 * Both unlock checks return the same patronage flag, read from preferences with the context given
 * at construction, so the two can never disagree.
 */
package com.garneza.wellness.services;

import android.content.Context;

import com.garneza.wellness.util.PreferencesUtil;

public class AddCustomDialogFragmentService {

    private Context context;

    public AddCustomDialogFragmentService(Context context) {
        this.context = context;
    }

    public boolean isCustomSymptomsUnlocked() {
        return isPatron();
    }

    public boolean isTimestampedNoteUnlocked() {
        return isPatron();
    }

    private boolean isPatron() {
        return PreferencesUtil.isPatronageActive(context);
    }

}
