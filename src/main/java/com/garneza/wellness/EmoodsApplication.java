/*
 * Application class that sets up the Sugar ORM base, then runs any needed database upgrade when
 * the app starts.
 */
package com.garneza.wellness;

import com.garneza.wellness.util.UpgradeToSugarDb;
import com.orm.SugarApp;


public class EmoodsApplication extends SugarApp {
    @Override
    public void onCreate() {
        super.onCreate();
        new UpgradeToSugarDb(getApplicationContext()).getDB(); // does the upgrade if needed
    }

}
