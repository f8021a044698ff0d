/*
 * Hosts four tab screens (daily attendance, COA, overtime and approver officer) as child fragments
 * stacked in one container and shows one at a time. On a fresh view the children are added once,
 * each tagged with its canonical class name, and each show method later finds them by that tag. A
 * tab click highlights the clicked tab and reports it to TimeAttendenceTabPresenter, while each
 * show method shows one child and hides the other three in a single transaction. An add-COA
 * options menu is visible only while the COA tab is selected, and it opens a remarks screen backed
 * by a new COAPresenter.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.presentation.presenters.COAPresenter;
import com.norvenex.norvenexESS.presentation.presenters.TimeAttendenceTabPresenter;
import com.norvenex.norvenexESS.presentation.ui.COAView;
import com.norvenex.norvenexESS.presentation.ui.TimeAttendenceTabView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

public class TimeAttendenceTabFragment extends BaseFragment implements COAView, TimeAttendenceTabView {
    private String title;
    /**
     * Tracks the highlighted tab; it starts as the daily attendance tab and decides whether the
     * options menu is kept.
     */
    private View mSelectedTab;
    private COAFragment coaFragment;
    private ApproverOfficerFragment approverOfficerFragment;
    private OTFragment oTFragment;
    private TimeAttendanceDailyFragment dialyAttendanceFragment;

    private TextView coaTab, dialyAttendanceTab, approverOfficerTab, overtimeTab;
    /**
     * Clears the old highlight first so only one tab looks selected; if the clicked view's id
     * matches no case, mSelectedTab is unchanged and the old tab is highlighted again.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSelectedTab != null) {
                mSelectedTab.setSelected(false);
            }
            switch (view.getId()) {
                case R.id.tab_daily_attendance:

                    mSelectedTab = dialyAttendanceTab;
                    attendenceTabPresenter.dailyAttendanceTabClicked();
                    setMenuVisibility(false);

                    break;
                case R.id.tab_approver_officer:

                    mSelectedTab = approverOfficerTab;
                    attendenceTabPresenter.approverOfficerTabClicked();
                    setMenuVisibility(false);

                    break;
                case R.id.tab_overtime:

                    mSelectedTab = overtimeTab;
                    attendenceTabPresenter.overtimeTabClicked();
                    setMenuVisibility(false);
                    break;
                case R.id.tab_coa:
                    mSelectedTab = coaTab;
                    attendenceTabPresenter.coaTabClicked();
                    // Only the COA tab turns the options menu on; the other three cases hide it
                    // with setMenuVisibility(false).
                    setHasOptionsMenu(true);
                    setMenuVisibility(true);

                    break;

            }

            mSelectedTab.setSelected(true);
        }
    };

    private MenuItem item;

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Sets the global flag that onOptionsItemSelected checks back to true each time view state
        // is restored.
        AndroidApplication.clickable=true;
    }

    /**
     * Stores the title that onSetTitle returns; an instance made with the empty constructor keeps
     * a null title.
     */
    public TimeAttendenceTabFragment(String title) {
        this.title = title;
    }

    public TimeAttendenceTabFragment() {
        //Required Empty Constructor
    }

    public static BaseFragment getInstance(String title) {

        return new TimeAttendenceTabFragment(title);
    }

    @Override
    public String onSetTitle() {

        return title;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_new_coa, menu);
        // The menu is inflated every time, but the fragment keeps reporting an options menu only
        // while the COA tab is selected.
        if (mSelectedTab != coaTab) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);

        }

        super.onCreateOptionsMenu(menu, inflater);
    }
    private TimeAttendenceTabPresenter attendenceTabPresenter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item starts a COA request, and only while the global clickable flag is set.
        if (AndroidApplication.clickable) {
            newCOARequest();
        }

        return super.onOptionsItemSelected(item);
    }
    COAPresenter coaPresenter;
    public void newCOARequest() {

        // Builds a new presenter for each request, with this fragment as its COAView, and hands it
        // to the remarks screen, which is created with true as its first argument.
        coaPresenter=new COAPresenter(this);
        ((BaseActivity) getViewContext()).addFragment(R.id.fragment_container, TimeRegularizationRemarksFragment.newInstance(true,coaPresenter));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_time_attendence_tab, null);

        initViews(rootView);

        attendenceTabPresenter=new TimeAttendenceTabPresenter(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Children are added in onViewCreated, once the tab container exists in the inflated
        // layout. A restored fragment gets its children back from the child fragment manager.
        if (savedInstanceState == null) {
            addTabFragments();
        }
    }

    private void initViews(View view) {

        // Daily attendance starts out highlighted without going through the click listener, so the
        // presenter is not told about this first tab.
        dialyAttendanceTab = (TextView) view.findViewById(R.id.tab_daily_attendance);
        dialyAttendanceTab.setOnClickListener(mClickListener);
        dialyAttendanceTab.setSelected(true);
        mSelectedTab = dialyAttendanceTab;

        coaTab = (TextView) view.findViewById(R.id.tab_coa);
        coaTab.setOnClickListener(mClickListener);

        overtimeTab = (TextView) view.findViewById(R.id.tab_overtime);
        overtimeTab.setOnClickListener(mClickListener);

        approverOfficerTab = (TextView) view.findViewById(R.id.tab_approver_officer);
        approverOfficerTab.setOnClickListener(mClickListener);

    }


    private void addTabFragments() {
        // Commits each child in its own transaction under its canonical class name tag, and daily
        // attendance is added last. The show methods depend on exactly these four tags. Nothing is
        // hidden here, so all four children stay visible until a show method runs.
        FragmentManager fm = getChildFragmentManager();

        oTFragment = OTFragment.getInstance();

        fm.beginTransaction().add(R.id.tab_fragment_container, oTFragment, OTFragment.class.getCanonicalName()).commit();

        approverOfficerFragment = ApproverOfficerFragment.getInstance();

        fm.beginTransaction().add(R.id.tab_fragment_container, approverOfficerFragment,ApproverOfficerFragment.class.getCanonicalName()).commit();

        coaFragment = COAFragment.getInstance();
        fm.beginTransaction().add(R.id.tab_fragment_container, coaFragment,COAFragment.class.getCanonicalName()).commit();


        dialyAttendanceFragment = TimeAttendanceDailyFragment.getInstance();

        fm.beginTransaction().add(R.id.tab_fragment_container, dialyAttendanceFragment,TimeAttendanceDailyFragment.class.getCanonicalName()).commit();
    }

    /**
     * This and the next three TimeAttendenceTabView or COAView callbacks are left empty in this
     * fragment.
     */
    @Override
    public void showMonth(String month) {

    }

    @Override
    public void showAttendanceData(TimeAttendenceDailyEntity attendence) {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void showDailyAttendanceView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Finds each child by tag rather than through the fields, so the lookup also works on
        // children the child fragment manager restored.
        transaction.hide(getChildFragmentManager().findFragmentByTag(COAFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(OTFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(ApproverOfficerFragment.class.getCanonicalName()));

        transaction.show(getChildFragmentManager().findFragmentByTag(TimeAttendanceDailyFragment.class.getCanonicalName())).commit();


    }

    @Override
    public void showCOAView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.hide(getChildFragmentManager().findFragmentByTag(OTFragment.class.getCanonicalName()));
        transaction.show(getChildFragmentManager().findFragmentByTag(COAFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(ApproverOfficerFragment.class.getCanonicalName()));

        transaction.hide(getChildFragmentManager().findFragmentByTag(TimeAttendanceDailyFragment.class.getCanonicalName())).commit();

        ((COAFragment) getChildFragmentManager().findFragmentByTag(COAFragment.class.getCanonicalName())).getCOAData();
    }

    @Override
    public void showOvertimeView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.show(getChildFragmentManager().findFragmentByTag(OTFragment.class.getCanonicalName()));

        transaction.hide(getChildFragmentManager().findFragmentByTag(COAFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(ApproverOfficerFragment.class.getCanonicalName()));

        transaction.hide(getChildFragmentManager().findFragmentByTag(TimeAttendanceDailyFragment.class.getCanonicalName())).commit();


        ((OTFragment) getChildFragmentManager().findFragmentByTag(OTFragment.class.getCanonicalName())).getOTData();
    }

    @Override
    public void showApprovaerOfficerView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.show(getChildFragmentManager().findFragmentByTag(ApproverOfficerFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(OTFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(COAFragment.class.getCanonicalName()));

        transaction.hide(getChildFragmentManager().findFragmentByTag(TimeAttendanceDailyFragment.class.getCanonicalName())).commit();
        // Calls the approver child's onResume directly to make it refresh, because showing a
        // hidden fragment does not resume it.
        getChildFragmentManager().findFragmentByTag(ApproverOfficerFragment.class.getCanonicalName()).onResume();

    }


    @Override
    public boolean hasBackButton() {
        return true;
    }
}
