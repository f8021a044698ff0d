/*
 * Builds one page of the summary pager: an AttandanceSummaryList whose item count follows the
 * static selectedFilter and request lists of TimeAttandanceSummaryFragemnt. A click on an entry
 * opens TimeAttandanceSummaryDetail in the host activity's fragment container, passing the list of
 * maps the click supplies.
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

public class TimeAttandanceSummaryItemFragment extends Fragment {

    Preferences preferences = Preferences.getInstance(getContext());

    static TimeAttandanceSummaryItemFragment newInstance(){
        return new TimeAttandanceSummaryItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attandance_summary_recent_items, container, false);

        AttandanceSummaryList recents = (AttandanceSummaryList) v.findViewById(R.id.recents);
        recents.setAdapter(new AttandanceSummaryList.RecentsAdapter() {

            @Override
            public int getCount() {
                // Uses the same label-to-list mapping as MyAdapter.getCount. A null filter throws
                // inside the try, so the count is 0.
                int size = 0;

                try{
                    if(TimeAttandanceSummaryFragemnt.selectedFilter.equalsIgnoreCase("All"))
                        size = TimeAttandanceSummaryFragemnt.allRequests.size();
                    else if(TimeAttandanceSummaryFragemnt.selectedFilter.equalsIgnoreCase("COA Requests"))
                        size = TimeAttandanceSummaryFragemnt.coaRequests.size();
                    else if(TimeAttandanceSummaryFragemnt.selectedFilter.equalsIgnoreCase("OT Requests"))
                        size = TimeAttandanceSummaryFragemnt.otRequests.size();
                }catch(Exception e){
                    e.printStackTrace();
                }
                return size;
            }
        });

        // The cast to BaseActivity needs the hosting context to be that type for the detail screen
        // to open.
        recents.setOnItemClickListener(new AttandanceSummaryList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ArrayList<HashMap<String, String>> timesheet) {
                ((BaseActivity) getContext()).addFragment(R.id.fragment_container, TimeAttandanceSummaryDetail.newInstance(timesheet));
            }
        });
        return v;
    }
}
