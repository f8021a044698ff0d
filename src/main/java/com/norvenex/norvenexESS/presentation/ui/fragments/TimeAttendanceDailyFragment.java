/*
 * Shows daily attendance for one month in a RecyclerView and hands the user's month navigation to
 * TimeAttendanceDailyPresenter. The presenter calls back through the TimeAttendanceDailyView
 * methods to show the data, the month name, a scroll position or a no-data message. The last
 * entity shown is kept so that the forward button can be blocked at the current month.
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

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.presentation.presenters.TimeAttendanceDailyPresenter;
import com.norvenex.norvenexESS.presentation.ui.TimeAttendanceDailyView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.TimeAttendanceDailyRecyclerAdapter;

import java.util.Calendar;

public class TimeAttendanceDailyFragment extends BaseFragment implements TimeAttendanceDailyView {

	private RecyclerView attendanceListView;
	private TimeAttendanceDailyRecyclerAdapter attendanceListAdapter;
	private TextView emptyView;
	private TimeAttendanceDailyPresenter presenter;
	private TextView monthTv;
	private View backwardBtn;
	private View forwarBtn;
	private TextView todayBtn;
	private LinearLayoutManager linearLayoutManager;
    private TimeAttendenceDailyEntity timeDailyAttendanceEntity;

    /**
     * Captured when the fragment is created, this calendar is the "now" that the forward button
     * compares against. It is not refreshed later.
     */
    Calendar calendar = Calendar.getInstance();

	public static TimeAttendanceDailyFragment getInstance() {
		return new TimeAttendanceDailyFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialy_attendance, null);
		initViews(view);
		// initViews runs first so that every widget and the adapter exist before any presenter
		// callback uses them.
		presenter = new TimeAttendanceDailyPresenter(this);
		return view;
	}

	private void initViews(View view) {
		linearLayoutManager = new LinearLayoutManager(getActivity());
		attendanceListView = (RecyclerView) view.findViewById(R.id.daily_attendance_data_listview);
		attendanceListView.setLayoutManager(linearLayoutManager);
		attendanceListAdapter = new TimeAttendanceDailyRecyclerAdapter(getActivity());
		attendanceListView.setAdapter(attendanceListAdapter);

		emptyView = (TextView) view.findViewById(R.id.empty_view);

		backwardBtn = view.findViewById(R.id.backward_btn);
		backwardBtn.setOnClickListener(clickListener);

		forwarBtn = view.findViewById(R.id.forward_btn);
		forwarBtn.setOnClickListener(clickListener);

		monthTv = (TextView) view.findViewById(R.id.month_tv);
		// monthTv gets the shared listener, but the switch has no case for its id, so tapping it
		// does nothing.
		monthTv.setOnClickListener(clickListener);

		todayBtn = (TextView) view.findViewById(R.id.today_btn);
		todayBtn.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.today_btn:
					presenter.todayClicked();
					break;
				case R.id.backward_btn:
					presenter.backwardClicked();
					break;
				case R.id.forward_btn:
					try {
                        // Forward is ignored when the shown month and year equal the calendar's
                        // month and year. Before the first showAttendanceData the entity is null,
                        // so this line throws, the trace is printed and the button does nothing.
                        if (timeDailyAttendanceEntity.getCurrentMonth() == calendar.get(Calendar.MONTH) && timeDailyAttendanceEntity.getCurrentYear() == calendar.get(Calendar.YEAR)) {
                            Log.i("msg", "disable");
                        } else {
                            presenter.forwardClicked();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;
			}
		}
	};

	@Override
	public void showAttendanceData(TimeAttendenceDailyEntity timeDailyAttendanceEntity) {
	    // The entity is kept for the forward-button check and is also passed to the host, which
	    // must be a BaseActivity for the cast to succeed.
	    this.timeDailyAttendanceEntity = timeDailyAttendanceEntity;
		emptyView.setVisibility(View.GONE);
		attendanceListAdapter.setData(timeDailyAttendanceEntity);
		((BaseActivity) getViewContext()).setEntity(timeDailyAttendanceEntity);

	}

	@Override
	public void showMonth(String monthName) {
		monthTv.setText(monthName);
	}

	@Override
	public void scrollToPosition(final int position) {
		// Places the item at the top of the list with no offset, then also asks the RecyclerView
		// itself to scroll to that position.
		linearLayoutManager.scrollToPositionWithOffset(position, 0);
		attendanceListView.scrollToPosition(position);

	}

	@Override
	public void showNoData() {
		// Only this method shows the empty view; the next showAttendanceData hides it again.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(R.string.regularization_error_no_data);
	}
}
