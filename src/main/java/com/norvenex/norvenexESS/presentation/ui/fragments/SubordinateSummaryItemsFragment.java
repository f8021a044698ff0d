/*
 * Shows the subordinate leave summary as a list whose row count comes from static data in
 * ViewSubordinateSummaryFragment (its selectedLeaveType, leaveApplications and leaveBalanceItems)
 * together with the tab state kept in Preferences. The "applied" tab counts PEN applications,
 * "cancelled" counts CAN and REJ, "availed" counts APP, and any other tab shows balance rows.
 * Tapping a row pushes ViewSubordinateDetailFragment with that row's maps and this class's own
 * static selectedLeaveType, so newInstance must run before a click.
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

public class SubordinateSummaryItemsFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; each newInstance call overwrites it for all of
     * them.
     */
    static String selectedLeaveType;
    Preferences preferences = Preferences.getInstance(getContext());

    /**
     * Keeps the leave type in the static field rather than in an arguments bundle, so the value
     * from the last call applies everywhere.
     */
    static SubordinateSummaryItemsFragment newInstance(String selectedLeave) {
        selectedLeaveType = selectedLeave;
        SubordinateSummaryItemsFragment f = new SubordinateSummaryItemsFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.subordinate_leave_recents_items, container, false);
        final SubordinateSummaryList recents = (SubordinateSummaryList) v.findViewById(R.id.recents);
        recents.setAdapter(new SubordinateSummaryList.RecentsAdapter() {

            @Override
            public int getCount() {
                // Stays 0 if a count throws before assignment, e.g. on a null tab state or leave
                // type.
                int itemcount = 0;
                try {
                    if(ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase("All Leaves")) {
                        if (preferences.getTabState().equalsIgnoreCase("applied")) {
                            itemcount = getLeaveAppItemCount("PEN");
                        } else if (preferences.getTabState().equalsIgnoreCase("cancelled")) {
                            itemcount = getLeaveAppItemCount("CAN");
                        } else if (preferences.getTabState().equalsIgnoreCase("availed")) {
                            itemcount = getLeaveAppItemCount("APP");
                        } else {
                            // With all leave types selected, each balance entry gets its own row.
                            itemcount = ViewSubordinateSummaryFragment.leaveBalanceItems.size();
                        }
                    }
                    else
                    {
                        if (preferences.getTabState().equalsIgnoreCase("applied")) {
                            itemcount = getLeaveAppItemCount("PEN");
                        } else if (preferences.getTabState().equalsIgnoreCase("cancelled")) {
                            itemcount = getLeaveAppItemCount("CAN");
                        } else if (preferences.getTabState().equalsIgnoreCase("availed")) {
                            itemcount = getLeaveAppItemCount("APP");
                        } else {
                            // With one leave type selected, the balance tab shows a single row if
                            // any balance data exists, and none if the list is empty.
                            if(ViewSubordinateSummaryFragment.leaveBalanceItems.size()>0)
                                itemcount = 1;
                        }
                    }

                }catch (Exception e){
                    // Any exception is only printed, and the list then reports the count reached
                    // so far, normally 0.
                    e.printStackTrace();
                }
                return itemcount;
            }

        });


        recents.setOnItemClickListener(new SubordinateSummaryList.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int id, ArrayList<HashMap<String, String>> items) {

                ((BaseActivity)getContext()).addFragment(R.id.fragment_container, ViewSubordinateDetailFragment.newInstance(items,selectedLeaveType));}

        });
        return v;
    }

    /**
     * Counts leaveApplications entries whose "leaveStatusType" matches approvalState, ignoring
     * case; "CAN" also accepts "REJ", and an unrecognised state counts nothing. Unless all leaves
     * are selected, "leaveType" must also equal the selected type. Example: entries {Sick, REJ}
     * and {Casual, CAN} with state "CAN" give 2 for "All Leaves" and 1 for "Sick".
     */
    public int getLeaveAppItemCount(String approvalState){
        int count = 0;
        if(ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase("All Leaves")){
            for(int i=0; i<ViewSubordinateSummaryFragment.leaveApplications.size(); i++) {
                if (approvalState.equalsIgnoreCase("APP")) {
                    // An entry without "leaveStatusType" yields null here and throws, which
                    // getCount catches.
                    if(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP"))
                        count++;
                }
                else if(approvalState.equalsIgnoreCase("CAN")) {
                    if (ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("CAN") || ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ"))
                        count++;
                }
                else if(approvalState.equalsIgnoreCase("PEN")) {
                    if ((ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("PEN")))
                        count++;
                }
            }
        }
        else{
            for(int i=0; i<ViewSubordinateSummaryFragment.leaveApplications.size(); i++) {
                if (approvalState.equalsIgnoreCase("APP")) {
                    // The selected type is the receiver, so an entry with no "leaveType" just
                    // fails the match instead of throwing.
                    if(ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType"))  && ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP"))
                        count++;
                }
                else if(approvalState.equalsIgnoreCase("CAN")) {
                    if ((ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType")) && ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("CAN")) || (ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType")) && ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")))
                        count++;
                }
                else if(approvalState.equalsIgnoreCase("PEN")) {
                    if ((ViewSubordinateSummaryFragment.selectedLeaveType.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveType")) && ViewSubordinateSummaryFragment.leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("PEN")))
                        count++;
                }
            }
        }
        return count;
    }



}
