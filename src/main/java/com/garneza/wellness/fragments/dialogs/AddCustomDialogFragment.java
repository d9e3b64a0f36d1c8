/*
 * Shows a list dialog with three add options. A tap passes its index to presenter.optionClicked.
 * clickOption maps indices 0 to 2 onto the presenter's custom-symptom, timestamped-note and
 * medication actions. The show* methods are the view side the presenter drives: they open the next
 * dialog through FragmentUtil or ask the host activity, as a MainView, for an upgrade prompt.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.AddCustomDialogFragmentPresenter;
import com.garneza.wellness.services.AddCustomDialogFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.views.AddCustomDialogFragmentView;
import com.garneza.wellness.views.MainView;

public class AddCustomDialogFragment extends DialogFragment implements AddCustomDialogFragmentView {
    AddCustomDialogFragmentPresenter presenter;
    /**
     * The order here fixes the indices that clickOption expects: 0 symptom, 1 note, 2 medication.
     */
    private String[] getMenuOptions() {
        return new String[]{
                getString(R.string.add_custom_symptom),
                getString(R.string.add_timestamped_note),
                getString(R.string.add_medication)
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter exists only once onCreateDialog has run; the item listener and clickOption
        // both depend on it.
        presenter = new AddCustomDialogFragmentPresenter(this, new AddCustomDialogFragmentService(getContext()));

        AlertDialog dialog =
            new AlertDialog.Builder(getActivity())
            .setNegativeButton(
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getDialog().cancel();
                        }
                    }
            ).setItems(getMenuOptions(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position in getMenuOptions.
                    presenter.optionClicked(which);
                }
            }).create();

        // A custom title view replaces the default title; the padding values are raw pixels.
        TextView tv = new TextView(getContext());

        tv.setText(getString(R.string.add_custom_dialog_title));
        tv.setPadding(19, 15, 15, 15);
        tv.setTextSize(20);
        tv.setTextColor(Color.DKGRAY);
        dialog.setCustomTitle(tv);

        return dialog;
    }

    @Override
    public void clickOption(int which) {
        switch (which) {
            case 0: {
                presenter.customSymptomClicked();
                break;
            }
            case 1: {
                presenter.timestampedNoteClicked();
                break;
            }
            // Any index outside 0 to 2 falls through every case and does nothing.
            case 2: {
                presenter.addMedicationClicked();
            }
        }
    }

    @Override
    public void showAddCustomSymptomDialog() {
        // The next dialog is opened on the same fragment manager that holds this one.
        new FragmentUtil(getFragmentManager()).showAddCustomSymptomDialogFragment();
    }

    @Override
    public void showAddTimestampedNoteDialog() {
        new FragmentUtil(getFragmentManager()).showAddTimestampedNoteDialogFragment();
    }

    @Override
    public void showAddMedicationDialog() {
        new FragmentUtil(getFragmentManager()).showAddMedicationDialogFragment();
    }

    @Override
    public void showUpgradeCustomSymptom() {

        showUpgradeDialog(getString(R.string.upgrade_feature_custom_symptoms));
    }

    @Override
    public void showUpgradeTimestampedNotes() {
        showUpgradeDialog(getString(R.string.upgrade_feature_timestamped_notes));
    }

    /**
     * The host activity must implement MainView, or this cast throws ClassCastException.
     */
    public void showUpgradeDialog(String feature) {
        ((MainView) getActivity()).showUpgradeDialog(feature);
    }
}
