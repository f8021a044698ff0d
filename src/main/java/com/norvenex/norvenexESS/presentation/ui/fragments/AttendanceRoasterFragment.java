/*
 * Shows the daily roster as a RecyclerView list backed by RoasterListAdapter. The adapter gets the
 * whole DailyAttendanceEntity through showAttendanceData, and the month label gets its text
 * through showMonth. The fragment registers itself as the adapter's listener, so row and submit
 * clicks come back to it with a position. The backward, forward, month and today views share one
 * click listener. initViews runs before the presenter is created, so the adapter and labels are
 * ready for any callback.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.presentation.presenters.RoasterPresenter;
import com.norvenex.norvenexESS.presentation.ui.RoasterView;
import com.norvenex.norvenexESS.presentation.ui.adapters.RoasterListAdapter;

public class AttendanceRoasterFragment extends BaseFragment implements RoasterView,
        RoasterListAdapter.DailyAttendanceRecyclerAdapterListener {

    private RecyclerView attendanceListView;
    private RoasterListAdapter attendanceListAdapter;
    private View backwardBtn, forwarBtn, emptyView;
    private TextView monthTv, todayBtn;

    private RoasterPresenter presenter;

    public static AttendanceRoasterFragment getInstance() {
        return new AttendanceRoasterFragment();
    }

    /**
     * A single listener instance serves all four navigation views, so it tells them apart by the
     * clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.backward_btn:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list, empty view and navigation controls all come from this one inflated layout.
        final View view = inflater.inflate(R.layout.fragment_dialy_attendance, null);
        initViews(view);
        presenter = new RoasterPresenter(this);
        return view;
    }

    private void initViews(View view) {

        //roaster list
        attendanceListView = (RecyclerView) view.findViewById(R.id.daily_attendance_data_listview);
        // A RecyclerView lays out no items without a layout manager; LinearLayoutManager gives a
        // single vertical column.
        attendanceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        attendanceListAdapter = new RoasterListAdapter(getActivity());
        // The listener is set before the adapter is attached, so row and submit clicks from the
        // first bind reach onItemClicked and onSubmitAttendanceClicked.
        attendanceListAdapter.setRecyclerAdapterListener(this);
        attendanceListView.setAdapter(attendanceListAdapter);

        emptyView = view.findViewById(R.id.empty_view);
        backwardBtn = view.findViewById(R.id.backward_btn);
        backwardBtn.setOnClickListener(clickListener);

        forwarBtn = view.findViewById(R.id.forward_btn);
        forwarBtn.setOnClickListener(clickListener);
        monthTv = (TextView) view.findViewById(R.id.month_tv);
        monthTv.setOnClickListener(clickListener);

        todayBtn = (TextView) view.findViewById(R.id.today_btn);
        todayBtn.setOnClickListener(clickListener);
    }

    @Override
    public void showAttendanceData(DailyAttendanceEntity data) {
        // Hands the entire entity to the adapter, which decides how it becomes rows.
        attendanceListAdapter.setData(data);
    }

    @Override
    public void showMonth(String month) {
        monthTv.setText(month);
    }

    /**
     * The adapter reports the position of the tapped row here.
     */
    @Override
    public void onItemClicked(int pos) {

    }

    /**
     * The adapter reports the position of the row whose submit action was tapped.
     */
    @Override
    public void onSubmitAttendanceClicked(int pos) {

    }


}
