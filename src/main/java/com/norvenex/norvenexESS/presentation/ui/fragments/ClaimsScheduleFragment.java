/*
 * Screen with a back button that lists claim schedules. initViews first attaches an empty adapter.
 * The presenter, created with this fragment as its view, then hands the list to
 * showClaimsSchedule, which passes it to the adapter. The title is given at creation and kept both
 * in a field and in the arguments.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.presentation.presenters.ClaimsSchedulePresenter;
import com.norvenex.norvenexESS.presentation.ui.ClaimsScheduleView;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsScheduleRecyclerAdapter;

import java.util.ArrayList;

public class ClaimsScheduleFragment extends BaseFragment implements ClaimsScheduleView, ClaimsScheduleRecyclerAdapter.ClaimsScheduleRecyclerAdapterListener {

    private RecyclerView claimsScheduleRecyclerView;
    private ClaimsScheduleRecyclerAdapter claimsScheduleRecyclerViewAdapter;
    private ClaimsSchedulePresenter presenter;
    /**
     * Null when the no-argument constructor was used; the arguments may still carry the title
     * then.
     */
    private final String title;

    public static ClaimsScheduleFragment getInstance(String title){
        return new ClaimsScheduleFragment(title);
    }

    /**
     * Takes the title, as getInstance does, and keeps it in the arguments too.
     */
    public ClaimsScheduleFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    /**
     * Used when the fragment is rebuilt by the framework, which restores the arguments; the title
     * then exists only in the arguments under title.
     */
    public ClaimsScheduleFragment() {
        this.title = null;
    }

    @Override
    public String onSetTitle() {
        // Passes argument both the field and the key title, so instances built through either
        // constructor are covered.
        return argument(title, "title");
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claims_schedule, null);
        initViews(view);
        // Created after initViews so the adapter is already attached when the presenter delivers
        // the list.
        presenter = new ClaimsSchedulePresenter(this);
        return view;
    }

    private void initViews(View rootView){
        claimsScheduleRecyclerView = rootView.findViewById(R.id.claims_schedule_listview);
        claimsScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        claimsScheduleRecyclerViewAdapter = new ClaimsScheduleRecyclerAdapter(getActivity());
        claimsScheduleRecyclerViewAdapter.setRecentActivitiesRecyclerAdapterListener(this);
        claimsScheduleRecyclerView.setAdapter(claimsScheduleRecyclerViewAdapter);
    }

    @Override
    public void showClaimsSchedule(ArrayList<ClaimsScheduleEntity.Schedule> scheduleList) {
        // Hands the presenter's list to the adapter, replacing what the adapter held.
        claimsScheduleRecyclerViewAdapter.setClaimsScheduleList(scheduleList);
    }

    @Override
    public void onItemClicked(int position) {

    }
}
