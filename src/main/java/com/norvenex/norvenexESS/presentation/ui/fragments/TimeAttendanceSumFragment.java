/*
 * Shows a list of attendance request cards, filtered by a three-entry spinner, where each card
 * opens a detail screen. onCreateView builds the spinner and the card layout, then creates the
 * TimeAttendanceSumPresenter with this fragment as its view. getAttenSumData resets the spinner to
 * its first entry and installs both the card adapter and the item-click listener, so cards cannot
 * be clicked before it runs. Each adapter asks the presenter for the list that matches a spinner
 * position and stores it in summaryEntities. The click listener then indexes that list by card
 * position.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumEntity;
import com.norvenex.norvenexESS.presentation.presenters.TimeAttendanceSumPresenter;
import com.norvenex.norvenexESS.presentation.ui.TimeAttendanceSumView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.TimeAttenCardLayout;

import java.util.ArrayList;

public class TimeAttendanceSumFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,TimeAttendanceSumView {
    /**
     * Holds the last list handed to the card layout; the click listener indexes into it, so it has
     * to match what is on screen.
     */
    ArrayList<TimeAttendanceSumEntity> summaryEntities;

    public TimeAttendanceSumFragment() {
    }

    public static BaseFragment getInstance() {
        return new TimeAttendanceSumFragment();
    }

    private TimeAttendanceSumPresenter attendanceSummaryPresenter;

    private TimeAttenCardLayout attenCardLayout;

    private Spinner mTypeSelector;

    ArrayList<String> spinnerItems;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_time_attendance_sum, null);
        initViews(rootView);
        attendanceSummaryPresenter=new TimeAttendanceSumPresenter(this);
        return rootView;
    }

    private void initViews(View view) {
        mTypeSelector = (Spinner) view.findViewById(R.id.spnLeaveSelector);
        attenCardLayout = (TimeAttenCardLayout) view.findViewById(R.id.recents);


        spinnerItems = new ArrayList<>();

        // The order of these entries sets the position passed to handleSpinnerSelection: 0 is All,
        // 1 is COA Requests and 2 is OT Requests.
        spinnerItems.add("All");
        spinnerItems.add("COA Requests");
        spinnerItems.add("OT Requests");

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, spinnerItems);
        mTypeSelector.setAdapter(adapter);
        mTypeSelector.setOnItemSelectedListener(this);

    }

    @Override
    public void getAttenSumData() {
        mTypeSelector.setSelection(0);
        attenCardLayout.setAdapter(new TimeAttenCardLayout.RecentsAdapter() {
            @Override
            public ArrayList<TimeAttendanceSumEntity> getAttenInfoList() {
                // listSpinnerPosition is never changed from 0, so this load requests the same list
                // as choosing All.
                summaryEntities =  attendanceSummaryPresenter.handleSpinnerSelection(listSpinnerPosition);
                return summaryEntities;
            }
        });
        attenCardLayout.setOnItemClickListener(new TimeAttenCardLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TimeAttendanceSumEntity clickedEntity=summaryEntities.get(position);
                ((BaseActivity)getContext()).addFragment(R.id.fragment_container,TimeAttainDetailFragment.newInstance("Attendance Details"));
                ((BaseActivity)getContext()).setEntity(clickedEntity);
            }
        });
    }
    private int listSpinnerPosition=0;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // A new adapter replaces the old one instead of refreshing it; for example, picking OT
        // Requests passes position 2 to the presenter and the cards then show that list.
        attenCardLayout.setAdapter(new TimeAttenCardLayout.RecentsAdapter() {
            @Override
            public ArrayList<TimeAttendanceSumEntity> getAttenInfoList() {
                summaryEntities=attendanceSummaryPresenter.handleSpinnerSelection(position);
                return summaryEntities;
            }
        });


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    @Override
    public String onSetTitle() {
        return "View Attendance Requests";
    }



    @Override
    public boolean hasBackButton() {
        return true;
    }
}
