/*
 * Shows a labelled number with a button that asks a NumberFragmentPresenter, built in
 * onCreateView, to open a dialog for setting it. The presenter calls back through
 * NumberFragmentView to show the value, set the label, restyle the button and open the dialog, and
 * it reads the fragment's tag and "symptom_id" argument. Visibility comes from the presenter and
 * default shared preferences, both at creation and in setVisibleOrHidden. The dialog depends on
 * the tag: the custom symptom tag gets a title naming the symptom, and the weight tag gets the
 * plain dialog.
 */
package com.garneza.wellness.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.NumberFragmentPresenter;
import com.garneza.wellness.services.NumberFragmentService;
import com.garneza.wellness.util.DimensionsUtil;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.NumberFragmentView;

public class NumberFragment extends Fragment implements NumberFragmentView {
    @BindView(R.id.number_val)
    TextView mNumberVal;
    @BindView(R.id.set_number)
    Button mSetNumber;
    @BindView(R.id.selector_label)
    TextView mSelectorLabel;

    private Unbinder unbinder;

    public NumberFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_number, container, false);
        unbinder = ButterKnife.bind(this, view);

        presenter = new NumberFragmentPresenter(this, new NumberFragmentService());

        // If the name is long, need to make the top margin a little smaller
        int threshold = 22;
        // For example, a 23-character label exceeds the threshold of 22, and the top margins of
        // both the value and the button are set from 14 passed through DimensionsUtil.getDp.
        if (this.mSelectorLabel.getText().length() > threshold) {
            int marginTop = DimensionsUtil.getDp(14, getContext().getResources());
            ((ViewGroup.MarginLayoutParams) this.mNumberVal.getLayoutParams()).topMargin = marginTop;
            ((ViewGroup.MarginLayoutParams) this.mSetNumber.getLayoutParams()).topMargin = marginTop;
        }

        // Show / hide
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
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

    @OnClick(R.id.set_number)
    public void setNumberButtonClicked(View view) {
        presenter.setNumberButtonClicked();
    }

    @Override
    public void setLabel(int label) {
        mSelectorLabel.setText(label);
    }

    @Override
    public void setLabelString(String label) {
        mSelectorLabel.setText(label + ":");
    }

    @Override
    public String getFragmentTag() {
        return getTag();
    }

    @Override
    public Long getCustomSymptomId() {
        // If the bundle exists but lacks this key, Bundle.getLong yields 0, so null only means
        // there are no arguments.
        Bundle bundle = getArguments();
        Long symptomId = null;
        if (bundle != null) {
            symptomId = bundle.getLong("symptom_id");
        }
        return symptomId;
    }

    @Override
    public void updateNumberDisplay(String numberValue) {
        // A null value shows the not_set string rather than empty text.
        this.mNumberVal.setText(numberValue == null ? this.getString(R.string.not_set) : numberValue);
    }

    /**
     * Show the dialog fragment for the number setting.
     */
    @Override
    public void showSetNumberDialog(Double numberValue, String symptomName) {
        // The tag must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch(this.getFragmentTag()) {
            case "tag_custom_symptom":
                new FragmentUtil(getChildFragmentManager()).showSetNumberDialogFragment(
                        numberValue, this.getString(R.string.todays_custom_number, symptomName));
                break;
            case "tag_weight_fragment":
                new FragmentUtil(getChildFragmentManager()).showSetNumberDialogFragment(numberValue);
                break;
            // Any other tag opens no dialog.
            default:
                break;
        }
    }

    @Override
    public void updateEditButtonBackground(boolean enabled) {
        boolean dark = PreferencesUtil.getDarkTheme(getActivity());

        // When enabled is false, the button keeps its current drawable in either theme.
        if (dark) {
            if (enabled) {
                // The dark theme uses the inverse drawable, and the light theme the generic
                // light-background one.
                this.mSetNumber.setBackgroundResource(R.drawable._inverse_button_generic_background_lightbg);
            }
        }
        else {
            if (enabled) {
                this.mSetNumber.setBackgroundResource(R.drawable.button_generic_background_lightbg);
            }
        }
    }

    @Override
    public void setVisibleOrHidden() {
        // Returns quietly before onCreateView has run or once the view is gone.
        if (presenter == null || getView() == null) {
            return;
        }


        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        getView().setVisibility(
                presenter.getVisible(prefs)
                        ? View.VISIBLE
                        : View.GONE);
    }
}
