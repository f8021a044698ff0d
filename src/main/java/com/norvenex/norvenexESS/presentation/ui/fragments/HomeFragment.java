package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.HomePresenter;
import com.norvenex.norvenexESS.presentation.ui.HomeView;

/**
 * Home screen under every module screen: three tabs (Focus, Recent activities, Calendar) that
 * switch the section shown below them. Each section fragment is created the first time its tab is
 * chosen and then kept, hidden while another tab is shown; the recent activities reload whenever
 * their tab is chosen again.
 */
public class HomeFragment extends BaseFragment implements HomeView {

    private static final String TAG_FOCUS = "home_focus";
    private static final String TAG_RECENT_ACTIVITIES = "home_recent_activities";
    private static final String TAG_CALENDAR = "home_calendar";
    private static final String[] SECTION_TAGS = {TAG_FOCUS, TAG_RECENT_ACTIVITIES, TAG_CALENDAR};

    private HomePresenter presenter;
    private TextView focusTab;
    private TextView recentActivitiesTab;
    private TextView calendarTab;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public String onSetTitle() {
        return getString(R.string.home_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        focusTab = (TextView) view.findViewById(R.id.home_focus_tab);
        recentActivitiesTab = (TextView) view.findViewById(R.id.home_recent_activities_tab);
        calendarTab = (TextView) view.findViewById(R.id.home_calendar_tab);
        focusTab.setOnClickListener(clickListener);
        recentActivitiesTab.setOnClickListener(clickListener);
        calendarTab.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new HomePresenter(this);
        // Focus is the section shown first.
        presenter.focusTabClicked();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_focus_tab:
                    presenter.focusTabClicked();
                    break;
                case R.id.home_recent_activities_tab:
                    presenter.recentActivityTabClicked();
                    break;
                case R.id.home_calendar_tab:
                    presenter.calendarTabClicked();
                    break;
            }
        }
    };

    @Override
    public void showFocusView() {
        selectTab(focusTab);
        showSection(TAG_FOCUS);
    }

    @Override
    public void showRecentActivitiesView() {
        selectTab(recentActivitiesTab);
        Fragment section = showSection(TAG_RECENT_ACTIVITIES);
        // A section shown again keeps its old list, so it is asked to reload. A new one loads on
        // its own.
        if (section instanceof RecentActivitiesFragment && section.getView() != null) {
            ((RecentActivitiesFragment) section).onFragmentVisible();
        }
    }

    @Override
    public void showCalendarView() {
        selectTab(calendarTab);
        showSection(TAG_CALENDAR);
    }

    private void selectTab(TextView selectedTab) {
        for (TextView tab : new TextView[]{focusTab, recentActivitiesTab, calendarTab}) {
            boolean selected = tab == selectedTab;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Shows the section with this tag and hides the others. Returns the section when it already
     * existed, or null when it has just been created.
     */
    private Fragment showSection(String tag) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String sectionTag : SECTION_TAGS) {
            Fragment section = manager.findFragmentByTag(sectionTag);
            if (section != null && !sectionTag.equals(tag)) {
                transaction.hide(section);
            }
        }
        Fragment existing = manager.findFragmentByTag(tag);
        if (existing != null) {
            transaction.show(existing);
        } else {
            transaction.add(R.id.home_section_container, createSection(tag), tag);
        }
        transaction.commit();
        return existing;
    }

    private Fragment createSection(String tag) {
        switch (tag) {
            case TAG_RECENT_ACTIVITIES:
                return RecentActivitiesFragment.getInstance();
            case TAG_CALENDAR:
                return CalendarFragment.getInstance();
            default:
                return FocusFragment.getInstance();
        }
    }
}
