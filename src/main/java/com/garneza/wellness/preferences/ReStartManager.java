/*
 * Restarts the app at its launcher activity, on broadcast or by direct call: it starts the stored
 * launcher activity in a cleared new task, then exits the process. With no stored name nothing
 * happens.
 */
package com.garneza.wellness.preferences;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garneza.wellness.util.PreferencesUtil;

public class ReStartManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        triggerReStart(context);
    }

    public static void triggerReStart(Context context) {

        if (PreferencesUtil.getLauncherActivityName(context) != null) {

            String launcherActivityName = PreferencesUtil.getLauncherActivityName(context);

            Intent intent = new Intent();
            String packageName = context.getPackageName();
            // The stored name is appended straight to the package name, so it must begin with a
            // dot: ".Foo" in package "a.b" gives "a.b.Foo".
            String className = packageName + launcherActivityName;
            intent.setComponent(new ComponentName(packageName, className));
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Runtime.getRuntime().exit(0);
        }
    }
}
