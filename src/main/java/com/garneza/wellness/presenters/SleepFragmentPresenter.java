/*
 * Presenter for the hours-of-sleep slider, whose progress counts half hours from 0 to 48 (0 to 24
 * hours). Slider moves and the plus and minus buttons turn progress into hours, update the label
 * and save through the service. refreshView maps the stored hours back to progress and applies
 * visibility.
 */
package com.garneza.wellness.presenters;

import android.content.SharedPreferences;

import com.garneza.wellness.services.SleepFragmentService;
import com.garneza.wellness.views.SleepFragmentView;

public class SleepFragmentPresenter implements RefreshablePresenter {

    private SleepFragmentView view;
    private SleepFragmentService service;

    public SleepFragmentPresenter(SleepFragmentView view,
                                       SleepFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        //Refresh the view
        refreshView();
    }

    /**
     * Shown unless SHOW_SLEEP is stored as false; a missing key counts as shown.
     */
    public boolean getVisible(SharedPreferences sharedPrefs) {
        // Hide/show input
        if(sharedPrefs.getBoolean("SHOW_SLEEP", true)) {
            return true;
        } else {
            return false;
        }
    }

    public void sleepChanged(int a_progress) {
        // Progress counts half hours: 15 becomes 7.5 hours.
        Double sleep = a_progress / 2.0;
        this.view.setSleepVal(sleep.toString());
        this.service.saveSleep(sleep);
    }

    /**
     * Stops at 0. Progress 15 moves to 14, and 7.0 hours is saved.
     */
    public void minusClicked(int a_progress) {
        if(a_progress > 0) {
            Double sleep = (a_progress / 2.0) - 0.5;
            this.view.setSleepVal(sleep.toString());
            this.view.setSleepProgress(a_progress - 1);
            this.service.saveSleep(sleep);
        }
    }

    public void plusClicked(int a_progress) {
        // 48 steps is 24 hours, the upper stop.
        if(a_progress < 48) {
            Double sleep = (a_progress / 2.0) + 0.5;
            this.view.setSleepVal(sleep.toString());
            this.view.setSleepProgress(a_progress + 1);
            this.service.saveSleep(sleep);
        }
    }

    @Override
    public void refreshView() {
        Double sleep = this.service.getSleepHrs();

        if (sleep != null) {
            // Hours go back to half-hour steps, truncated: 7.5 gives 15.
            this.view.setSleepProgress((int) (sleep * 2));
            this.view.setSleepVal(sleep.toString());
        } else {
            // With no saved value the slider sits at zero with an empty label, and nothing is
            // saved.
            this.view.setSleepProgress(0);
            this.view.setSleepVal("");
        }

        this.view.setVisibleOrHidden();
    }
}
