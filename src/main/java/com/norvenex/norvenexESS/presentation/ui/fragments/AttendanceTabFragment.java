/*
 * Shows one of three attendance screens inside a single container below a row of three tab labels.
 * The three child fragments are added once, each tagged with its class name. A tab click marks
 * that label selected and goes to AttendanceTabPresenter, which calls back one of the show methods
 * here. Each show method hides or shows the children it finds by those tags, all in one
 * transaction. The presenter is created in onCreateView, before any click can reach it.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.AttendanceTabPresenter;
import com.norvenex.norvenexESS.presentation.ui.AttendanceTabView;

public class AttendanceTabFragment extends BaseFragment implements AttendanceTabView {

    /**
     * Null when the system re-creates the fragment through the no-argument constructor; onSetTitle
     * then falls back to the copy kept in the arguments.
     */
    private final String title;

    private TextView regularizationTab;
    private TextView dialyAttendanceTab;
    private TextView approverOfficerTab;

    /**
     * The label currently marked selected. The click listener clears it before marking the new
     * one, so only one label is selected at a time.
     */
    private View mSelectedTab;

    private RegularizationFragment regularizationFragment;
    private DailyAttendanceFragment dialyAttendanceFragment;
    private AttendanceApproverOfficerFragment approverOfficerFragment;

    private AttendanceTabPresenter attendanceTabPresenter;


    public AttendanceTabFragment(){
        this.title = null;
    }

    /**
     * Stores the title both in the field and in the arguments under "title", because only the
     * arguments survive a re-creation that uses the no-argument constructor.
     */
    public AttendanceTabFragment(String title){
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    public static BaseFragment getInstance(String title){
       return new AttendanceTabFragment(title);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return argument(this.title, "title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_attendance_tab, null);
        initViews(root);
        attendanceTabPresenter = new AttendanceTabPresenter(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, because the children are added into tab_fragment_container,
        // which exists only once the layout has been inflated. A restored fragment gets its
        // children back from the child fragment manager.
        if (savedInstanceState == null) {
            addTabFragments();
        }
    }

    /**
     * The daily attendance label starts selected without any presenter call, so no show method
     * runs at this point.
     */
    private void initViews(View rootView){
        dialyAttendanceTab = (TextView) rootView.findViewById(R.id.tab_daily_attendance);
        dialyAttendanceTab.setOnClickListener(mClickListener);
        dialyAttendanceTab.setSelected(true);
        mSelectedTab = dialyAttendanceTab;

        regularizationTab = (TextView) rootView.findViewById(R.id.tab_regularization);
        regularizationTab.setOnClickListener(mClickListener);

        approverOfficerTab = (TextView) rootView.findViewById(R.id.tab_approver_officer);
        approverOfficerTab.setOnClickListener(mClickListener);

    }

    /**
     * This is a field initializer, so the listener exists before initViews hands it to the labels.
     * An id outside the three cases leaves mSelectedTab unchanged, and the last line of onClick
     * selects that same label again.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           if(mSelectedTab !=null)
                mSelectedTab.setSelected(false);
            switch (v.getId()){
                case R.id.tab_daily_attendance:
                    mSelectedTab = dialyAttendanceTab;
                    attendanceTabPresenter.dailyAttendanceTabClicked();
                    break;
                case R.id.tab_regularization:
                    mSelectedTab = regularizationTab;
                    attendanceTabPresenter.regularizationTabClicked();
                    break;
                case  R.id.tab_approver_officer:
                    mSelectedTab = approverOfficerTab;
                    attendanceTabPresenter.approverOfficerTabClicked();
                    break;
            }
            mSelectedTab.setSelected(true);
        }
    };

    /**
     * Each child goes into the same container in its own committed transaction, in the order
     * approver officer, regularization, daily attendance. None of the three is hidden here. The
     * tags are the canonical class names that the show methods look up, so a tag changed here must
     * be changed there too.
     */
    private void addTabFragments(){
        FragmentManager fragmentManager = getChildFragmentManager();
        // Load Approver Officer fragment
        approverOfficerFragment = AttendanceApproverOfficerFragment.getInstance();
        fragmentManager.beginTransaction().add(R.id.tab_fragment_container, approverOfficerFragment,
                AttendanceApproverOfficerFragment.class.getCanonicalName()).commit();

        // Load Regularization fragment
        regularizationFragment = RegularizationFragment.getInstance();
        fragmentManager.beginTransaction().add(R.id.tab_fragment_container, regularizationFragment,
                RegularizationFragment.class.getCanonicalName()).commit();

        // Load Daily attendance fragment
        dialyAttendanceFragment = DailyAttendanceFragment.getInstance();
        fragmentManager.beginTransaction().add(R.id.tab_fragment_container, dialyAttendanceFragment,
                DailyAttendanceFragment.class.getCanonicalName()).commit();

    }

    /**
     * Hides the other two children and shows daily attendance. All three calls are queued on one
     * transaction and committed together, so the switch applies as a single step.
     */
    @Override
    public void showDailyAttendanceView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(getChildFragmentManager().findFragmentByTag(RegularizationFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(AttendanceApproverOfficerFragment.class.getCanonicalName()));
        transaction.show(getChildFragmentManager().findFragmentByTag(DailyAttendanceFragment.class.getCanonicalName())).commit();
    }

    @Override
    public void showRegularizationView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(getChildFragmentManager().findFragmentByTag(RegularizationFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(AttendanceApproverOfficerFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(DailyAttendanceFragment.class.getCanonicalName())).commit();
    }

    /**
     * Hides all three children, leaving the container with no visible child.
     */
    @Override
    public void showOvertimeView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(getChildFragmentManager().findFragmentByTag(RegularizationFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(AttendanceApproverOfficerFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(DailyAttendanceFragment.class.getCanonicalName())).commit();
    }

    /**
     * Works like the other show methods, with the approver officer child as the only one shown.
     */
    @Override
    public void showApprovaerOfficerView() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(getChildFragmentManager().findFragmentByTag(AttendanceApproverOfficerFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(RegularizationFragment.class.getCanonicalName()));
        transaction.hide(getChildFragmentManager().findFragmentByTag(DailyAttendanceFragment.class.getCanonicalName())).commit();
    }
}
