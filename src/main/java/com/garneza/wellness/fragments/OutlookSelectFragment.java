/*
 * Shows a labelled three-button radio selector (negative, neutral, positive) and serves as the
 * view side of a presenter pairing. Taps are forwarded by button id to
 * OutlookSelectFragmentPresenter, which calls back into the methods here to check a button, set
 * labels, recolour button text or show and hide the fragment. The presenter is built in
 * onCreateView with a new OutlookSelectFragmentService, and visibility is decided from the default
 * shared preferences both then and whenever setVisibleOrHidden is called. Checking a button and
 * recolouring text are posted through the parent fragment's view, so they run later on the UI
 * thread rather than inside the calling method. View fields are filled by ButterKnife in
 * onCreateView and cleared in onDestroyView, so methods that touch them directly only work between
 * those two calls.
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
import com.garneza.wellness.presenters.OutlookSelectFragmentPresenter;
import com.garneza.wellness.services.OutlookSelectFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.SelectorFragmentView;

public class OutlookSelectFragment extends Fragment
    implements SelectorFragmentView{

    /**
     * Filled from the inflated layout by the binding class; all five are null before onCreateView
     * binds and again after onDestroyView unbinds.
     */
    @BindView(R.id.selector_label) TextView mSelectorLabel;
    @BindView(R.id.selector_group) RadioGroup selector;
    @BindView(R.id.negative) RadioButton negativeButton;
    @BindView(R.id.neutral) RadioButton neutralButton;
    @BindView(R.id.positive) RadioButton positiveButton;

    /**
     * A new presenter is created on every onCreateView, so this stays null until the first view is
     * created, which setVisibleOrHidden guards against.
     */
    OutlookSelectFragmentPresenter presenter;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Defines the xml file for the fragment
        View view = pInflater.inflate(R.layout._fragment_outlook_select, pContainer, false);
        // Binding must come before anything reads the view fields; the returned Unbinder is kept
        // so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);

        // Dependency injected presenter
        presenter = new OutlookSelectFragmentPresenter(this, new OutlookSelectFragmentService());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // GONE rather than INVISIBLE, so a hidden selector takes no space in the parent layout.
        view.setVisibility(presenter.getVisible(sharedPref) ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners once the view hierarchy is gone, so the
        // fragment no longer holds the destroyed views.
        unbinder.unbind();
    }

    /**
     * One handler for all three buttons; the presenter tells them apart by id, so a tap on the
     * neutral button passes R.id.neutral.
     */
    @OnClick({ R.id.negative, R.id.neutral, R.id.positive })
    public void levelSelectorClicked(View view) {
        presenter.levelSelectorClicked(view.getId());
    }

    @Override
    public void setSelectorButton(int radioButtonId) {
        // The check is queued through the parent fragment's view; when that view is null the
        // request is dropped and no button is checked.
        View parentView = getParentFragment().getView();
        if (parentView != null) {
            // A local copy is captured because the Runnable may run after unbind has nulled the
            // bound fields. It then still checks the original group.
            final RadioGroup selectorGroup = selector;
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    // Checking one id in the RadioGroup unchecks whichever other button was
                    // checked.
                    selectorGroup.check(radioButtonId);
                }
            });
        }
    }

    @Override
    public void setLabel(int labelId) {
        mSelectorLabel.setText(labelId);
    }

    @Override
    public void setLabelString(String emotionLabel) {
        // A colon is appended to the supplied text, so "Mood" is shown as "Mood:".
        mSelectorLabel.setText(emotionLabel + ":");
    }

    @Override
    public void setCustomSymptomLabels() {
        // Overwrites whatever texts the layout gave the buttons with the three fixed negative,
        // neutral and positive strings.
        negativeButton.setText(getString(R.string.negative));
        neutralButton.setText(getString(R.string.neutral));
        positiveButton.setText(getString(R.string.positive));
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public Long getCustomSymptomId() {
        // Null when the fragment has no arguments bundle; when a bundle exists but lacks
        // "symptom_id", getLong returns 0 rather than null.
        Long customSymptomId = null;
        Bundle args = getArguments();
        if (args != null) {
            customSymptomId = args.getLong("symptom_id");
        }
        return customSymptomId;
    }

    @Override
    public boolean isReversed() {
        // This selector always reports a non-reversed order.
        return false;
    }

    @Override
    public boolean isNeutral() {
        // True only for the exact tag "tag_custom_symptom"; calling equals on the literal gives
        // false instead of failing when the fragment has no tag.
        return "tag_custom_symptom".equals(getTag());
    }

    @Override
    public boolean isDark() {
        // Theme flags are read from preferences through PreferencesUtil on every call, using the
        // host activity as the context.
        return PreferencesUtil.getDarkTheme(getActivity());
    }

    @Override
    public boolean isContrast() {
        return PreferencesUtil.getColorblindTheme(getActivity());
    }

    @Override
    public void setVisibleOrHidden() {
        // Before the first onCreateView there is no presenter to ask, so the call does nothing.
        if (presenter == null) {
            return;
        }

        // Without a view, either not yet created or already destroyed, there is nothing to show or
        // hide.
        if (getView() == null) {
            return;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        getView().setVisibility(presenter.getVisible(sharedPref) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearButtonBackgrounds() {
        // Leaves no button checked; text colours are not touched here and only change on the next
        // updateButtonBackgrounds.
        selector.clearCheck();
    }

    @Override
    public void updateButtonBackgrounds(boolean isReversed, boolean isNeutral) {
        // Both theme flags are read now, before posting, so the queued work uses the values from
        // the time of the call.
        final boolean dark = PreferencesUtil.getDarkTheme(getActivity());
        final boolean colorblind = PreferencesUtil.getColorblindTheme(getActivity());

        View parentView = getParentFragment().getView();
        if (parentView != null) {
            // Same capture as in setSelectorButton, done for all three buttons so the queued work
            // still reaches them after unbind.
            final RadioButton negativeButtonRef = negativeButton;
            final RadioButton neutralButtonRef = neutralButton;
            final RadioButton positiveButtonRef = positiveButton;

            parentView.post(new Runnable() {
                @Override
                public void run() {
                    // Dark theme takes precedence: the checked button gets colorWhiteInverse and
                    // the others colorTextSecondaryInverse, and the colour-blind flag is only
                    // consulted when dark is false.
                    if (dark) {
                        if (negativeButtonRef.isChecked()) {
                            negativeButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhiteInverse));
                        } else {
                            negativeButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondaryInverse));
                        }
                        if (neutralButtonRef.isChecked()) {
                            neutralButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhiteInverse));
                        } else {
                            neutralButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondaryInverse));
                        }
                        if (positiveButtonRef.isChecked()) {
                            positiveButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhiteInverse));
                        } else {
                            positiveButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondaryInverse));
                        }
                    } else {
                        // The colour-blind and default branches assign the same colours,
                        // colorButtonBorder for the checked button and colorTextSecondary for the
                        // rest, differing only in the order the buttons are visited.
                        if (colorblind) {
                            if (neutralButtonRef.isChecked()) {
                                neutralButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorButtonBorder));
                            } else {
                                neutralButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                            }
                            if (negativeButtonRef.isChecked()) {
                                negativeButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorButtonBorder));
                            } else {
                                negativeButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                            }
                            if (positiveButtonRef.isChecked()) {
                                positiveButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorButtonBorder));
                            } else {
                                positiveButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                            }
                        } else {
                            if (positiveButtonRef.isChecked()) {
                                positiveButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorButtonBorder));
                            } else {
                                positiveButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                            }
                            if (neutralButtonRef.isChecked()) {
                                neutralButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorButtonBorder));
                            } else {
                                neutralButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                            }
                            if (negativeButtonRef.isChecked()) {
                                negativeButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorButtonBorder));
                            } else {
                                negativeButtonRef.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                            }
                        }
                    }
                }
            });
        }
    }


}
