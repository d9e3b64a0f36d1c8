package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.EntryCustomSymptom;
import com.garneza.wellness.preferences.TrackingPointsPreferenceActivity;

/**
 * Asks the user to confirm deleting a tracking point, stored as a CustomSymptom. On Delete it
 * removes the journal entries linked to it, then the tracking point, and reopens the tracking
 * points settings screen. setTrackingPoint must be called before the dialog is shown.
 */
public class ConfirmDeleteTrackingPointDialogFragment extends DialogFragment {
    /**
     * Stays null until setTrackingPoint is called and is not saved across recreation; while it is
     * null, Delete only closes the dialog.
     */
    private CustomSymptom toDeleteTrackingPoint;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)     {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setMessage(R.string.confirm_delete_tracking_point)
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (toDeleteTrackingPoint != null) {
                        // EntryCustomSymptom rows are matched on their "symptom" column against
                        // the id string and removed before the CustomSymptom row itself.
                        EntryCustomSymptom.deleteAll(EntryCustomSymptom.class, "symptom = ?", toDeleteTrackingPoint.getId().toString());
                        CustomSymptom.delete(toDeleteTrackingPoint);
                        // CLEAR_TOP returns to the existing TrackingPointsPreferenceActivity, or
                        // starts a new one, so the list no longer shows the deleted point.
                        Intent mainTrackingPointsSetupIntent = new Intent().setClass(getContext(), TrackingPointsPreferenceActivity.class);
                        mainTrackingPointsSetupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(mainTrackingPointsSetupIntent);
                    }
                }
            })
            .create();
    }

    public void setTrackingPoint(CustomSymptom toDeleteTrackingPoint) {
        this.toDeleteTrackingPoint = toDeleteTrackingPoint;
    }

}
