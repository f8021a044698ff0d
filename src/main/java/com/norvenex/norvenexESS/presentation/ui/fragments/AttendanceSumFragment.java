/*
 * Shows a summary of attendance requests as cards in AttenCardLayout, above a type spinner with
 * one entry, "Regularisation". onCreateView sets up the views and the spinner items, then creates
 * the presenter. getAttenSumData fills the spinner and the cards from the entity it receives. If
 * the entity's detail list is null, it hands an error message to the presenter instead. Tapping a
 * card adds an AttainDetailFragment to the activity's fragment_container, with that request's
 * details in its arguments.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.AttenSumEmpDetEntity;
import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.presentation.presenters.AttendanceSummaryPresenter;
import com.norvenex.norvenexESS.presentation.ui.AttendanceSummaryView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.AttenCardLayout;

import java.util.ArrayList;

public class AttendanceSumFragment extends BaseFragment implements AttendanceSummaryView {

    /**
     * Holds the spinner's options, which initViews builds with the single entry "Regularisation".
     */
    ArrayList<String> typeItems;
    private AttenCardLayout attenCardLayout;
    private AttendanceSummaryPresenter attendanceSummaryPresenter;
    private Spinner mTypeSelector;

    public static BaseFragment getInstance() {
        return new AttendanceSumFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_attendance_summary, null);
        initViews(view);
        attendanceSummaryPresenter = new AttendanceSummaryPresenter(this);
        return view;
    }

    private void initViews(View view) {
        mTypeSelector = (Spinner) view.findViewById(R.id.spnLeaveSelector);
        attenCardLayout = (AttenCardLayout) view.findViewById(R.id.recents);
        typeItems = new ArrayList<>();
        typeItems.add("Regularisation");
    }

    @Override
    public void getAttenSumData(final AttendanceSumEntity sumEntity) {
        // A null list stops here, and the spinner and cards stay unset; an empty but non-null list
        // still continues.
        if (sumEntity.attenSumEmpDetails == null) {
            attendanceSummaryPresenter.showError("No data available");
            return;
        }
        // A new adapter is built on each call, using the spinner_item layout for rows.
        final ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, typeItems);
        mTypeSelector.setAdapter(arrayAdapter);
        // Position 0 is the only entry, "Regularisation".
        mTypeSelector.setSelection(0);
        // The anonymous adapter captures sumEntity and returns its list on each call, so the cards
        // and the click handler index the same list.
        attenCardLayout.setAdapter(new AttenCardLayout.RecentsAdapter() {

            @Override
            public ArrayList<AttenSumEmpDetEntity> getAttenInfoList() {
                return sumEntity.attenSumEmpDetails;
            }
        });
        attenCardLayout.setOnItemClickListener(new AttenCardLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position from the card layout indexes into the same attenSumEmpDetails list
                // that the adapter exposed.
                final AttenSumEmpDetEntity listEntity = sumEntity.attenSumEmpDetails.get(position);
                // The type string passed here matches the "type" argument put into the Bundle
                // below.
                Fragment fragment = AttainDetailFragment.newInstance("Regularisation");
                ((BaseActivity) getContext()).addFragment(R.id.fragment_container, fragment);
                final Bundle bundle = new Bundle();
                bundle.putString("type", "Regularisation");
                // Joins userInput, month and year in that order, separated by single spaces.
                bundle.putString("regularizationDates", listEntity.userInput + " " + listEntity.month + " " + listEntity.year);
                bundle.putString("createdOn", listEntity.createdOn);
                bundle.putString("remarks", listEntity.remarks);
                bundle.putString("status", listEntity.requestStatus);
                fragment.setArguments(bundle);
            }
        });
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        // The title is fixed, because this screen has only one request type.
        return "View Attendance Requests";
    }

}
