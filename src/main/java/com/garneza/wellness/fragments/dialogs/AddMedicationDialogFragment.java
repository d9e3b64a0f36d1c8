/*
 * Shows a dialog for adding a new medication or editing one, then hands what the user typed to
 * AddMedicationDialogFragmentPresenter and shows whatever result the presenter reports. The caller
 * calls setFromSettings before the dialog is built. onCreateDialog then inflates the layout, binds
 * the fields with ButterKnife and, in edit mode, fills them from the medication. The Save button
 * gets its real handler in onShow, so the presenter decides when the dialog closes. The presenter
 * reports back through the view methods: inline field errors, toasts, refreshSettings and
 * dismissDialogAndRefreshParent. The edit mode and the medication id go into the saved-instance
 * Bundle and are read back when the dialog is rebuilt.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.preferences.MedicationsPreferenceActivity;
import com.garneza.wellness.presenters.AddMedicationDialogFragmentPresenter;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.presenters.MedicationsFragmentPresenter;
import com.garneza.wellness.services.AddMedicationDialogFragmentService;
import com.garneza.wellness.views.AddMedicationDialogFragmentView;

import java.util.Date;

public class AddMedicationDialogFragment extends DialogFragment implements AddMedicationDialogFragmentView {
    static final String[] MEDICATIONS = new String[] {
    };
    AddMedicationDialogFragmentPresenter presenter;

    @BindView(R.id.add_medication_name) EditText medicationNameText;
    @BindView(R.id.add_medication_dosage) EditText medicationDosageText;
    @BindView(R.id.add_medication_units) EditText medicationUnitsText;
    @BindView(R.id.am_pm_any_choice) RadioButton amPmAnyChoice;
    @BindView(R.id.am_pm_am_choice) RadioButton amPmAmChoice;
    @BindView(R.id.am_pm_pm_choice) RadioButton amPmPmChoice;
    @BindView(R.id.am_pm_choice) RadioGroup amPmChoice;
    @BindView(R.id.frequency_everyday_choice) RadioButton frequencyEverydayChoice;
    @BindView(R.id.frequency_asneeded_choice) RadioButton frequencyAsneededChoice;
    @BindView(R.id.frequency_choice) RadioGroup frequencyChoice;
    private boolean fromSettings = false;
    /**
     * A null value means the dialog adds a new medication, and non-null means it edits this one;
     * the prefill and the parent refresh both branch on it.
     */
    private Medication toEditMedication;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)     {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to show when the dialog opens, so the user can type the name
        // at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated, as on rotation, takes back what setFromSettings gave it.
        if (savedInstanceState != null) {
            fromSettings = savedInstanceState.getBoolean("from_settings");
            if (savedInstanceState.containsKey("medication_id")) {
                // Only the id survives recreation, so the medication is looked up again by that id
                // rather than kept as an object.
                toEditMedication = Medication.findById(Medication.class, savedInstanceState.getLong("medication_id"));
            }
        }
        // A new presenter is built each time the dialog is built, with this fragment as its view.
        presenter = new AddMedicationDialogFragmentPresenter(this, new AddMedicationDialogFragmentService());

        // The view is inflated with a null root because the AlertDialog supplies the parent
        // through setView.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout._dialog_add_medication, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setView(view)
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // No-op
                }
            })
            .create();

        // getButton only returns the Save button once the dialog is showing, so the listener is
        // set here. Replacing the button's own click listener stops AlertDialog from closing by
        // itself on Save, so failed validation leaves the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button saveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getCheckedRadioButtonId returns -1 when nothing in the group is checked;
                        // the raw ids and the untrimmed texts all go to the presenter to check.
                        int amPmSelectedId = amPmChoice.getCheckedRadioButtonId();
                        int frequencySelectedId = frequencyChoice.getCheckedRadioButtonId();
                        String name = medicationNameText.getText().toString();
                        String dosage = medicationDosageText.getText().toString();
                        String units = medicationUnitsText.getText().toString();

                        presenter.saveClicked(amPmSelectedId, frequencySelectedId, name, dosage, units);
                    }
                });
            }
        });

        // The custom title replaces the builder's standard title; its padding is in pixels and its
        // text size in scaled units.
        TextView titleView = new TextView(getContext());
        titleView.setText(getString(R.string.add_medication_dialog_title));
        titleView.setPadding(19, 15, 15, 15);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.DKGRAY);
        dialog.setCustomTitle(titleView);

        // Binding must come after the inflate and before the prefill below, since the bound fields
        // are null until then.
        ButterKnife.bind(this, view);

        if (toEditMedication != null) {
            medicationNameText.setText(toEditMedication.name);
            medicationDosageText.setText(String.valueOf(toEditMedication.dose));
            medicationUnitsText.setText(toEditMedication.units);
            // A stored amPm that matches neither AM nor PM checks the Any choice.
            if (toEditMedication.amPm == TimeOfDay.AM.dbVal()) {
                amPmAmChoice.setChecked(true);
            } else if (toEditMedication.amPm == TimeOfDay.PM.dbVal()) {
                amPmPmChoice.setChecked(true);
            } else {
                amPmAnyChoice.setChecked(true);
            }

            // Every frequency except ASNEEDED shows as Everyday.
            if (toEditMedication.frequency == Frequency.ASNEEDED.dbVal()) {
                frequencyAsneededChoice.setChecked(true);
            } else {
                frequencyEverydayChoice.setChecked(true);
            }

            new Date();
        }

        return dialog;
    }

    @Override
    public void showRequiredName() {
        // setError puts an inline message on the field; hideRequired clears these messages before
        // the presenter checks the fields again.
        medicationNameText.setError(getString(R.string.required));
    }

    @Override
    public void showRequiredDosage() {
        medicationDosageText.setError(getString(R.string.required));
    }

    @Override
    public void showNumberDosage() {
        medicationDosageText.setError(getString(R.string.number_required));
    }

    @Override
    public void showRequiredUnits() {
        medicationUnitsText.setError(getString(R.string.required));
    }

    @Override
    public void showMedicationAlreadyExists() {
        Toast.makeText(
                getContext(),
                getString(R.string.medication_copied),
                Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public void showMedicationWasHidden() {
        Toast.makeText(
                getContext(),
                getString(R.string.medication_enabled),
                Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public void setFromSettings(boolean fromSettings, Medication toEditMedication) {
        this.fromSettings = fromSettings;
        this.toEditMedication = toEditMedication;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_settings", fromSettings);
        if (toEditMedication != null) {
            // Only the id is written, and onCreateDialog reloads the record from it.
            outState.putLong("medication_id", toEditMedication.getId());
        }
    }

    @Override
    public boolean isFromSettings() {
         return this.fromSettings;
    }

    @Override
    public Medication getToEditMedication() {
        return this.toEditMedication;
    }

    @Override
    public void showMedicationAdded() {
        Toast.makeText(
                getContext(),
                getString(R.string.medication_added),
                Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public void showMedicationEdited() {
        Toast.makeText(
                getContext(),
                getString(R.string.medication_edited),
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void refreshSettings() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MedicationsPreferenceActivity to the front
        // and closes the activities above it, so the settings list opens again with fresh data.
        Intent mainMedicationsSetupIntent = new Intent().setClass(getContext(), MedicationsPreferenceActivity.class);
        mainMedicationsSetupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(mainMedicationsSetupIntent);
    }

    @Override
    public void hideRequired() {
        medicationNameText.setError(null);
        medicationDosageText.setError(null);
        medicationUnitsText.setError(null);
    }

    @Override
    public void dismissDialogAndRefreshParent() {
        // Refresh data on parent fragment
        getDialog().dismiss();
        // The medications presenter is reached through the JournalFragmentPresenter singleton
        // rather than through the fragment that opened this dialog.
        MedicationsFragmentPresenter medicationsPresenter = JournalFragmentPresenter.getInstance().getMedicationsFragmentPresenter();

        // triggerRefresh is called only after an edit, while refreshView runs in both the add and
        // edit cases.
        if (toEditMedication != null) {
            medicationsPresenter.triggerRefresh();
        }
        medicationsPresenter.refreshView();
    }
}
