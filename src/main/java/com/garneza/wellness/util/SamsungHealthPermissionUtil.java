/*
 * Checks, requests and records Samsung Health read permissions for seven data types, and shows the
 * dialogs around connecting. requestPermission asks for the key set from getAllKeySet. In its
 * asynchronous result listener it stores each type's grant as a boolean preference named after the
 * data type, then starts SamsungHealthUtil with the one-time policy dialog, returns to the main
 * activity, or does both when the result is mixed. The policy dialog leads to an import dialog
 * that pulls readings for 31 day offsets. showConnectionFailureDialog maps connection error codes
 * to message strings, stores the message and an error flag, and lets the user resolve or leave.
 */
package com.garneza.wellness.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garneza.wellness.R;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SamsungHealthPermissionUtil {

    private static final String TAG = "Samsung Health Pref";

    /**
     * Returns true only when no requested key maps to FALSE, so an empty result map also gives
     * true. Any exception from the permission manager is logged and gives false.
     */
    public static boolean isPermissionAcquired(HealthDataStore healthDataStore){

        HealthPermissionManager pmsManager = new HealthPermissionManager(healthDataStore);
        try {
            // Check whether the permissions that this application needs are acquired
            return !pmsManager.isPermissionAcquired(getAllKeySet()).containsValue(Boolean.FALSE);
        } catch (Exception e) {
            Log.e(TAG, "Permission request fails.", e);
        }

        return false;
    }

    public static void showConnectionFailureDialog(HealthConnectionErrorResult error, Activity activity) {
        // Fallback message, kept when the error has no resolution; only errors with a resolution
        // get a code-specific message.
        String errorMessage = activity.getString(R.string.samsung_health_error_message_1);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        if (error.hasResolution()) {
            // Codes 1 to 9 each pick their own string, and any other code with a resolution gets
            // message_6.
            switch(error.getErrorCode()) {
                case 1:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_7);
                    break;
                case 2:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_2);
                    break;
                case 3:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_11);
                    break;
                case 4:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_3);
                    break;
                case 5:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_9);
                    break;
                case 6:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_4);
                    break;
                case 7:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_10);
                    break;
                case 8:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_8);
                    break;
                case 9:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_5);
                    break;
                default:
                    errorMessage = activity.getString(R.string.samsung_health_error_message_6);
                    break;
            }

        }

        // Saved before the dialog appears, so the message and the error flag persist whatever the
        // user answers.
        editor.putString("samsung_health_error_message", errorMessage);
        editor.putBoolean("there_is_a_samsung_health_error", true);
        editor.apply();

        // Not cancelable, so the dialog closes only through one of its buttons.
        alert.setCancelable(false);
        alert.setIcon(PreferencesUtil.getIconImage(activity));
        alert.setTitle(activity.getString(R.string.samsung_health_dialog_title));
        alert.setInverseBackgroundForced(true);
        alert.setMessage(errorMessage);
        // The OK button calls the error's own resolution when one exists; otherwise it only
        // dismisses the dialog.
        alert.setPositiveButton(activity.getString(R.string.samsung_health_dialog_ok_button), (dialog, whichButton) -> {
            if (error.hasResolution()) {
                error.resolve(activity);
            }
        });

        // The cancel button exists only for resolvable errors. It records the shown message under
        // a separate key and returns to the main activity unless the current activity is the
        // Samsung Health preference screen. The message is copied to a final local because the
        // lambda needs an effectively final value.
        if (error.hasResolution()) {
            String finalErrorMessage = errorMessage;
            alert.setNegativeButton(activity.getString(R.string.samsung_health_dialog_cancel_button), (dialog, whichButton) -> {
                // Reuses the editor captured from the enclosing method, adding this key and
                // applying again.
                editor.putString("samsung_health_compare_error", finalErrorMessage);
                editor.apply();

                if (!activity.getLocalClassName().equals("preferences.SamsungHealthPreference")) {
                    PreferencesUtil.startMainActivity(activity);
                }
            });
        }

        alert.show();
    }

    /**
     * Exceptions thrown while starting the request are only logged, and in that case the listener
     * never runs.
     */
    public static void requestPermission(HealthDataStore healthDataStore, Activity activity, SamsungHealthUtil.SamsungHealthListener listener) {

        HealthPermissionManager pmsManager = new HealthPermissionManager(healthDataStore);

        try {
            // Show user permission UI for allowing user to change options
            pmsManager.requestPermissions(getAllKeySet(), activity).setResultListener(result -> {
                // Retrieve a Map for all permissions, indicating whether each permission is granted or not.
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

                for (Map.Entry<HealthPermissionManager.PermissionKey, Boolean> entry : resultMap.entrySet()) {
                    // Every type in getAllKeySet has a case here, and each stores its grant under
                    // the same string as its key; other types in the result are ignored.
                    switch (entry.getKey().getDataType()) {
                        case "com.samsung.health.water_intake":
                            setPreferenceValue("com.samsung.health.water_intake", entry.getValue(), activity);
                            break;
                        case "com.samsung.health.exercise":
                            setPreferenceValue("com.samsung.health.exercise", entry.getValue(), activity);
                            break;
                        case "com.samsung.health.nutrition":
                            setPreferenceValue("com.samsung.health.nutrition", entry.getValue(), activity);
                            break;
                        case "com.samsung.health.step_count":
                            setPreferenceValue("com.samsung.health.step_count", entry.getValue(), activity);
                            break;
                        case "com.samsung.health.sleep":
                            setPreferenceValue("com.samsung.health.sleep", entry.getValue(), activity);
                            break;
                        case "com.samsung.health.weight":
                            setPreferenceValue("com.samsung.health.weight", entry.getValue(), activity);
                            break;

                        case "com.samsung.shealth.step_daily_trend":
                            setPreferenceValue("com.samsung.shealth.step_daily_trend", entry.getValue(), activity);
                            break;

                    }

                    Log.d(TAG, "All required permissions are not granted.");
                }

                // One granted type is enough to start the data connection and the policy dialog.
                if (resultMap.containsValue(Boolean.TRUE)) {
                        SamsungHealthUtil.start(listener, healthDataStore, activity);

                    show_eMoodsSamsungHealthPolicy(activity, healthDataStore);

                }

                // Checked independently of the grant above, so a partial grant both starts the
                // connection and leaves for the main activity, unless the current activity is the
                // preference screen.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    if (!activity.getLocalClassName().equals("preferences.SamsungHealthPreference")) {
                        PreferencesUtil.startMainActivity(activity);
                    }
                }

            });
        } catch (Exception e) {
            Log.d(TAG, "requestPermissions() fails");
        }
    }

    /**
     * Every call also clears the first-time flag, including calls from the import and policy
     * dialogs.
     */
    private static void setPreferenceValue(String healthDataType, boolean allowed, Activity activity) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(healthDataType, allowed);

        editor.putBoolean("mSamsungHealthPermissionsFirstTime", false);

        editor.apply();
    }

    /**
     * All keys are READ; a new data type needs a key here and a matching case in requestPermission
     * for its grant to be stored.
     */
    private static Set<HealthPermissionManager.PermissionKey> getAllKeySet() {
        Set<HealthPermissionManager.PermissionKey> pmsKeySet = new HashSet<>();

        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.shealth.step_daily_trend", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.weight", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.sleep", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.step_count", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.water_intake", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.exercise", HealthPermissionManager.PermissionType.READ));
        pmsKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.nutrition", HealthPermissionManager.PermissionType.READ));

        return pmsKeySet;
    }

    private static void showImportDialog(Activity activity, HealthDataStore healthDataStore) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setIcon(PreferencesUtil.getIconImage(activity));
        alert.setTitle(activity.getString(R.string.samsung_health_dialog_title));
        alert.setMessage(activity.getString(R.string.samsung_health_30_day_import_dialog_message));

        alert.setInverseBackgroundForced(true);

        // Cancelling records the import choice as false and imports nothing.
        alert.setNegativeButton(activity.getString(R.string.samsung_health_dialog_cancel_button), (dialog, whichButton) ->
                setPreferenceValue("import30_days_preference_samsungHealth", false, activity));

        alert.setPositiveButton(activity.getString(R.string.samsung_health_dialog_import_button), (dialog, whichButton) -> {
            setPreferenceValue("import30_days_preference_samsungHealth", true, activity);

            // Calls getAllReadings with offsets 30 down to 0, 31 calls in all, then opens the main
            // activity.
            for (int i = 30; i >= 0; i--) {

                SamsungHealthUtil.getAllReadings(i, healthDataStore, activity.getApplicationContext());
            }

            PreferencesUtil.startMainActivity(activity);
        });

        alert.create();
        alert.show();
    }

    private static void show_eMoodsSamsungHealthPolicy(Activity activity, HealthDataStore healthDataStore) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Defaults to true, so the first call shows the dialog. The flag is cleared right after
        // show(), whichever way the dialog is closed, so later calls skip it.
        if (prefs.getBoolean("show_samsung_health_policy", true)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);

            alert.setIcon(PreferencesUtil.getIconImage(activity));
            alert.setTitle(activity.getString(R.string.samsung_health_dialog_title));
            alert.setMessage(activity.getString(R.string.samsung_health_policy_message));

            alert.setPositiveButton(activity.getString(R.string.samsung_health_dialog_ok_button), (dialog, whichButton) ->
                    showImportDialog(activity, healthDataStore));

            alert.create();
            alert.show();

            setPreferenceValue("show_samsung_health_policy", false, activity);
        }
    }

}
