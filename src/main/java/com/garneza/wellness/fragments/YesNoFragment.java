/*
 * Shows a labelled yes/no radio pair whose answers are handled by a presenter. The fragment
 * reports its tag, arguments and theme preferences so the presenter can tell which question it
 * serves and how to style it. Visibility comes from the presenter reading default shared
 * preferences, both at creation and whenever setVisibleOrHidden is called. Selections flow in
 * through levelSelectorClicked with the clicked button's id. The presenter pushes state back
 * through setSelectorButton, the label setters and clearButtonBackgrounds.
 */
package com.garneza.wellness.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.YesNoFragmentPresenter;
import com.garneza.wellness.services.YesNoFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.SelectorFragmentView;

public class YesNoFragment extends Fragment implements SelectorFragmentView {

    private Unbinder unbinder;
    /**
     * Created in onCreateView, so it is null until the view exists; setVisibleOrHidden checks for
     * that.
     */
    YesNoFragmentPresenter presenter;

    @BindView(R.id.selector_label) TextView mSelectorLabel;
    @BindView(R.id.selector_group) RadioGroup selector;
    @BindView(R.id.no) RadioButton noButton;
    @BindView(R.id.yes) RadioButton yesButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout._fragment_yes_no, container, false);
        unbinder = ButterKnife.bind(this, v);

        presenter = new YesNoFragmentPresenter(this, new YesNoFragmentService());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        v.setVisibility(presenter.getVisible(sharedPreferences) ? View.VISIBLE : View.GONE);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @OnClick({R.id.yes, R.id.no})
    public void levelSelectorClicked(View v) {
        // The yes and no buttons share this handler, and the presenter tells them apart by view
        // id.
        presenter.levelSelectorClicked(v.getId());
    }

    @Override
    public void setSelectorButton(final int radioButtonId) {
        final View parentView = getParentFragment().getView();

        if (parentView != null) {
            // The check is posted to the parent fragment's view so it runs on a later main-thread
            // pass, not during the current call.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    // The bindings may have been cleared by the time the posted task runs.
                    if (selector != null) {
                        selector.check(radioButtonId);
                    }
                }
            });
        }
    }

    @Override
    public void setLabel(int labelId) {
        mSelectorLabel.setText(labelId);
    }

    @Override
    public void setLabelString(String labelString) {
        // A colon is appended, so "Sleep" is shown as "Sleep:".
        mSelectorLabel.setText(labelString + ":");
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public Long getCustomSymptomId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getLong returns 0 when arguments exist but have no symptom_id, so only
            // missing arguments give null.
            return arguments.getLong("symptom_id");
        } else {
            return null;
        }
    }

    @Override
    public boolean isReversed() {
        // Only the therapy tag marks the question as reversed.
        return "tag_yes_no_fragment_therapy".equals(getTag());
    }

    @Override
    public boolean isNeutral() {
        // Menstruation and custom-symptom fragments are styled as neutral, based on the tag alone.
        return "tag_yes_no_fragment_menstruation".equals(getTag()) || "tag_custom_symptom".equals(getTag());
    }

    @Override
    public boolean isDark() {
        return PreferencesUtil.getDarkTheme(getActivity());
    }

    @Override
    public boolean isContrast() {
        return PreferencesUtil.getColorblindTheme(getActivity());
    }

    @Override
    public void setVisibleOrHidden() {
        // Safe to call before the view is created or after it is destroyed, since it returns
        // early.
        if (presenter == null || getView() == null) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        getView().setVisibility(presenter.getVisible(sharedPreferences) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearButtonBackgrounds() {
        selector.clearCheck();
    }

    @Override
    public void setCustomSymptomLabels() {
    }

    @Override
    @Deprecated
    public void updateButtonBackgrounds(boolean isReversed, boolean isNeutral) {
        final View parentView = getParentFragment().getView();

        if (parentView != null) {
            // The button reference is captured now because the posted task runs later; its text
            // colour follows whether yes is checked.
            final RadioButton yesButtonRef = yesButton;
            parentView.post(new Runnable() {
                @Override
                public void run() {
            if (yesButtonRef.isChecked()) {
                yesButtonRef.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.colorTextLight));
            } else {
                yesButtonRef.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
            }
        }});}
    }

}
