/*
 * Edits one medication's dose in a dialog. The caller hands in the Medication through
 * setMedication before the dialog is built, and onCreateDialog fills the field and unit label from
 * it. The positive button parses the text and saves it through SingleMedicationFragmentService.
 * The medication's id goes into the saved state and is read back on recreation. After a save the
 * dialog closes and the medications presenter, reached through the JournalFragmentPresenter
 * singleton, is told to refresh.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.presenters.MedicationsFragmentPresenter;
import com.garneza.wellness.services.SingleMedicationFragmentService;

/**
 * Dialog for editing today's medication dose.
 */
public class EditDoseDialogFragment extends DialogFragment {

    /**
     * Set by setMedication on first creation or reloaded by id on recreation; it supplies the
     * initial text, the units and the id used for the save.
     */
    private Medication toEditMedication;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard as soon as the dialog window takes focus, so the dose can be
        // typed without tapping the field first.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated, as on rotation, takes back the medication that setMedication gave it.
        if (savedInstanceState != null) {
            toEditMedication = Medication.findById(Medication.class, savedInstanceState.getLong("medication_id"));
        }

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout._dialog_edit_dose, null);

        final EditText doseText = dialogView.findViewById(R.id.new_dose);
        // Double.toString always gives a decimal form, so a stored dose of 5 shows as "5.0".
        doseText.setText(Double.toString(toEditMedication.dose));

        final TextView unitsTextView = dialogView.findViewById(R.id.dose_units);
        unitsTextView.setText(toEditMedication.units);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setView(dialogView)
            .setTitle(getString(R.string.edit_todays_dose))
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                // Declaring the button makes AlertDialog create it; the real click handler
                // replaces this one once the dialog is shown.
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // intentionally blank.  onShowListener catches
                }
            })
            .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The buttons exist only after the dialog is shown, so the handler is attached
                // here. Replacing the button's own click listener also removes the automatic
                // dismiss, which keeps the dialog open when input is rejected.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Blank or whitespace-only input gets a toast and no save.
                        if (doseText.getText() != null && !"".equals(doseText.getText().toString().trim())) {

                            double dose;
                            try {
                                // Double.parseDouble ignores surrounding whitespace and accepts
                                // forms such as "2.5" or "1e3" (1000.0). Text like "abc" throws
                                // and gets the same toast, and the dialog stays open.
                                dose = Double.parseDouble(doseText.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), "Please enter a value (can be 0)",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Only the id and the parsed dose go to the service; the in-memory
                            // Medication is not changed here.
                            new SingleMedicationFragmentService().saveMedication(toEditMedication.getId(), dose);

                            dismissDialogAndRefreshParent();

                        } else {
                            Toast.makeText(getContext(), "Please enter a value (can be 0)",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    public void setMedication(Medication medication) {
        this.toEditMedication = medication;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is kept; onCreateDialog reloads the full medication from it.
        outState.putLong("medication_id", toEditMedication.getId());
    }

    public void dismissDialogAndRefreshParent() {
        getDialog().dismiss();

        // Refresh the medications list through its presenter.
        MedicationsFragmentPresenter presenter =
                JournalFragmentPresenter.getInstance()
                        .getMedicationsFragmentPresenter();
        presenter.triggerRefresh();
        presenter.refreshView();
    }
}
