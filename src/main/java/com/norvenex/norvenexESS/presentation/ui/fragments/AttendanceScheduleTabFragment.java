/*
 * Hosts attendance tabs and holds the roster fragment as a child inside tab_fragment_container.
 * The title is stored both in a field and in the arguments Bundle. A recreated instance, built
 * through the no-arg constructor, can still report its title from the arguments. A click on the
 * roster tab moves the selected highlight onto that tab and notifies the presenter. The child is
 * located by its tag in showRoasterView rather than through the field, which stays null after a
 * restore.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.presentation.presenters.AttendanceSchedulePresenter;
import com.norvenex.norvenexESS.presentation.ui.AttendanceScheduleView;

public class AttendanceScheduleTabFragment extends BaseFragment implements AttendanceScheduleView {

    /**
     * The field is null when the fragment is built through the no-arg constructor, so it cannot be
     * the only source of the title.
     */
    private final String title;

    private AttendanceRoasterFragment attendanceRoasterFragment;
    private TextView roasterTab, changeShiftTab;


    /**
     * Android re-creates fragments through a public no-arg constructor; in that case the title
     * survives only in the arguments.
     */
    public AttendanceScheduleTabFragment() {
        this.title = null;
    }

    /**
     * Writing the title into the arguments as well as the field lets it survive recreation of the
     * fragment.
     */
    public AttendanceScheduleTabFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    public static BaseFragment getInstance(String title) {
        return new AttendanceScheduleTabFragment(title);
    }

    @Override
    public String onSetTitle() {
        // Passes both the field and the "title" argument key to BaseFragment's argument helper, so
        // the title is still available when the field is null.
        return argument(title, "title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_roaster_tab, null);
        initViews(view);
        attendanceSchedulePresenter = new AttendanceSchedulePresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment is added here rather than in onCreateView, because
        // tab_fragment_container must already exist in this fragment's view. A restored fragment
        // gets its child back from the child fragment manager.
        if (savedInstanceState == null) {
            addTabFragments();
        }
    }

    /**
     * Clears the highlight on the current tab and then highlights the new one. For any id other
     * than tab_daily_attendance, mSelectedTab does not change, so the same tab is highlighted
     * again.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mSelectedTab != null) {
                mSelectedTab.setSelected(false);
            }
            if (v.getId() == R.id.tab_daily_attendance) {
                mSelectedTab = roasterTab;
                attendanceSchedulePresenter.roasterTabClicked();
            }
            mSelectedTab.setSelected(true);
        }
    };

    private View mSelectedTab;

    private void initViews(View view) {
        roasterTab = (TextView) view.findViewById(R.id.tab_daily_attendance);
        roasterTab.setOnClickListener(mClickListener);
        // The roster tab starts selected and recorded as mSelectedTab, so the first click has a
        // tab to deselect.
        roasterTab.setSelected(true);
        mSelectedTab = roasterTab;

        changeShiftTab = (TextView) view.findViewById(R.id.tab_regularization);

    }

    private void addTabFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        attendanceRoasterFragment = AttendanceRoasterFragment.getInstance();
        // The canonical class name serves as the tag, so showRoasterView can find the child later,
        // including after a restore where this method did not run.
        fragmentManager.beginTransaction()
                .add(R.id.tab_fragment_container, attendanceRoasterFragment,
                        AttendanceRoasterFragment.class.getCanonicalName()).commit();

    }

    @Override
    public void showRoasterView() {
        // Looks the child up by tag, because attendanceRoasterFragment is only assigned in
        // addTabFragments and stays null after a restore.
        getChildFragmentManager().beginTransaction()
                .show(getChildFragmentManager().findFragmentByTag(AttendanceRoasterFragment.class.getCanonicalName())).commit();
    }

    @Override
    public void changeShiftView() {

    }

    /**
     * Created in onCreateView; the tab click listener reads it, so clicks depend on the view
     * having been created.
     */
    private AttendanceSchedulePresenter attendanceSchedulePresenter;

    @Override
    public boolean hasBackButton() {
        // Returning true asks the host to show a back button for this screen.
        return true;
    }
}
