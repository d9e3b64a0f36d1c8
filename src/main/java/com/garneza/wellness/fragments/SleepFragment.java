/*
 * Shows a sleep entry screen with a label, a value text and a seek bar with minus and plus
 * buttons, and hands all the logic to a SleepFragmentPresenter. The fragment passes user input to
 * the presenter: button clicks with the current progress, and drags of the bar. The presenter
 * calls back through the SleepFragmentView setters to update the label, the value text and the
 * progress. The presenter decides from the default shared preferences whether the whole view is
 * visible, both when the view is created and whenever setVisibleOrHidden is called.
 */
package com.garneza.wellness.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.SleepFragmentPresenter;
import com.garneza.wellness.services.SleepFragmentService;
import com.garneza.wellness.views.SleepFragmentView;

public class SleepFragment extends Fragment implements SleepFragmentView {
    private Unbinder unbinder;
    @BindView(R.id.selector_label)
    TextView mSelectorLabel;
    @BindView(R.id.sleep_val)
    TextView mSleepVal;
    /**
     * Looked up by hand in bindViews rather than through annotation binding, so unbinder.unbind()
     * does not clear it.
     */
    SeekBar mSeekBar;

    SleepFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout._fragment_sleeep, container, false);

        bindViews(view);
        presenter = new SleepFragmentPresenter(this, new SleepFragmentService());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getContext());
        int visibility = View.VISIBLE;
        if (!presenter.getVisible(sharedPreferences)) {
            visibility = View.GONE;
        }
        view.setVisibility(visibility);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setLabel(int res) {
        mSelectorLabel.setText(res);
    }

    @Override
    public void setSleepVal(String val) {
        mSleepVal.setText(val);
    }

    @Override
    public void setSleepProgress(int progress) {
        // Setting the progress from code fires onProgressChanged with fromUser false, so the
        // listener does not send the value back to the presenter.
        mSeekBar.setProgress(progress);
    }

    @OnClick(R.id.seek_sleep_minus)
    public void minusClicked() {
        presenter.minusClicked(mSeekBar.getProgress());
    }

    @OnClick(R.id.seek_sleep_plus)
    public void plusClicked() {
        presenter.plusClicked(mSeekBar.getProgress());
    }

    @Override
    public void setVisibleOrHidden() {
        // This may be called before onCreateView has run or after the view is gone. The two guards
        // make it do nothing in those cases.
        if (presenter != null && getView() != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    getContext());
            int visibility = View.VISIBLE;
            if (!presenter.getVisible(sharedPreferences)) {
                visibility = View.GONE;
            }
            getView().setVisibility(visibility);
        }
    }

    /**
     * The seek bar listener is attached here, before the presenter is assigned in onCreateView.
     * Only user drags reach the presenter, and those cannot arrive while onCreateView is still
     * running.
     */
    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        mSeekBar = view.findViewById(R.id.seek_sleep);
        mSeekBar.setOnSeekBarChangeListener(sleepSeekListener);
    }

    private SeekBar.OnSeekBarChangeListener sleepSeekListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    if (fromUser) {
                        // only user-driven changes are forwarded to the presenter
                        presenter.sleepChanged(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            };
}
