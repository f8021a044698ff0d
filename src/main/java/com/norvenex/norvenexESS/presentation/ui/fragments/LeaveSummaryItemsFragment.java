/*
 * Shows a count-driven list of leave entries for the leave summary screen and sends item taps to a
 * detail screen. The list view asks getCount for its size. getCount reads the shared static state
 * of LeaveSummaryFragment (the selected leave type, the summary rows and the applications) and the
 * stored tab state, then picks a status filter for that tab. getLeaveAppItemCount counts the
 * matching applications and narrows them by leave type unless "All Leaves" is selected. A tapped
 * item opens either the leave detail or the leave balance detail fragment in the activity's
 * fragment container.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaveSummaryItemsFragment extends Fragment {

    /**
     * Source of the current tab state ("applied", "cancelled", "availed" or anything else), which
     * getCount reads on every call.
     */
    Preferences preferences = Preferences.getInstance(getContext());

    static LeaveSummaryItemsFragment newInstance() {
        LeaveSummaryItemsFragment leaveSummaryItemsFragment = new LeaveSummaryItemsFragment();
        return leaveSummaryItemsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leave_recents_items, container, false);

        LeaveSummaryList recentsView = (LeaveSummaryList) view.findViewById(R.id.recents);

        // Each tab maps to a filter: applied to PEN, cancelled to CAN (which getLeaveAppItemCount
        // widens to CAN or REJ) and availed to APP. Any other tab shows every summary row when
        // "All Leaves" is selected. For a single leave type it shows one row, or none if there are
        // no rows.
        recentsView.setAdapter(new LeaveSummaryList.RecentsAdapter() {
            @Override
            public int getCount() {
                int appointmentCount = 0;
                try {
                    if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")) {
                        if (preferences.getTabState().equalsIgnoreCase("applied")) {
                            appointmentCount = getLeaveAppItemCount("PEN");
                        } else if (preferences.getTabState().equalsIgnoreCase("cancelled")) {
                            appointmentCount = getLeaveAppItemCount("CAN");
                        } else if (preferences.getTabState().equalsIgnoreCase("availed")) {
                            appointmentCount = getLeaveAppItemCount("APP");
                        } else
                            appointmentCount = LeaveSummaryFragment.leaveSummaryRows.size();
                    } else if (preferences.getTabState().equalsIgnoreCase("applied")) {
                        appointmentCount = getLeaveAppItemCount("PEN");
                    } else if (preferences.getTabState().equalsIgnoreCase("cancelled")) {
                        appointmentCount = getLeaveAppItemCount("CAN");
                    } else if (preferences.getTabState().equalsIgnoreCase("availed")) {
                        appointmentCount = getLeaveAppItemCount("APP");
                    } else
                        appointmentCount = LeaveSummaryFragment.leaveSummaryRows.size() > 0 ? 1 : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return appointmentCount;
            }
        });

        recentsView.setOnItemClickListener(new LeaveSummaryList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, ArrayList<HashMap<String, String>> selectedItem, String tabType) {
                // Only the "leave_detail" tab type opens the leave detail screen. Every other tab
                // type opens the balance details screen, and both receive the tapped rows.
                if (tabType.equalsIgnoreCase("leave_detail"))
                    ((BaseActivity) getContext()).addFragment(R.id.fragment_container, LeaveDetailFragment.newInstance(selectedItem));
                else
                    ((BaseActivity) getContext()).addFragment(R.id.fragment_container, LeaveBalanceDetailsFragment.newInstance(selectedItem));
            }
        });

        return view;
    }

    //here according to cliked check for status we are filtering

    public int getLeaveAppItemCount(String status) {
        int leaveAppCount = 0;
        // Example: under "All Leaves" with statuses APP, REJ, CAN and PEN, status "CAN" counts 2
        // and "APP" and "PEN" count 1 each. An unknown status counts 0 because the chain ends in
        // false. A row without "leaveStatusType" makes equalsIgnoreCase throw a
        // NullPointerException.
        if (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")) {
            for (int i = 0; i < LeaveSummaryFragment.leaveApplications.size(); i++) {
                if (status.equalsIgnoreCase("APP") ? LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP")

                        : status.equalsIgnoreCase("CAN") ? (LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("CAN")
                        || LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")) :

                        status.equalsIgnoreCase("PEN") ? LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("PEN") : false)

                    leaveAppCount++;
            }
        } else {
            // For a single leave type, each row must also have a "leaveType" equal to the selected
            // description, ignoring case. A missing leaveType just fails that test because the
            // selected description is the receiver of the call.
            for (int i = 0; i < LeaveSummaryFragment.leaveApplications.size(); i++) {
                if (status.equalsIgnoreCase("APP") ? LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP")
                        : status.equalsIgnoreCase("CAN") ? (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("CAN"))
                        || (LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ"))
                        : status.equalsIgnoreCase("PEN") ? LeaveSummaryFragment.selectedLeaveTypeDesc.equalsIgnoreCase(LeaveSummaryFragment.leaveApplications.get(i).get("leaveType")) && LeaveSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("PEN") : false) {
                    leaveAppCount++;
                }
            }
        }
        return leaveAppCount;

    }

}
