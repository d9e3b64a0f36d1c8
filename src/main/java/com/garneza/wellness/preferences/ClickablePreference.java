/*
 * Renders and handles a settings row whose behaviour depends on the key attribute read in the
 * constructor. onBindView picks the title and summary text for that key and shows or hides the
 * summary. onClick replaces the base dialog with a per-key action: starting a settings activity,
 * opening a name or email dialog, exporting data, or routing the upgrade row by patron status.
 * Keys that get a title but have no branch in onClick, such as the app version or disclaimer rows,
 * do nothing when tapped.
 */
package com.garneza.wellness.preferences;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garneza.wellness.R;
import com.garneza.wellness.export.ExcelHelper;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;

import java.io.IOException;

public class ClickablePreference extends DialogPreference {

    private String mKey;

    public ClickablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If several attributes are named key, the last one wins.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {

            String attr = attrs.getAttributeName(i);

            if (attr.equals("key")) {
                mKey = attrs.getAttributeValue(i);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(R.id.clickable_preference_title);
        TextView summary = view.findViewById(R.id.clickable_preference_summary);

        // mKey must be non-null, or the switch throws NullPointerException. Rows that hide the
        // summary also clear its text, so a reused view shows no stale summary.
        switch (mKey) {
            case "PREFERENCE_APP_VERSION":
                title.setText(getContext().getString(R.string.preference_app_version));
                summary.setVisibility(View.VISIBLE);
                // This row's summary is a fixed literal rather than a string resource.
                summary.setText("1.0.8 (18) release");
                break;
            case "PREFERENCE_MEDICATIONS":
                title.setText(getContext().getString(R.string.preference_medications));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_TRACKING_POINTS":
                title.setText(getContext().getString(R.string.preference_tracking_points));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_DEFAULT_TRACKING_POINTS":
                title.setText(getContext().getString(R.string.preference_default_tracking_points));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_CONTACT_DEVELOPER":
                title.setText(getContext().getString(R.string.preference_contact_developer));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_VIEW_DISCLAIMER":
                title.setText(getContext().getString(R.string.preference_view_disclaimer));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_DATA_IMPORT":
                title.setText(getContext().getString(R.string.preference_data_import));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_DATA_EXPORT":
                // Unlike the other rows, visibility is set before the text; the order has no
                // effect on the result.
                summary.setVisibility(View.VISIBLE);
                title.setText(getContext().getString(R.string.preference_data_export));
                summary.setText(getContext().getString(R.string.preference_data_export_summary));
                break;
            case "PREFERENCE_EMAIL_REPORT":
                summary.setVisibility(View.VISIBLE);
                title.setText(getContext().getString(R.string.preference_email_report));
                summary.setText(getContext().getString(R.string.preference_email_report_summary));
                break;
            case "PREFERENCE_EDIT_ALARMS":
                title.setText(getContext().getString(R.string.preference_alarms));
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "PREFERENCE_UPGRADE":
                // Uses the title the preference was declared with instead of a string resource.
                title.setText(getTitle());
                summary.setVisibility(View.GONE);
                summary.setText("");
                break;
            case "USERNAME":
                title.setText(getContext().getString(R.string.preference_first_name));
                summary.setVisibility(View.VISIBLE);
                summary.setText(getContext().getString(R.string.preference_first_name_summary));
                break;
        }
    }

    @Override
    protected void onClick() {
        // onClick reads getKey() while onBindView uses mKey. Each test puts the constant first, so
        // a null key matches no branch and the tap is ignored.
        String preference = this.getKey();
        if ("PREFERENCE_UPGRADE".equals(preference)) {
            // If it's upgrade, get the support preference view if they are a lifetime supporter
            // Otherwise, bring them to the Main Activity to get support.
            if (PreferencesUtil.isLifetimePatron(getContext())) {
                // Lifetime patrons open SupportPreferenceActivity; everyone else is sent to the
                // launcher activity built below.
                Intent intent = new Intent().setClass(getContext(), SupportPreferenceActivity.class);
                getContext().startActivity(intent);
            } else {
                // The component name is plain concatenation, so the returned suffix must bring its
                // own leading dot; for example com.garneza.wellness plus .MainActivity gives
                // com.garneza.wellness.MainActivity.
                String launchActivityName = PreferencesUtil.getLauncherActivityName(getContext());
                Intent intent = new Intent();
                String packageName = getContext().getPackageName();
                intent.setComponent(new ComponentName(packageName, packageName + launchActivityName));
                // CLEAR_TOP removes activities above an existing instance of the target in the
                // task, and the TAB extra carries support to the launched activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TAB", "support");
                getContext().startActivity(intent);
            }

        } else if ("PREFERENCE_EMAIL_REPORT".equals(preference)) {
            // The cast requires the preference to be hosted by an AppCompatActivity; any other
            // context throws ClassCastException here.
            new FragmentUtil(((AppCompatActivity) getContext()).getSupportFragmentManager()).showEmailReportDialogFragment();
        } else if ("PREFERENCE_DATA_EXPORT".equals(preference)) {
            dataExport();
        } else if ("PREFERENCE_EDIT_ALARMS".equals(preference)) {
            // These branches each start a settings activity of this app by class.
            getContext().startActivity(new Intent().setClass(getContext(), AlarmsPreferenceActivity.class));
        } else if ("PREFERENCE_MEDICATIONS".equals(preference)) {
            getContext().startActivity(new Intent().setClass(getContext(), MedicationsPreferenceActivity.class));
        } else if ("PREFERENCE_TRACKING_POINTS".equals(preference)) {
            getContext().startActivity(new Intent().setClass(getContext(), TrackingPointsPreferenceActivity.class));
        } else if ("PREFERENCE_DEFAULT_TRACKING_POINTS".equals(preference)) {
            getContext().startActivity(new Intent().setClass(getContext(), DefaultTrackingPointsPreferenceActivity.class));
        } else if ("USERNAME".equals(preference)) {
            showNameDialog();
        }
    }

    /**
     * Maps each failure type thrown by the export to its own message; an IOException shares the
     * zip-failure text.
     */
    private void dataExport() {
        try {
            new ExcelHelper(getContext()).exportToExcelAndShare();
        } catch (ExcelHelper.ExportFailedException e) {
            showErrorDialog(R.string.e_export_fail);
        } catch (ExcelHelper.ZipFailedException | IOException e) {
            showErrorDialog(R.string.e_zip_fail);
        }
    }

    /**
     * Takes a string resource id, not text; the single Close button cancels the dialog, so nothing
     * else happens after an error.
     */
    private void showErrorDialog(int stringId) {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(stringId))
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() also fires a cancel listener, but none is set on this dialog.
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The edit field starts with the stored name, so confirming without edits writes the same
     * value back.
     */
    private void showNameDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final EditText editText = new EditText(getContext());
        editText.setText(PreferencesUtil.getUsername(getContext()));
        builder.setView(editText);
        // Cancel only dismisses; only OK writes the field's text back.
        builder.setTitle(getContext().getResources().getString(R.string.preference_first_name))
                .setPositiveButton(R.string.ok,
                        (dialog, id) -> {
                            dialog.cancel();
                            // The text is saved as typed, with no trimming or check, so an empty
                            // field stores an empty name.
                            PreferencesUtil.setUserName(getContext(), editText.getText().toString());
                        })

                // negative button text and action
                .setNegativeButton(R.string.upgrade_dialog_cancel, (dialog, id) -> dialog.dismiss());
        builder.show();
    }

}
