/*
 * Asks the user to confirm deleting a medication. On Delete it removes the medication's journal
 * entry links, then the medication itself, and reopens the medications settings screen. The caller
 * sets the medication with setMedication before showing the dialog.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.models.EntryMedication;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.preferences.MedicationsPreferenceActivity;

public class ConfirmDeleteMedicationDialogFragment extends DialogFragment {
    /**
     * Stays null until setMedication is called, and it is not written to instance state, so a
     * recreated dialog has no medication and Delete then does nothing.
     */
    private Medication toDeleteMedication;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)     {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setMessage(R.string.confirm_delete_medication)
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (toDeleteMedication != null) {
                        // The EntryMedication rows that point at this medication through the
                        // "medication" column are deleted first, matched by the id as a string, so
                        // no entry is left pointing at a deleted medication.
                        EntryMedication.deleteAll(EntryMedication.class, "medication = ?", toDeleteMedication.getId().toString());
                        Medication.delete(toDeleteMedication);

                        // Reopening MedicationsPreferenceActivity with CLEAR_TOP brings the
                        // settings list back to the front so it can show the list without the
                        // deleted medication.
                        Intent mainMedicationsSetupIntent = new Intent().setClass(getContext(), MedicationsPreferenceActivity.class);
                        mainMedicationsSetupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(mainMedicationsSetupIntent);
                    }
                }
            })
            .create();
    }

    public void setMedication(Medication toDeleteMedication) {
        this.toDeleteMedication = toDeleteMedication;
    }

}
