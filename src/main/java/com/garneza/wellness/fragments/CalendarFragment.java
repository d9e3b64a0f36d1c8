package com.garneza.wellness.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.fragments.caldroid.CaldroidCustomFragment;
import com.garneza.wellness.fragments.caldroid.CalendarCaldroidListener;
import com.garneza.wellness.presenters.CalendarFragmentPresenter;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.services.CalendarFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.CalendarFragmentView;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * CalendarFragment displays calendar icons for individual days that
 * contain the icon for the emotion expressed for that day.
 */
public class CalendarFragment extends Fragment implements CalendarFragmentView {

  /**
   * Bound in onCreateView and released in onDestroyView, so each bind is paired with exactly one
   * unbind.
   */
  private Unbinder unbinder;        // Unbinder for butterKnife
  CalendarFragmentPresenter presenter;  // CalendarFragmentPresenter instance
  CaldroidFragment caldroidFragment;    // CaldroidFragment instance instantiated with getCaldroidFragment()

  /**
   * The same Calendar object is handed to CalendarCaldroidListener, so changing it in place also
   * changes what the listener sees.
   */
  private Calendar startCal; // Day the calendar was last set up for

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_calendar, container, false);

    presenter = new CalendarFragmentPresenter(this, new CalendarFragmentService());
    unbinder = ButterKnife.bind(this, view);
    // Also resets startCal to the current moment, so startCal and caldroidFragment are always
    // non-null together after the first onCreateView.
    caldroidFragment = getCaldroidFragment();
    FragmentTransaction t = getChildFragmentManager().beginTransaction();
    // replace, not add, so a recreated view puts a single calendar into R.id.cal rather than
    // stacking a new one on an old one.
    t.replace(R.id.cal, caldroidFragment);                  // place the CaldroidFragment into the calendar container
    t.commit();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Passes true because nothing else redraws the calendar on resume.
    refreshCalendarIfFutureDate(true);
  }


  @OnClick(R.id.info_launcher)
  public void clickInfoLauncher() {
    (new FragmentUtil(getChildFragmentManager())).showInformationDialogFragment(1);
  }

  @OnClick(R.id.graph_launcher)
  public void clickGraphLauncher() {
    JournalFragmentPresenter.getInstance().graphActivated();
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);
    // The hint can arrive before onCreateView has built caldroidFragment; in that case there is
    // nothing to update yet.
    if (visible && caldroidFragment != null) {
      // Re-fires the listener for the month already on screen so its cells are re-rendered when
      // the page becomes visible.
      caldroidFragment.getCaldroidListener().onChangeMonth(caldroidFragment.getMonth(), caldroidFragment.getYear());
      // Passes false because refreshView runs on the next line anyway, which avoids a second
      // redraw.
      refreshCalendarIfFutureDate(false);
      caldroidFragment.refreshView();
    }
  }

  /*
   * If the stored start calendar is earlier than the current day, then we need to update the
   * caldroid fragment to reveal the current day.
   *
   * @param refreshView whether to refresh the caldroid view after moving to the current day
   */
  private void refreshCalendarIfFutureDate(boolean refreshView) {
    final Calendar now = Calendar.getInstance();
    // The year test covers a change of year: a start on day 365 of one year and now on day 1 of
    // the next fails the day test but passes the year test.
    if (startCal != null && (startCal.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR) || startCal.get(Calendar.YEAR) < now.get(Calendar.YEAR))) {
      // caldroidFragment is non-null here, because startCal is only set in getCaldroidFragment,
      // where the fragment is also created.
      caldroidFragment.moveToDate(now.getTime());
      // The following resets the maximum date for which a user can navigate.
      caldroidFragment.setMaxDate(now.getTime());
      // Moving startCal to today stops this from running again until the day changes, and the
      // listener sees the new day.
      startCal.setTime(now.getTime());
      if (refreshView) {
        caldroidFragment.refreshView();
      }
    }
  }

  /**
   * This custom method is used to set up the CaldroidFragment and apply a listener
   * to render the cell color and set the icon image.
   * @return the configured CaldroidCustomFragment used in onCreateView()
   */
  private CaldroidCustomFragment getCaldroidFragment() {

    // Must be set before the listener is built at the end of this method, since the listener keeps
    // this exact instance.
    startCal = Calendar.getInstance();
    final Date now = startCal.getTime();

    final CaldroidCustomFragment retFragment = new CaldroidCustomFragment();
    // Setup arguments
    final Bundle args = new Bundle();
    final Calendar cal = Calendar.getInstance();
    // Calendar.MONTH is zero-based (January is 0). Adding 1 gives the 1..12 month that Caldroid
    // arguments use; for example, 2 becomes 3.
    args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);    // bundle has the Calendar month
    args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));          // bundle has the Calendar Year

    args.putBoolean(CaldroidFragment.ENABLE_SWIPE, false);

    // Choose the theme dark or default
    if (PreferencesUtil.getDarkTheme(getActivity())) {
      args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidCustomDark);
    } else {
      args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefault);
    }
    retFragment.setArguments(args);

    // Days after today cannot be selected. refreshCalendarIfFutureDate moves this limit forward
    // once the day changes.
    retFragment.setMaxDate(now);    // set the CaldroidFragment maximum selectable date as today
    retFragment.setCaldroidListener(new CalendarCaldroidListener(retFragment, startCal, getContext()));

    return retFragment;
  }
}
