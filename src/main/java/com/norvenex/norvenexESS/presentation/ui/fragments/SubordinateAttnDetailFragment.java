/*
 * Shows one employee's monthly attendance on a CompactCalendarView. The employee oid comes from
 * the field or the "empOid" argument and is given to SubordinateAttnDetailPresenter. The presenter
 * calls back through showAttendanceData, showMonth and showNoData, and showAttendanceData colors
 * present and holiday days as calendar events. The arrow buttons move the calendar one month and
 * tell the presenter. The forward arrow stops once the loaded entity's month and year equal
 * today's. Swiping is turned off, so the arrows are the only way to change month.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.presentation.presenters.SubordinateAttnDetailPresenter;
import com.norvenex.norvenexESS.presentation.ui.SubordinateAttnDetailView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SubordinateAttnDetailFragment extends BaseFragment implements SubordinateAttnDetailView {
    private View backwardBtn;
    private View forwarBtn;
    private TextView monthTv;
    private TextView empNameTv;
    private TextView empIdTv;
    private TextView empDeptTv;
    private CompactCalendarView calenderView;
    /**
     * The year and a one-based month, kept as strings from the entity and parsed when the calendar
     * is drawn.
     */
    private String yearToDisplay;
    private String monthToDisplay;
    private String empOid;
    private DailyAttendanceEntity entity;

    SubordinateAttnDetailPresenter presenter;
    /**
     * Zero-based month and the year of the last tapped day, set in onDayClick.
     */
    private int selectmonth;
    private int selectyear;
    /**
     * Captured when the fragment is created. The forward arrow compares the loaded month against
     * it.
     */
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());

    /**
     * Used on recreation; empOid then comes only from the arguments.
     */
    public SubordinateAttnDetailFragment() {
    }

    SubordinateAttnDetailFragment(String empOid) {
        this.empOid = empOid;
    }

    /**
     * Sets the oid both through the constructor and as an argument, so it is still there after
     * recreation, when only the arguments come back.
     */
    public static Fragment getInstance(String empOid) {
        SubordinateAttnDetailFragment fragment = new SubordinateAttnDetailFragment(empOid);
        Bundle args = new Bundle();
        args.putString("empOid", empOid);
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subordinate_attendance_detail, null);
        initViews(view);
        empOid = argument(empOid, "empOid");
        // The oid is resolved first because the presenter receives it when it is constructed.
        presenter = new SubordinateAttnDetailPresenter(this, empOid);
        return view;
    }

    private void initViews(View view) {
        empNameTv = (TextView) view.findViewById(R.id.employee_name_textview);
        empIdTv = (TextView) view.findViewById(R.id.employee_id_value);
        empDeptTv = (TextView) view.findViewById(R.id.department_value);
        calenderView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view_sub);
        // Turns off swiping between months, leaving month changes to the arrow buttons and the
        // presenter calls they make.
        calenderView.shouldScrollMonth(false);
        backwardBtn = view.findViewById(R.id.left_arrow_btn);
        backwardBtn.setOnClickListener(clickListener);
        forwarBtn = view.findViewById(R.id.right_arrow_btn);
        forwarBtn.setOnClickListener(clickListener);
        monthTv = (TextView) view.findViewById(R.id.calendar_title_textview);

        calenderView.setListener(new CompactCalendarView.CompactCalendarViewListener() {


            @Override
            public void onDayClick(Date dateClicked) {


                // Calendar.MONTH is zero-based, so a tap on any day in March stores 2.
                Calendar c = Calendar.getInstance();
                c.setTime(dateClicked);
                selectmonth = c.get(Calendar.MONTH);
                selectyear = c.get(Calendar.YEAR);


            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d("date", "Month was scrolled to: " + firstDayOfNewMonth);
            }
        });

    }

    @Override
    public void showAttendanceData(DailyAttendanceEntity dailyAttendanceEntity) {
        entity = dailyAttendanceEntity;

        empNameTv.setText(dailyAttendanceEntity.name);
        empIdTv.setText(dailyAttendanceEntity.empCode);
        empDeptTv.setText(dailyAttendanceEntity.description);

        yearToDisplay = dailyAttendanceEntity.yearToDisplay;
        // A year or month string that is not a number throws NumberFormatException here, and no
        // events are added.
        int year = Integer.parseInt(yearToDisplay);
        monthToDisplay = dailyAttendanceEntity.monthToDisplay;
        int month = Integer.parseInt(monthToDisplay);

        List<Event> events = new ArrayList<>();
        // List index i stands for day i + 1. GregorianCalendar needs a zero-based month, so with
        // monthToDisplay "3" the entry at i = 4 becomes March 5. Entries with any value other than
        // "presentTab" or "holidayTab" add no event.
        for (int i = 0; i < dailyAttendanceEntity.attendanceEntityList.size(); i++) {
            if (dailyAttendanceEntity.attendanceEntityList.get(i).value.equals("presentTab")) {
                Date date = new GregorianCalendar(year, month - 1, i + 1).getTime();
                events.add(new Event(getResources().getColor(R.color.attendance_calender_present_color), date.getTime(), "Week end"));
            } else if (dailyAttendanceEntity.attendanceEntityList.get(i).value.equals("holidayTab")) {
                // Parses the same strings again, so it gives the same date as the branch above.
                Date date = new GregorianCalendar(Integer.parseInt(dailyAttendanceEntity.yearToDisplay), Integer.parseInt(dailyAttendanceEntity.monthToDisplay) - 1, i + 1).getTime();
                events.add(new Event(getResources().getColor(R.color.attendance_calender_holiday_color), date.getTime(), "Week end"));
            }
        }
        calenderView.addEvents(events);

        calenderView.refreshDrawableState();
    }

    private String getCurrentMonthString(int month) {
        // Month names come from DateFormatSymbols in the default locale. month is one-based, so 1
        // gives the first name in the array.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        return months[month - 1];
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showMonth(String month) {
        // The presenter supplies the month title text already formatted.
        monthTv.setText(month);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            switch (resId) {
                case R.id.left_arrow_btn:
                    // The calendar moves first and the presenter is told afterwards; backward
                    // moves have no limit here.
                    calenderView.showPreviousMonth();
                    presenter.backwardClicked();
                    break;
                case R.id.right_arrow_btn:
                    // Forward only logs and does nothing when no entity has loaded, or when the
                    // entity's month and year equal today's. The check compares against
                    // Calendar.MONTH, which is zero-based.
                    if (entity == null || (entity.getCurrentMonth() == currentCalender.get(Calendar.MONTH) && entity.getCurrentYear() == currentCalender.get(Calendar.YEAR))) {
                        Log.i("msg", "disable");
                    } else {
                        calenderView.showNextMonth();
                        presenter.forwardClicked();
                    }
                    break;
            }
        }
    };

    @Override
    public String onSetTitle() {
        // A fixed title, unlike the list screen, which takes its title from a name.
        return "Attendance Details";
    }
}
