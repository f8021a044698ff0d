/*
 * Lists the user's recent activities and switches to an empty view when there are none, with
 * RecentActivitiesPresenter deciding which view method to call. The adapter reports clicks back
 * through this fragment, which turns a position into an entity for the presenter. Loading starts
 * only when onFragmentVisible is called, and this class never calls it itself.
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
import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;
import com.norvenex.norvenexESS.presentation.presenters.RecentActivitiesPresenter;
import com.norvenex.norvenexESS.presentation.ui.RecentActivitiesView;
import com.norvenex.norvenexESS.presentation.ui.adapters.RecentActivitiesRecyclerAdapter;

import java.util.List;

public class RecentActivitiesFragment extends BaseFragment
        implements RecentActivitiesView, RecentActivitiesRecyclerAdapter.RecentActivitiesRecyclerAdapterListener {

    private RecyclerView recentActivitiesRecyclerView;
    private RecentActivitiesRecyclerAdapter recentActivitiesRecyclerViewAdapter;
    private RecentActivitiesPresenter presenter;
    /**
     * Shown in place of the list when there is nothing to display; the two views are always
     * toggled together.
     */
    private View emptyView;

    public static RecentActivitiesFragment getInstance() {
        return new RecentActivitiesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_activities, null);
        initViews(view);
        // The presenter is created after initViews, so views and adapter are ready before any
        // callback from it can arrive.
        presenter = new RecentActivitiesPresenter(this);
        return view;
    }

    private void initViews(View view) {
        recentActivitiesRecyclerView = (RecyclerView) view.findViewById(R.id.recent_activities_listview);
        recentActivitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentActivitiesRecyclerViewAdapter = new RecentActivitiesRecyclerAdapter(getActivity());
        // Registers this fragment as the click listener, so item taps arrive in onItemClicked.
        recentActivitiesRecyclerViewAdapter.setRecentActivitiesRecyclerAdapterListener(this);
        recentActivitiesRecyclerView.setAdapter(recentActivitiesRecyclerViewAdapter);
        emptyView = (View) view.findViewById(R.id.empty_view);
    }

    @Override
    public void showRecentActivities(List<RecentActivityEntity> recentActivityEntities) {
        // The list is made visible again here, undoing a previous showEmptyView call.
        recentActivitiesRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recentActivitiesRecyclerViewAdapter.setActivitiesList(recentActivityEntities);
    }

    @Override public void showEmptyView()
    {
        recentActivitiesRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The public entry point a host uses to make the presenter load data once the fragment is
     * shown.
     */
    public void onFragmentVisible() {
        presenter.onFragmentVisible();
    }

    @Override
    public void onItemClicked(int position)
    {
        // The position is resolved against the adapter's current list, so it must come from that
        // same adapter.
        presenter.itemClicked(recentActivitiesRecyclerViewAdapter.getItem(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the fragment is destroyed.
        presenter.destroy();
    }
}
