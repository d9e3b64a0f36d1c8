/*
 * Shows one medication with a yes/no selector and an edit-dose button, all driven by a
 * SingleMedicationFragmentPresenter created in onCreateView. Clicks go to the presenter, and the
 * view methods here set the label, the dose text, the checked button and the yes button's text
 * colour. Checking a button and recolouring are posted to the parent fragment's view, so they run
 * later on the main thread. The medication id comes from the "medication_id" argument.
 */
package com.garneza.wellness.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Frequency;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.models.TimeOfDay;
import com.garneza.wellness.models.YesNo;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.presenters.SingleMedicationFragmentPresenter;
import com.garneza.wellness.services.SingleMedicationFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.StringUtil;
import com.garneza.wellness.views.SingleMedicationFragmentView;

/**
 * One medication row with taken yes/no buttons. MedicationsFragment passes "medication_id".
 */
public class SingleMedicationFragment extends Fragment implements SingleMedicationFragmentView {

    /**
     * Replaced on each onCreateView, so a recreated view gets a new presenter, and onDestroyView
     * unregisters the current one.
     */
    SingleMedicationFragmentPresenter presenter;

    TextView mSelectorLabel;
    RadioGroup selector;
    RadioButton yesButton;
    TextView mMedicationDose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout._fragment_single_medication, container, false);
        mSelectorLabel = v.findViewById(R.id.selector_label);
        selector = v.findViewById(R.id.selector_group);
        yesButton = v.findViewById(R.id.yes);
        mMedicationDose = v.findViewById(R.id.medication_dose);

        // Both buttons share one handler, and the presenter tells them apart by view id.
        View.OnClickListener levelListener = clicked -> presenter.levelSelectorClicked(clicked.getId());
        yesButton.setOnClickListener(levelListener);
        v.findViewById(R.id.no).setOnClickListener(levelListener);
        v.findViewById(R.id.edit_dose).setOnClickListener(clicked -> presenter.editMedicationClicked());

        // Created after the listeners are set. The listeners read this field only when clicked, so
        // they do not depend on that order.
        presenter = new SingleMedicationFragmentPresenter(this, new SingleMedicationFragmentService());

        // The auto-check runs on every view creation while the preference is on, not only the
        // first time.
        if (PreferencesUtil.getPreferenceAutocheckMeds(getContext())) {
            presenter.autoCheckMeds();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JournalFragmentPresenter.getInstance().unregisterFragmentPresenter(presenter);
    }

    @Override
    public void showEditMedicationDialog(Medication toEdit) {
        new FragmentUtil(getChildFragmentManager()).showEditDoseDialogFragment(toEdit);
    }

    @Override
    public Long getMedicationId() {
        // Bundle.getLong yields 0 when the key is absent, so a missing argument gives id 0 rather
        // than null.
        return getArguments().getLong("medication_id");
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public void setMedicationLabel(String medicationName, Double dosage, String dosageUnits,
                                   TimeOfDay timeOfDay, Frequency frequency, YesNo took,
                                   Double doseTaken) {
        mSelectorLabel.setText(new StringUtil(getContext()).getMedicationLabel(
                medicationName, dosage, dosageUnits, timeOfDay, frequency, took));
        // The dose taken today shows only once the medication is marked as taken.
        if (took == YesNo.YES && doseTaken != null) {
            // The dose and the units are joined without a space: 2.5 and "mg" show as "2.5mg", and
            // a dose of 1 shows as "1.0mg".
            mMedicationDose.setText(Double.toString(doseTaken) + dosageUnits);
        } else {
            mMedicationDose.setText("");
        }
    }

    @Override
    public void setLabel(int labelId) {
        mSelectorLabel.setText(labelId);
    }

    @Override
    public void setLabelString(String labelString) {
        mSelectorLabel.setText(labelString);
    }

    @Override
    public void setSelectorButton(final int radioButtonId) {
        // Runs while this fragment's view is still being created, so the parent's view is used to
        // post the check.
        final View parentView = getParentFragment().getView();

        // When the parent has no view, the check is dropped rather than retried later.
        if (parentView != null) {
            parentView.post(() -> selector.check(radioButtonId));
        }
    }

    @Override
    public boolean isReversed() {
        // Constant here, unlike isContrast and isDark, which follow the theme preferences.
        return false;
    }

    @Override
    public boolean isContrast() {
        return PreferencesUtil.getColorblindTheme(getActivity());
    }

    @Override
    public boolean isDark() {
        return PreferencesUtil.getDarkTheme(getActivity());
    }

    @Override
    public boolean isNeutral() {
        return false;
    }

    @Override
    public void clearButtonBackgrounds() {
        // Unlike the check in setSelectorButton, clearing happens at once and is not posted.
        selector.clearCheck();
    }

    @Override
    public void updateButtonBackgrounds(boolean isReversed, boolean isNeutral) {
        final View parentView = getParentFragment().getView();

        if (parentView != null) {
            // Both parameters are ignored, and only the yes button's text colour changes: light
            // when checked, secondary otherwise. This posts to the same parent view as
            // setSelectorButton, so when it is called after that method it runs after the check
            // and reads the new state.
            parentView.post(() -> yesButton.setTextColor(ContextCompat.getColor(yesButton.getContext(),
                    yesButton.isChecked() ? R.color.colorTextLight : R.color.colorTextSecondary)));
        }
    }

    @Override
    public void setCustomSymptomLabels() {
    }

    @Override
    public void setVisibleOrHidden() {
    }
}
