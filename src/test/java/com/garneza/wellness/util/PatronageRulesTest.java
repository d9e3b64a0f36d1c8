/*
 * Checks PreferencesUtil's patronage rules by writing a patron flag and an end time straight into
 * default shared preferences, then reading back the active, remembered, extendable and lifetime
 * states. Robolectric gives each test fresh preferences, so every test starts without patronage.
 */
package com.garneza.wellness.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PatronageRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes both keys the rules read; commit makes them visible at once to the PreferencesUtil
     * calls that follow.
     */
    private void storeEnd(Calendar end) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PreferencesUtil.IS_PATRON, true)
                .putLong(PreferencesUtil.PATRONAGE_ENDS_AT, end.getTimeInMillis()).commit();
    }

    @Test
    public void monthAddedExtendsFromStoredEndAndEndsAtDayEnd() {
        assertFalse(PreferencesUtil.isPatronageActive(context));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 10);
        storeEnd(end);

        Calendar expected = (Calendar) end.clone();
        expected.add(Calendar.MONTH, 1);
        Calendar got = Calendar.getInstance();
        // The month is added to the stored end ten days ahead, not to now. The result is checked
        // by day of year and by hour 23, the last hour of that day.
        got.setTime(PreferencesUtil.addToPatronage(context, 1, 0));
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), got.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, got.get(Calendar.HOUR_OF_DAY));
        assertTrue(PreferencesUtil.isPatronageActive(context));
        assertFalse(PreferencesUtil.isLifetimePatron(context));
    }

    @Test
    public void expiredPatronageIsInactiveButRemembered() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, -1);
        storeEnd(end);
        assertFalse(PreferencesUtil.isPatronageActive(context));
        assertTrue(PreferencesUtil.wasOrIsPatron(context));
        // Past its end, patronage is inactive, yet the patron is still remembered and may extend
        // again.
        assertTrue(PreferencesUtil.canAddToPatronage(context));
    }

    @Test
    public void endBeyondAYearAndSixteenDaysCannotBeExtendedAndCenturyIsLifetime() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 400);
        storeEnd(end);
        assertFalse(PreferencesUtil.canAddToPatronage(context));
        assertFalse(PreferencesUtil.isLifetimePatron(context));

        // end already holds 400 days ahead; adding 101 years stores an end far enough out to count
        // as lifetime, which 400 days alone did not.
        end.add(Calendar.YEAR, 101);
        storeEnd(end);
        assertTrue(PreferencesUtil.isLifetimePatron(context));
    }
}
