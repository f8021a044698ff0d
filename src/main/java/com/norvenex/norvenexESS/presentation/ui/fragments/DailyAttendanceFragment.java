/*
 * Shows one month of daily attendance in a list, with backward, forward and today controls and an
 * empty-state message. Clicks on the controls go to DailyAttendancePresenter, which is given this
 * fragment as its view and drives the display through the DailyAttendanceView callbacks. Submit
 * clicks from list rows come back through the adapter listener and are passed to the presenter
 * with the row position. The entity last shown is kept so that forward navigation stops at the
 * current month.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.presentation.presenters.DailyAttendancePresenter;
import com.norvenex.norvenexESS.presentation.ui.DailyAttendanceView;
import com.norvenex.norvenexESS.presentation.ui.adapters.DailyAttendanceListRecyclerAdapter;

import java.util.Calendar;

public class DailyAttendanceFragment extends BaseFragment implements DailyAttendanceView, DailyAttendanceListRecyclerAdapter.DailyAttendanceRecyclerAdapterListener {
    /**
     * Taken once when the fragment is created; the forward check compares against the month and
     * year at that moment.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Null until the presenter first calls showAttendanceData; a forward click before then throws
     * inside the try and is ignored.
     */
    private DailyAttendanceEntity dailyAttendanceEntity;
    private RecyclerView attendanceListView;
    private TextView emptyView;
    private View forwarBtn;
    private View backwardBtn;
    private TextView monthTv;
    private TextView todayBtn;
    private LinearLayoutManager linearLayoutManager;
    private DailyAttendancePresenter presenter;
    private DailyAttendanceListRecyclerAdapter attendanceListAdapter;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.backward_btn:
                    presenter.backwardClicked();
                    break;
                case R.id.forward_btn:
                    // no moving past the current month
                    try {
                        // Forward goes to the presenter only when the shown month or year differs
                        // from the calendar's; when both match, logging is the only effect.
                        if (dailyAttendanceEntity.getCurrentMonth() == calendar.get(Calendar.MONTH) && dailyAttendanceEntity.getCurrentYear() == calendar.get(Calendar.YEAR))
                            Log.i("msg", "disable");
                        else
                            presenter.forwardClicked();
                    } catch (Exception e) {
                        // Any exception here, such as the entity still being null, is printed and
                        // the click is dropped.
                        e.printStackTrace();
                    }
                    break;
                case R.id.today_btn:
                    presenter.todayClicked();
                    break;
            }
        }
    };

    public static DailyAttendanceFragment getInstance() {
        return new DailyAttendanceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialy_attendance, null);
        initViews(view);
        // The presenter is created after initViews, so every view the callbacks touch already
        // exists if it calls back right away.
        presenter = new DailyAttendancePresenter(this);
        AndroidApplication.getInstance().whichEvent("DailyAttendanceFragment");
        return view;
    }

    private void initViews(View view) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        attendanceListView = (RecyclerView) view.findViewById(R.id.daily_attendance_data_listview);
        attendanceListView.setLayoutManager(linearLayoutManager);
        attendanceListAdapter = new DailyAttendanceListRecyclerAdapter(getActivity());
        attendanceListAdapter.setRecyclerAdapterListener(this);
        attendanceListView.setAdapter(attendanceListAdapter);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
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
    public void showAttendanceData(DailyAttendanceEntity dailyAttendanceEntity) {
        // Kept for the forward-button check in clickListener.
        this.dailyAttendanceEntity = dailyAttendanceEntity;
        // Hides the empty message that showNoData may have shown for an earlier month.
        emptyView.setVisibility(View.GONE);
        attendanceListAdapter.setData(dailyAttendanceEntity);
    }

    @Override
    public void showMonth(String month) {
        monthTv.setText(month);
    }

    @Override
    public void scrollToPosition(int position) {
        // An offset of 0 puts the row at the top edge of the list instead of merely bringing it
        // into view.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void showNoData() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.regularization_error_no_data);
    }

    @Override
    public void onItemClicked(int adapterPosition) {

    }

    @Override
    public void onSubmitAttendanceClicked(int adapterPosition) {
        // Passes only the adapter position; the presenter resolves which day the position refers
        // to.
        presenter.onSubmitAttendanceClicked(adapterPosition);

    }
}
