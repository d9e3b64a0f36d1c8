/*
 * Coordinates the journal screen's date row and the selector, number and list presenters below it.
 * init must run before getInstance, and before any child presenter is built, because those
 * constructors call getInstance and register themselves. Calling init again starts an empty
 * registry. Each date navigation method asks the service to move the current entry, shows that
 * entry's date in the indicator, and sets the next-date button from whether future dates exist. It
 * then calls refreshControls so every registered presenter redraws. ParseExceptions raised inside
 * the try blocks are logged under the EMOODS tag and not rethrown.
 */
package com.garneza.wellness.presenters;

import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.garneza.wellness.services.JournalFragmentService;
import com.garneza.wellness.views.JournalFragmentView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Responds to controls in the restricted bottom portion of Today's screen
 * (from date row to end)
 */
public class JournalFragmentPresenter {

    /**
     * Every date-row update goes to this journal view; createView binds its fields.
     */
    private JournalFragmentView view;
    private JournalFragmentService service;
    /**
     * Registered presenters keyed by fully qualified class name, read by the typed getters below.
     * A second presenter of the same class replaces the earlier entry here, and unregistering
     * leaves the entry in place.
     */
    private Map<String, RefreshablePresenter> keyedFragmentPresenters;
    /**
     * Registered presenters in registration order; refreshControls walks this list, not the map.
     */
    private List<RefreshablePresenter> fragmentPresenters;

    /**
     * Set only by init; until then getInstance throws.
     */
    private static JournalFragmentPresenter instance = null;

    /**
     * Shared formatter for the date indicator: abbreviated weekday, abbreviated month and unpadded
     * day of month, in the default locale.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");

    private JournalFragmentPresenter(JournalFragmentView view, JournalFragmentService service) {
        this.view = view;
        this.service = service;

        keyedFragmentPresenters = new HashMap<>();
        fragmentPresenters = new ArrayList<>();
    }

    /**
     * Each call builds a fresh presenter, which drops every presenter registered with the previous
     * instance.
     */
    public static void init(JournalFragmentView view, JournalFragmentService service) {
        instance = new JournalFragmentPresenter(view, service);
    }

    /**
     * Throws rather than creating an instance, because only init receives the view and service a
     * presenter needs.
     */
    public static JournalFragmentPresenter getInstance() {
        if (instance == null) {
            throw new NullPointerException("JournalFragmentPresenter has not been initialized " +
                    "properly.  Call JournalFragmentPresenter.init()");
        }
        return instance;
    }

    // Controls

    public void prevDateClicked() throws ParseException {
        // This call sits outside the try, so a ParseException from it reaches the caller through
        // the throws clause instead of being logged.
        service.prevDate();
        try {
            view.setDateIndicatorText(formatDate(JournalFragmentService.getCurrentEntry().getDate()));
            view.enableNextDateButton(); // heading towards today
            refreshControls();
        } catch (ParseException pe) {
            Log.e("EMOODS", "Parse exception in " +
                    "JournalFragmentPresenter.prevDateClicked", pe);
        }
    }

    public void nextDateClicked() {
        try {
            // The indicator text changes only when the service actually advanced. The button state
            // and the controls are refreshed either way.
            if (service.nextDateIfNotFuture()) {
                view.setDateIndicatorText(formatDate(JournalFragmentService.getCurrentEntry().getDate()));
            }
            // Checked after the move, so stepping onto the last reachable date disables the button
            // at once.
            if (!service.futureDatesAvailable()) {
                view.disableNextDateButton();
            }
            refreshControls();
        } catch (ParseException pe) {
            Log.e("EMOODS", "Parse exception in " +
                    "JournalFragmentPresenter.nextDateClicked", pe);
        }
    }

    /**
     * No action if no future dates available. Called when view
     * activated from Journal, and could have navigated here from Calendar
     * and already in future dates.
     */
    public void enableNextDateIfFutureDates() {
        try {
            if (service.futureDatesAvailable()) {
                view.enableNextDateButton();
            }
        } catch (ParseException pe) {
            Log.e("EMOODS", "Parse exception in " +
                    "JournalFragmentPresenter.enableNextDateIfFutureDates", pe);
        }
    }

    /**
     * Helps deal with day rolling over while this view shown for any interesting
     * length of time, and next day displayed isn't today.
     */
    public void goToTodayIfRollover() {
        try {
            // Both conditions must hold: future dates are available and the service reports no
            // today entry. Only then does the service move to today, with the next button disabled
            // and the controls redrawn.
            if (service.futureDatesAvailable() &&
                    JournalFragmentService.getTodayEntry() == null) {
                service.goToToday();
                view.setDateIndicatorText(formatDate(JournalFragmentService.getCurrentEntry().getDate()));
                view.disableNextDateButton();
                refreshControls();
            }
        } catch (ParseException pe) {
            Log.e("EMOODS", "Parse exception in " +
                    "JournalFragmentPresenter.goToMostRecentDate", pe);
        }
    }

    public void graphActivated() {
        view.activateGraph();
    }

    public void journalActivatedFromCalendar(Date day) {
        // The service date is set before the view activates, so the indicator and the refreshed
        // controls read the chosen day.
        service.setDate(day);
        view.activate();
        try {
            view.setDateIndicatorText(formatDate(JournalFragmentService.getCurrentEntry().getDate()));
            // Both branches are needed because the picked day may be earlier or later, and the
            // button may still hold the state left by the previous date.
            if (!service.futureDatesAvailable()) {
                view.disableNextDateButton();
            } else {
                view.enableNextDateButton();
            }
            refreshControls();
        } catch (ParseException pe) {
            Log.e("EMOODS", "Parse exception in " +
                    "JournalFragmentPresenter.journalActivatedFromCalendar", pe);
        }
    }

    /**
     * Binds the view fields, shows the current date and refreshes
     * the registered controls.
     */
    public void createView(View view) {
        // ButterKnife fills this.view's annotated fields from the inflated root; this must happen
        // before any setter below touches them.
        ButterKnife.bind(this.view, view);

        try {
            this.view.setDateIndicatorText(formatDate(JournalFragmentService.getCurrentEntry().getDate()));

            // The button always starts disabled here; enableNextDateIfFutureDates is the call that
            // can turn it back on.
            this.view.disableNextDateButton();

            refreshControls();
        } catch (ParseException pe) {
            Log.e("EMOODS", "Parse exception in " +
                    "JournalFragmentPresenter.createView", pe);
        }
    }

    public void registerFragmentPresenter(RefreshablePresenter presenter) {
        // Example: a MedicationsFragmentPresenter registers under
        // com.garneza.wellness.presenters.MedicationsFragmentPresenter, the exact key its getter
        // looks up.
        keyedFragmentPresenters.put(presenter.getClass().getName(), presenter);
        fragmentPresenters.add(presenter);
    }

    public MedicationsFragmentPresenter getMedicationsFragmentPresenter() {
        // Returns null when no presenter of this class has registered. The cast matches because
        // each entry is keyed by its own class name.
        return (MedicationsFragmentPresenter) keyedFragmentPresenters.get("com.garneza.wellness.presenters.MedicationsFragmentPresenter");
    }

    public CustomSymptomsFragmentPresenter getCustomSymptomsFragmentPresenter() {
        return (CustomSymptomsFragmentPresenter) keyedFragmentPresenters.get("com.garneza.wellness.presenters.CustomSymptomsFragmentPresenter");
    }

    public TodaysNoteFragmentPresenter getTodaysNoteFragmentPresenter() {
        return (TodaysNoteFragmentPresenter) keyedFragmentPresenters.get("com.garneza.wellness.presenters.TodaysNoteFragmentPresenter");
    }

    public TimestampedNotesFragmentPresenter getTimestampedNotesFragmentPresenter() {
        return (TimestampedNotesFragmentPresenter) keyedFragmentPresenters.get("com.garneza.wellness.presenters.TimestampedNotesFragmentPresenter");
    }

    /**
     * Drops a presenter whose fragment's view is gone, so refreshControls no longer reaches it.
     */
    public void unregisterFragmentPresenter(RefreshablePresenter presenter) {
        // Only the list entry is removed, so the matching typed getter still returns this
        // presenter.
        fragmentPresenters.remove(presenter);
    }

    public void refreshControls() {
        // Runs in registration order. A refreshView that registers or unregisters a presenter
        // during this loop makes the ArrayList iterator throw ConcurrentModificationException.
        for (RefreshablePresenter presenter: fragmentPresenters) {
            presenter.refreshView();
        }
    }

    private String formatDate(Date date) {
        return dateFormat.format(date);
    }
}
