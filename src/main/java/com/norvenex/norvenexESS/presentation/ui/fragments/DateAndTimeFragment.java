/*
 * Shows a vertical list of attendance date-and-time entries. onCreateView inflates the layout,
 * lets initView wire the RecyclerView, its adapter and the four navigation views, and then creates
 * a DateAndTimePresenter with this fragment as its view. Entries reach the screen through the
 * DateAndTimeView methods, where showAttendanceData passes each new list to the adapter.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.DateAndTimeEntity;
import com.norvenex.norvenexESS.presentation.presenters.DateAndTimePresenter;
import com.norvenex.norvenexESS.presentation.ui.DateAndTimeView;
import com.norvenex.norvenexESS.presentation.ui.adapters.DateAndTimeAdapter;

import java.util.ArrayList;
import java.util.List;

public class DateAndTimeFragment extends BaseFragment implements DateAndTimeView {

    private RecyclerView dateAndTimeListView;
    private DateAndTimeAdapter dateAndTimeListAdapter;
    private DateAndTimePresenter dateAndTimePresenter;
    private List<DateAndTimeEntity> dateAndTimeEntityList = null;
    private TextView emptyView;
    private View backwardBtn;
    private View forwarBtn;
    private TextView monthTv;
    private TextView todayBtn;
    private String name;

    public DateAndTimeFragment() {
    }

    /**
     * The name is kept only in this field and no arguments bundle is set, so an instance made with
     * the no-arg constructor has a null name.
     */
    public DateAndTimeFragment(String name) {
        this.name = name;
    }

    public static BaseFragment getInstance(String name) {
        return new DateAndTimeFragment(name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_and_date, container, false);
        initView(view);
        // initView runs before the presenter is created, so the adapter already exists if the
        // presenter reports data straight away.
        dateAndTimePresenter = new DateAndTimePresenter(this);
        return view;
    }

    private void initView(View view) {
        // The adapter starts on this empty list, so no rows show until showAttendanceData supplies
        // data.
        dateAndTimeEntityList = new ArrayList<>();
        dateAndTimeListView = (RecyclerView) view.findViewById(R.id.date_time_attendence_listview);
        // A RecyclerView lays out no rows without a layout manager; LinearLayoutManager stacks
        // them vertically.
        dateAndTimeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dateAndTimeListAdapter = new DateAndTimeAdapter(getActivity(), dateAndTimeEntityList);
        dateAndTimeListView.setAdapter(dateAndTimeListAdapter);
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        backwardBtn = (View) view.findViewById(R.id.backward_btn);
        // All four views share clickListener, which tells them apart by view id.
        backwardBtn.setOnClickListener(clickListener);

        forwarBtn = (View) view.findViewById(R.id.forward_btn);
        forwarBtn.setOnClickListener(clickListener);

        monthTv = (TextView) view.findViewById(R.id.month_tv);
        monthTv.setOnClickListener(clickListener);

        todayBtn = (TextView) view.findViewById(R.id.today_btn);
        todayBtn.setOnClickListener(clickListener);
    }

    @Override
    public void scrollToPosition(int position) {
    }

    @Override
    public void showAttendanceData(List<DateAndTimeEntity> dataList) {
        // Hands the new list to the adapter in place of the one it was given in initView.
        dateAndTimeListAdapter.setDateAndTimeEntityList(dataList);
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showMonth(String month) {

    }


    /**
     * Assigned as a field initializer, so it is set during construction and is non-null by the
     * time initView attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.backward_btn:

                    break;
            }
        }
    };

}
