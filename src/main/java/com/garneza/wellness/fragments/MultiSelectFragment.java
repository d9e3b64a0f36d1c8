/*
 * Shows a four-level radio selector (none, mild, moderate, severe) under a label, and hands every
 * click to a MultiSelectFragmentPresenter built in onCreateView. The presenter calls back through
 * SelectorFragmentView to check a button, set the label and recolour button text. It also reads
 * the fragment's tag, "symptom_id" argument and theme preferences. Whether the whole view shows is
 * decided by the presenter from default shared preferences, both at creation and in
 * setVisibleOrHidden. Checking and recolouring are posted to the parent fragment's view, so they
 * run later on the main thread and are dropped when the parent has no view.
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
import com.garneza.wellness.presenters.MultiSelectFragmentPresenter;
import com.garneza.wellness.services.MultiSelectFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.SelectorFragmentView;

public class MultiSelectFragment extends Fragment implements SelectorFragmentView {
    @BindView(R.id.none)
    RadioButton noneButton;
    @BindView(R.id.mild)
    RadioButton mildButton;
    @BindView(R.id.moderate)
    RadioButton moderateButton;
    @BindView(R.id.severe)
    RadioButton severeButton;

    @BindView(R.id.selector_label)
    TextView mSelectorLabel;
    @BindView(R.id.selector_group)
    RadioGroup selector;

    private Unbinder unbinder;

    /**
     * Null until onCreateView runs, which is why setVisibleOrHidden checks it first.
     */
    MultiSelectFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_multi_select, container, false);
        unbinder = ButterKnife.bind(this, view);

        presenter = new MultiSelectFragmentPresenter(this, new MultiSelectFragmentService());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A hidden selector uses GONE, so it takes no space in the parent layout.
        view.setVisibility(
                presenter.getVisible(prefs)
                ? View.VISIBLE
                : View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.none, R.id.mild, R.id.moderate, R.id.severe})
    public void levelSelectorClicked(View view) {
        // The presenter receives the clicked button's id, one of the four level ids bound above.
        presenter.levelSelectorClicked(view.getId());
    }

    @Override
    public void setSelectorButton(int radioButtonId) {
        // The parent's view serves only as the target for posting; when it is null the check is
        // skipped entirely.
        View v = getParentFragment().getView();
        if (v != null) {
            // The field is copied to a final local for the runnable, so the runnable keeps the
            // group even if unbind nulls the field first.
            final RadioGroup selectorGroup = selector;
            v.post(new Runnable() {
                public void run() {
                    selectorGroup.check(radioButtonId);
                }
            });
        }
    }

    @Override
    public void setLabel(int label) {
        mSelectorLabel.setText(label);
    }

    @Override
    public void setLabelString(String label) {
        // A colon is appended here, e.g. "Energy" becomes "Energy:", while setLabel shows the
        // resource text as is.
        mSelectorLabel.setText(label + ":");
    }

    @Override
    public void setCustomSymptomLabels() {
        // Relabels the levels for custom symptoms, the last three using the low, medium and high
        // strings.
        this.noneButton.setText(getString(R.string.none));
        this.mildButton.setText(getString(R.string.low));
        this.moderateButton.setText(getString(R.string.medium));
        this.severeButton.setText(getString(R.string.high));
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public boolean isNeutral() {
        // Only the fragment added under the "tag_custom_symptom" tag counts as neutral.
        return "tag_custom_symptom".equals(getTag());
    }

    @Override
    public boolean isReversed() {
        // This selector never reports itself as reversed.
        return false;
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
    public Long getCustomSymptomId() {
        Bundle bundle = getArguments();
        Long symptomId = null;
        if (bundle != null) {
            // If the bundle exists but lacks this key, Bundle.getLong yields 0, so null only means
            // there are no arguments.
            symptomId = bundle.getLong("symptom_id");
        }
        return symptomId;
    }

    @Override
    public void setVisibleOrHidden() {
        // Returns quietly when called before onCreateView has made the presenter or when there is
        // no view.
        if (presenter == null || getView() == null) {
            return;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        getView().setVisibility(
            presenter.getVisible(prefs)
            ? View.VISIBLE
            : View.GONE);
    }

    @Override
    public void clearButtonBackgrounds() {
        // Unchecks every level, leaving no button selected.
        selector.clearCheck();
    }

    @Override
    public void updateButtonBackgrounds(boolean isReversed, boolean isNeutral) {
        // The theme flags are read now and captured, while getContext inside the runnable is
        // called only when the runnable runs.
        final boolean darkTheme = PreferencesUtil.getDarkTheme(getActivity());
        final boolean colorblindTheme = PreferencesUtil.getColorblindTheme(getActivity());
        View v = getParentFragment().getView();
        if (v != null) {
            final RadioButton none = noneButton;
            final RadioButton mild = mildButton;
            final RadioButton moderate = moderateButton;
            final RadioButton severe = severeButton;
            v.post(new Runnable() {
                public void run() {
                    // The dark theme takes precedence over colorblind; it recolours only the none
                    // and mild buttons, white when checked and the inverse secondary colour
                    // otherwise.
                    if (darkTheme) {
                        if (none.isChecked()) {
                            none.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.colorWhiteInverse));
                        } else {
                            none.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.colorTextSecondaryInverse));
                        }
                        if (mild.isChecked()) {
                            mild.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.colorWhiteInverse));
                        } else {
                            mild.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.colorTextSecondaryInverse));
                        }
                    }  else if (colorblindTheme) {
                        // In the colorblind theme the mild, moderate and severe buttons get light
                        // text when checked and secondary text otherwise, while none keeps its
                        // colour.
                        if (mild.isChecked()) {
                            mild.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextLight));
                        } else {
                            mild.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                        }
                        if (moderate.isChecked()) {
                            moderate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextLight));
                        } else {
                            moderate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                        }
                        if (severe.isChecked()) {
                            severe.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextLight));
                        } else {
                            severe.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                        }
                    } else {
                        // The default theme recolours the same three buttons with the same colours
                        // as the colorblind branch.
                        if (mild.isChecked()) {
                            mild.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextLight));
                        } else {
                            mild.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                        }
                        if (moderate.isChecked()) {
                            moderate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextLight));
                        } else {
                            moderate.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                        }
                        if (severe.isChecked()) {
                            severe.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextLight));
                        } else {
                            severe.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                        }
                    }
                }
            });

        }
    }

}
