/*
 * Database helper built on SugarDb; its upgrade hook runs the library's default upgrade first and
 * then only logs whether the previous version was 0.
 */
package com.garneza.wellness.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.orm.SugarDb;

import java.util.Calendar;
import java.util.Map;

public class UpgradeToSugarDb extends SugarDb {

    private Context context;
    private Map<String, Integer> insertedMedications;
    private static Calendar cal = Calendar.getInstance();
    private Long editUntilMillis;

    public UpgradeToSugarDb(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs on a schema version change and applies no migration of its own after the parent's.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Run the default upgrade first
        super.onUpgrade(db, oldVersion, newVersion);

        // The log tag is the same for both branches; only an old version of exactly 0 logs that an
        // upgrade is needed.
        if (oldVersion == 0) {
            Log.i("EMOODS", "Need to perform sugar upgrade");
        } else {
            Log.i("EMOODS", "NO Need for sugar upgrade");
        }
    }
}
