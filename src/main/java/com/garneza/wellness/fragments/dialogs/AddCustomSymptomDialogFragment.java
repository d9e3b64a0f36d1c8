/*
 * Dialog for adding a custom symptom with a name and a type (scale, yes/no or numerical), or for
 * editing an existing one. Save sends the checked radio id and the name to presenter.saveClicked.
 * The presenter answers through the view methods: errors on missing input, toasts, dismissal with
 * a parent refresh, or reopening settings. For an edit, setFromSettings supplies the symptom
 * before the dialog is shown. Its id and the settings flag survive recreation through the saved
 * state, and its type cannot be changed.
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
import butterknife.OnClick;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.SymptomType;
import com.garneza.wellness.preferences.TrackingPointsPreferenceActivity;
import com.garneza.wellness.presenters.AddCustomSymptomDialogFragmentPresenter;
import com.garneza.wellness.presenters.CustomSymptomsFragmentPresenter;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.services.AddCustomSymptomDialogFragmentService;
import com.garneza.wellness.views.AddCustomSymptomDialogFragmentView;

public class AddCustomSymptomDialogFragment extends DialogFragment implements AddCustomSymptomDialogFragmentView {
    /**
     * These stay null until ButterKnife.bind runs in onCreateDialog.
     */
    @BindView(R.id.add_symptom_name) EditText symptomNameText;
    @BindView(R.id.add_symptom_scale_choice) RadioButton symptomScaleChoice;
    @BindView(R.id.add_symptom_yes_no_choice) RadioButton symptomYesNoChoice;
    @BindView(R.id.add_symptom_numerical_choice) RadioButton symptomNumericalChoice;
    @BindView(R.id.add_symptom_choice) RadioGroup symptomChoice;

    /**
     * Null means a new symptom is being added; non-null means an edit.
     */
    private CustomSymptom toEditCustomSymptom;
    private boolean fromSettings = false;
    AddCustomSymptomDialogFragmentPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here because the dialog's window exists by now; it opens with the soft keyboard
        // visible.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated, as on rotation, takes back what setFromSettings gave it.
        if (savedInstanceState != null) {
            fromSettings = savedInstanceState.getBoolean("from_settings");
            if (savedInstanceState.containsKey("symptom_id")) {
                // The symptom is read again from storage by its saved id, not kept across
                // recreation.
                toEditCustomSymptom = CustomSymptom.findById(CustomSymptom.class, savedInstanceState.getLong("symptom_id"));
            }
        }
        presenter = new AddCustomSymptomDialogFragmentPresenter(this, new AddCustomSymptomDialogFragmentService());

        // Null root, because AlertDialog supplies the parent layout.
        View v = LayoutInflater.from(getContext()).inflate(R.layout._dialog_add_custom_symptom, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(v).setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel(); // canceled
                            }
                        }
                ).setPositiveButton(
                        getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            // AlertDialog dismisses after a button's listener returns. The real
                            // handler is set on the button in onShow instead, so the dialog stays
                            // open when validation fails.
                            public void onClick(DialogInterface dialog, int id) {
                                // nothing - go around
                            }
                        }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // getButton returns a button only once the dialog is shown, which is why
                        // this runs in the show listener.
                        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // RadioGroup returns -1 when no type is checked; the presenter
                                // decides what that means.
                                int savedSymptomRadioButtonID = symptomChoice.getCheckedRadioButtonId();
                                String savedSymptomName = symptomNameText.getText().toString();
                                presenter.saveClicked(savedSymptomRadioButtonID, savedSymptomName);
                            }
                        });
                    }
                });

        TextView tv = new TextView(getContext());
        tv.setText(getString(R.string.add_symptoms_dialog_title));
        tv.setPadding(19, 15, 15, 15);
        tv.setTextSize(20);
        tv.setTextColor(Color.DKGRAY);
        dialog.setCustomTitle(tv);

        // Must run after inflating v and before any bound field below is touched.
        ButterKnife.bind(this, v);

        if (toEditCustomSymptom != null) {
            symptomNameText.setText(toEditCustomSymptom.name);
            // Any stored type other than boolean or number is shown as the scale choice.
            if (toEditCustomSymptom.type == SymptomType.BOOLEAN.dbVal()) {
                symptomYesNoChoice.setChecked(true);
            } else if (toEditCustomSymptom.type == SymptomType.NUMBER.dbVal()) {
                symptomNumericalChoice.setChecked(true);
            } else {
                symptomScaleChoice.setChecked(true);
            }
            // In edit mode only the name can change; the type is locked.
            symptomScaleChoice.setEnabled(false);
            symptomYesNoChoice.setEnabled(false);
            symptomNumericalChoice.setEnabled(false);
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateDialog; the id is stored only when editing.
        outState.putBoolean("from_settings", fromSettings);
        if (toEditCustomSymptom != null) {
            outState.putLong("symptom_id", toEditCustomSymptom.getId());
        }
    }

    @Override
    public void showRequiredType() {
        String requiredStr = getString(R.string.required);
        // The error is set on all three buttons, since it is not set on the group itself.
        symptomScaleChoice.setError(requiredStr);
        symptomYesNoChoice.setError(requiredStr);
        symptomNumericalChoice.setError(requiredStr);
    }

    @Override
    public void showRequiredName() {
        symptomNameText.setError(getString(R.string.required));
    }

    @Override
    public void hideRequired() {
        symptomScaleChoice.setError(null);
        symptomYesNoChoice.setError(null);
        symptomNumericalChoice.setError(null);
        symptomNameText.setError(null);
    }

    /**
     * Picking a type clears every error, the name error included.
     */
    @OnClick({R.id.add_symptom_scale_choice, R.id.add_symptom_yes_no_choice, R.id.add_symptom_numerical_choice})
    public void choiceClicked() {
        hideRequired();
    }

    @Override
    public void dismissDialogAndRefreshParent() {
        getDialog().dismiss();

        // The journal's custom symptom list is refreshed. An edit first triggers a refresh so
        // changed data is picked up, and a plain add only redraws.
        CustomSymptomsFragmentPresenter customSymptomsFragmentPresenter = JournalFragmentPresenter.getInstance().getCustomSymptomsFragmentPresenter();
        if (toEditCustomSymptom != null) {
            customSymptomsFragmentPresenter.triggerRefresh();
        }

        customSymptomsFragmentPresenter.refreshView();
    }

    @Override
    public void setFromSettings(boolean isFromSettings, CustomSymptom customSymptom) {
        fromSettings = isFromSettings;
        toEditCustomSymptom = customSymptom;
    }

    @Override
    public boolean isFromSettings() {
        return fromSettings;
    }

    @Override
    public void refreshSettings() {
        // CLEAR_TOP reuses an existing settings activity in the task and closes those above it.
        Intent intent = new Intent().setClass(getContext(), TrackingPointsPreferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    @Override
    public CustomSymptom getToEditCustomSymptom() {
        return toEditCustomSymptom;
    }

    @Override
    public void showSymptomAlreadyExists() {
        Toast.makeText(getContext(), getString(R.string.symptom_exists), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSymptomWasHidden() {
        // Shows the same text as a new add, so a hidden symptom coming back looks like an
        // addition.
        Toast.makeText(getContext(), getString(R.string.symptom_added), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSymptomAdded() {
        Toast.makeText(getContext(), getString(R.string.symptom_added), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSymptomEdited() {
        Toast.makeText(getContext(), getString(R.string.symptom_edited), Toast.LENGTH_SHORT).show();
    }
}
