/*
 * Hosts the app's main tabbed screen. onCreate builds the presenter and an ordered list of NavItem
 * entries, each holding a title, an icon and a page fragment. onViewCreated hands that list to a
 * ViewPager through the inner adapter, links the TabLayout and gives every tab an icon-above-title
 * view. Child pages navigate back through getPresenter and the display methods, which select pages
 * by fixed index. mTabs must be filled before onViewCreated, since the adapter and setupTabIcons
 * both read it.
 */
package com.garneza.wellness.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.presenters.MainNavFragmentPresenter;
import com.garneza.wellness.services.MainNavFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.MainNavFragmentView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainNavFragment extends Fragment implements MainNavFragmentView {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tabs)
    TabLayout mSlidingTabLayout;

    MainNavFragmentPresenter presenter;

    private Unbinder unbinder;

    /**
     * The list order is the page order, and the fixed indices in the display methods depend on it.
     */
    private List<NavItem> mTabs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so the presenter survives view recreation, unlike the
        // bound views.
        presenter = new MainNavFragmentPresenter(this,
                new MainNavFragmentService());

        // Note that we want to add the child tabs in this order
        mTabs.add(new NavItem(getString(R.string.nav_log_moods),
                R.drawable.ic_content_paste,
                new JournalFragment()));
        mTabs.add(new NavItem(getString(R.string.nav_calendar),
                R.drawable.ic_event,
                new CalendarFragment()));
        mTabs.add(new NavItem(getString(R.string.nav_graph),
                R.drawable.ic_equalizer,
                new GraphFragment()));
        // The support tab is included only for users who are not lifetime patrons. Without it,
        // Resources moves from index 4 to 3, which is the index displayUpgradeScreen selects.
        if (!PreferencesUtil.isLifetimePatron(getContext())) {
            mTabs.add(new NavItem(getString(R.string.nav_support),
                    R.drawable.ic_favorite,
                    new SupportFragment()));
        }
        mTabs.add(new NavItem(getString(R.string.nav_resources),
                R.drawable.ic_explore,
                new ResourcesFragment()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_main_nav, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment manager nests the page fragments under this fragment.
        mViewPager.setAdapter(new MainNavFragmentPagerAdapter(getChildFragmentManager(), getContext()));
        // setupWithViewPager creates one tab per adapter page. The tab count therefore equals
        // mTabs.size(), which setupTabIcons relies on when calling getTabAt(i).
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        setupTabIcons();
    }

    /**
     * Gives each tab a custom view that shows its icon above its title.
     */
    private void setupTabIcons() {
        int i = 0;
        for(NavItem tab : mTabs) {
            // The root of custom_tab must be a TextView, or this cast fails.
            TextView iconTextView = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            iconTextView.setText(tab.getTitle());
            // Putting the drawable in the top slot places the icon above the title.
            iconTextView.setCompoundDrawablesWithIntrinsicBounds(0, tab.getIconDrawableId(), 0, 0);
            mSlidingTabLayout.getTabAt(i).setCustomView(iconTextView);
            i += 1;
        }
    }

    @Override
    public MainNavFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void displayUpgradeScreen() {
        // Pages by index: 0 journal, 1 calendar, 2 graph, 3 support when that tab is present.
        mViewPager.setCurrentItem(3);
    }

    @Override
    public void displayGraphScreen() {
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void displayJournalScreen() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    public int getActiveScreenId() {
        // Returns the page index, using the same numbering as the display methods.
        return mViewPager.getCurrentItem();
    }

    /**
     * Serves the NavItem fragments created in onCreate. FragmentPagerAdapter calls getItem only
     * when the manager holds no fragment for that position yet.
     */
    class MainNavFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context context;

        MainNavFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

    /**
     * Each item writes its title into its fragment's arguments under KEY_TITLE, so the page
     * fragment can read its own title. setArguments runs once, on the fragment passed in.
     */
    static class NavItem {

        public static final String KEY_TITLE = "title";

        private final CharSequence mTitle;
        private final int mIconDrawableId;
        private final Fragment mFragment;

        NavItem(CharSequence title, int iconDrawableId, Fragment fragment) {
            mTitle = title;
            mIconDrawableId = iconDrawableId;
            mFragment = fragment;
            Bundle args = new Bundle();
            args.putCharSequence(KEY_TITLE, title);
            mFragment.setArguments(args);
        }

        Fragment getFragment() {
            return mFragment;
        }

        CharSequence getTitle() {
            return mTitle;
        }

        int getIconDrawableId() {
            return mIconDrawableId;
        }

    }

}
