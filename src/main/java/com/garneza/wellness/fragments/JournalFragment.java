/*
 * Hosts the daily journal screen. onCreateView wires a JournalFragmentPresenter (through its
 * static init and getInstance) to a service that lives as long as this fragment, inflates and
 * binds the layout, and adds the child input fragments once. onResume re-applies the Samsung
 * Health preference, lets the presenter update the next-date button and roll over to today, and
 * refreshes the medication and custom-symptom child presenters. The presenter calls back through
 * the JournalFragmentView methods to set the date text and enable or disable the next-date button.
 * activate and activateGraph hand navigation to the parent MainNavFragment.
 */
package com.garneza.wellness.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.CustomSymptomsFragmentPresenter;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.presenters.MedicationsFragmentPresenter;
import com.garneza.wellness.services.JournalFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.JournalFragmentView;

import java.text.ParseException;
import java.util.List;

public class JournalFragment extends Fragment implements JournalFragmentView {
    @BindView(R.id.date_indicator)
    TextView mDateIndicator;
    @BindView(R.id.date_next)
    ImageButton mBtnDateNext;
    @BindView(R.id.journal_fragment_container)
    LinearLayout mJournalFragmentContainer;

    /**
     * Reassigned from the presenter singleton on every onCreateView, after init has rebuilt it
     * with this fragment.
     */
    JournalFragmentPresenter presenter;
    private JournalFragmentService service;
    /**
     * The inflated root, kept so setFocus can find the scroll view inside it.
     */
    View view;

    private final Handler handler = new Handler();
    private Runnable runPager;

    /**
     * Set in onCreateView and released in onDestroyView; each bind is paired with one unbind.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before getInstance. It repeats on every onCreateView, so a recreated view
        // gets a presenter built with this fragment. The service is made once per fragment, since
        // a new one resets the day to today.
        if (service == null) {
            service = new JournalFragmentService();
        }
        JournalFragmentPresenter.init(this,
                service);
        presenter = JournalFragmentPresenter.getInstance();
        view = inflater.inflate(R.layout.fragment_journal, container, false);
        // Binding fills mDateIndicator and mBtnDateNext before the presenter receives the view, so
        // callbacks such as setDateIndicatorText and enableNextDateButton have their views.
        unbinder = ButterKnife.bind(this, view);
        presenter.createView(view);
        initSubviews();

        // Runs after initSubviews, so it can remove a Samsung Health fragment that an earlier pass
        // added if the preference is now off.
        checkHealthTrackerPreferences();

        return view;
    }

    @Override
    public void onResume() {
        // The preference check comes first, then the next-date button state, then the move to
        // today if the day has rolled over.
        super.onResume();
        checkHealthTrackerPreferences();
        presenter.enableNextDateIfFutureDates();
        presenter.goToTodayIfRollover();

        // Either child presenter may be null, and each is refreshed only when it exists.
        MedicationsFragmentPresenter medicationsFragmentPresenter = presenter.getMedicationsFragmentPresenter();
        if (medicationsFragmentPresenter != null) {
            medicationsFragmentPresenter.triggerRefresh();
        }
        CustomSymptomsFragmentPresenter customSymptomsFragmentPresenter = presenter.getCustomSymptomsFragmentPresenter();
        if (customSymptomsFragmentPresenter != null) {
            customSymptomsFragmentPresenter.triggerRefresh();
        }

        // refreshControls runs once if at least one of the two child presenters exists, and not at
        // all if neither does.
        if (medicationsFragmentPresenter != null || customSymptomsFragmentPresenter != null) {
            presenter.refreshControls();
        }
    }

    /**
     * Adds every child section in one transaction. Fragments added to the same container appear in
     * the order they are added, so the order of these calls is the on-screen order. Tags tell
     * apart the several MultiSelectFragment and YesNoFragment instances.
     */
    public void initSubviews() {
        getActivity();
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        // Child fragments are already present (e.g. restored), so don't add them again
        if ((fragments != null) && (fragments.size() > 0)) {
            return;
        }

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.add(R.id.daily_checkin_container, new OutlookSelectFragment(), "tag_selector_fragment_outlook");
        fragmentTransaction.add(R.id.daily_checkin_container, new MultiSelectFragment(), "tag_selector_fragment_productivity");
        fragmentTransaction.add(R.id.daily_checkin_container, new MultiSelectFragment(), "tag_selector_fragment_motivation");
        fragmentTransaction.add(R.id.daily_checkin_container, new MultiSelectFragment(), "tag_selector_fragment_lonely");
        fragmentTransaction.add(R.id.daily_checkin_container, new MultiSelectFragment(), "tag_selector_fragment_depressed");
        fragmentTransaction.add(R.id.daily_checkin_container, new MultiSelectFragment(), "tag_selector_fragment_anxious");

        // SleepFragment is added without a tag, as are the four lower-section fragments below.
        fragmentTransaction.add(R.id.health_selfcare_container, new SleepFragment());
        fragmentTransaction.add(R.id.health_selfcare_container, new YesNoFragment(), "tag_yes_no_fragment_sleepquality");
        fragmentTransaction.add(R.id.health_selfcare_container, new NumberFragment(), "tag_weight_fragment");
        fragmentTransaction.add(R.id.health_selfcare_container, new YesNoFragment(), "tag_yes_no_fragment_nutrition");
        fragmentTransaction.add(R.id.health_selfcare_container, new YesNoFragment(), "tag_yes_no_fragment_outdoors");
        fragmentTransaction.add(R.id.health_selfcare_container, new YesNoFragment(), "tag_yes_no_fragment_exercise");
        fragmentTransaction.add(R.id.health_selfcare_container, new YesNoFragment(), "tag_yes_no_fragment_menstruation");
        fragmentTransaction.add(R.id.health_selfcare_container, new YesNoFragment(), "tag_yes_no_fragment_hygeine");

        fragmentTransaction.add(R.id.health_selfcare_container, new MultiSelectFragment(), "tag_selector_fragment_caffeine");
        fragmentTransaction.add(R.id.health_selfcare_container, new MultiSelectFragment(), "tag_selector_fragment_alcohol");

        fragmentTransaction.add(R.id.mental_stimulation_container, new YesNoFragment(), "tag_yes_no_fragment_family");
        fragmentTransaction.add(R.id.mental_stimulation_container, new YesNoFragment(), "tag_yes_no_fragment_mindfulness");
        fragmentTransaction.add(R.id.mental_stimulation_container, new YesNoFragment(), "tag_yes_no_fragment_therapy");
        fragmentTransaction.add(R.id.mental_stimulation_container, new YesNoFragment(), "tag_yes_no_fragment_chores");
        fragmentTransaction.add(R.id.mental_stimulation_container, new MultiSelectFragment(), "tag_selector_fragment_news");
        fragmentTransaction.add(R.id.mental_stimulation_container, new MultiSelectFragment(), "tag_selector_fragment_socialmedia");

        fragmentTransaction.add(R.id.lower_journal_fragment_container, new CustomSymptomsFragment());
        fragmentTransaction.add(R.id.lower_journal_fragment_container, new MedicationsFragment());
        fragmentTransaction.add(R.id.lower_journal_fragment_container, new TodaysNoteFragment());
        fragmentTransaction.add(R.id.lower_journal_fragment_container, new TimestampedNotesFragment());


        // The Samsung Health section is added only when SHOW_SAMSUNG_HEALTH is true; it defaults
        // to false. Its reference is kept so checkHealthTrackerPreferences can remove it later.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (prefs.getBoolean(PreferencesUtil.SHOW_SAMSUNG_HEALTH, false)) {
            mSamsungHealthFrag = SamsungHealthFragment.newInstance();
            fragmentTransaction.add(R.id.journal_fragment_container, mSamsungHealthFrag, "samsungHealth");
            // setFocus is reached only from here, so the scroll to the bottom can happen only when
            // the Samsung Health section is being added.
            setFocus();
        }

        fragmentTransaction.commit();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Scroll down to the Samsung Health input section so that the user's eye is brought down
     */
    private void setFocus() {
        // The samsung_health_focus flag is used once: a true value causes one scroll, and the flag
        // is then always reset to false, whether or not it was set.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (prefs.getBoolean("samsung_health_focus", false)) {
            final ScrollView scrollView = view.findViewById(R.id.journal_fragment_scrollView);
            // post defers fullScroll to a later pass of the main thread, so it runs after the
            // pending layout work instead of against an unmeasured scroll view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("samsung_health_focus", false);
        // apply updates the in-memory value to false at once and writes to disk in the background.
        edit.apply();
    }

    /**
     * Remove the SamsungHealthFragment if the health tracker preference is turned off
     */
    private void checkHealthTrackerPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Acts only when the preference is off and a Samsung Health fragment was added by this
        // instance. mSamsungHealthFrag is not cleared after removal.
        if (!prefs.getBoolean(PreferencesUtil.SHOW_SAMSUNG_HEALTH, false) && mSamsungHealthFrag != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mSamsungHealthFrag);
            transaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * A ParseException from the presenter is reported in a long toast instead of propagating out
     * of the click handler.
     */
    @OnClick(R.id.date_prev)
    void prevDateClicked() {
        try {
            presenter.prevDateClicked();
        } catch (ParseException e) {
            Toast.makeText(getContext(), "Misformatted data.  Can not display previous day.",
                    Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.date_next)
    void nextDateClicked() {
        presenter.nextDateClicked();
    }

    /**
     * The cast requires this fragment to be a child of MainNavFragment. The journal switch goes
     * through the parent's presenter, not straight to its view.
     */
    @Override
    public void activate() {
        MainNavFragment mainNavFragment = (MainNavFragment) getParentFragment();
        mainNavFragment.getPresenter().displayJournalScreen();
    }

    @Override
    public void activateGraph() {
        // Switches the parent's pager directly to the graph page at index 2.
        MainNavFragment mainNavFragment = (MainNavFragment) getParentFragment();
        mainNavFragment.displayGraphScreen();
    }

    /**
     * Dark theme uses ic_chevron_right_disabled and light theme uses the _dark variant. The date
     * text turns colorSevereInverse or colorPrimaryDark, marking that no later date is available.
     */
    @Override
    public void disableNextDateButton() {
        boolean darkTheme = PreferencesUtil.getDarkTheme(getActivity());
        int iconId = darkTheme ? R.drawable.ic_chevron_right_disabled : R.drawable.ic_chevron_right_disabled_dark;
        mBtnDateNext.setImageResource(iconId);
        mBtnDateNext.setEnabled(false);
        if (darkTheme) {
            mDateIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSevereInverse));
        } else {
            mDateIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }

    }

    @Override
    public void enableNextDateButton() {
        boolean darkTheme = PreferencesUtil.getDarkTheme(getActivity());
        int iconId = darkTheme ? R.drawable.ic_chevron_right : R.drawable.ic_chevron_right_dark;
        mBtnDateNext.setImageResource(iconId);
        mBtnDateNext.setEnabled(true);
        mDateIndicator.setTextColor(R.attr.colorText);
        if (darkTheme) {
            mDateIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextInverse));
        } else {
            mDateIndicator.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
        }
    }

    @Override
    public void setDateIndicatorText(String date) {
        mDateIndicator.setText(date);
    }

    /**
     * Set only in initSubviews when the Samsung Health preference is on, and read by
     * checkHealthTrackerPreferences. It stays null if the section was never added, and it is left
     * unchanged when initSubviews returns early for restored children.
     */
    private Fragment mSamsungHealthFrag;
}
