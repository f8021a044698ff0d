/*
 * Shows one subordinate's daily attendance for a month on a calendar. The presenter gets the
 * employee oid, loads the data and calls back showAttendanceData and showMonth. The arrow buttons
 * move the calendar one month and tell the presenter to load that month. The last loaded entity
 * decides whether moving forward is allowed, and each of its day records becomes a coloured
 * calendar marker chosen by day type.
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
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.TimeDailyAttendanceEntity;
import com.norvenex.norvenexESS.presentation.presenters.TimeSubAttnDetailPresenter;
import com.norvenex.norvenexESS.presentation.ui.TimeSubAttnDetailView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeSubAttnDetailFragment extends BaseFragment implements TimeSubAttnDetailView {


    private View forwarBtn, backwardBtn;

    private TextView empNameTv, empIdTv, empDeptTv, monthTv, calenderTv;

    private CompactCalendarView calenderView;
    private int selectyear;

    private int selectmonth;

    private String empOid;

    private TimeDailyAttendanceEntity entity;
    private TimeSubAttnDetailPresenter presenter;
    /**
     * This is reset to the present moment on every load, so the forward check always compares
     * against today's month.
     */
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());

    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM yyyy",
            Locale.getDefault());

    public TimeSubAttnDetailFragment() {
    }

    TimeSubAttnDetailFragment(String empOid) {
        this.empOid = empOid;
    }

    /**
     * The employee oid is kept both in the field and in the Bundle, so the fragment can still find
     * it if it is rebuilt with only its arguments.
     */
    public static Fragment getInstance(String empOid) {
        TimeSubAttnDetailFragment fragment = new TimeSubAttnDetailFragment(empOid);
        Bundle args = new Bundle();
        args.putString("empOid", empOid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subordinate_attendance_detail_ta, null);
        initViews(view);
        // The oid is resolved after the views are bound but before the presenter is built, because
        // the presenter takes it at construction.
        empOid = argument(empOid, "empOid");
        presenter = new TimeSubAttnDetailPresenter(this, empOid);
        return view;
    }

    private void initViews(View v) {
        empNameTv = (TextView) v.findViewById(R.id.employee_name_textview);
        empIdTv = (TextView) v.findViewById(R.id.employee_id_value);
        empDeptTv = (TextView) v.findViewById(R.id.department_value);
        calenderTv = (TextView) v.findViewById(R.id.calendar_title_textview);

        calenderView = (CompactCalendarView) v.findViewById(R.id.compactcalendar_view_sub);
        // Swiping between months is turned off, so the month changes only through the arrow
        // buttons, which also tell the presenter.
        calenderView.shouldScrollMonth(false);
        backwardBtn = v.findViewById(R.id.left_arrow_btn);
        backwardBtn.setOnClickListener(clickListener);
        forwarBtn = v.findViewById(R.id.right_arrow_btn);
        forwarBtn.setOnClickListener(clickListener);
        // This uses the same view id as calenderTv, so both fields refer to one title view, and
        // showMonth writes into it.
        monthTv = (TextView) v.findViewById(R.id.calendar_title_textview);
        calenderView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(dateClicked);
                selectmonth = mCalendar.get(Calendar.MONTH);
                selectyear = mCalendar.get(Calendar.YEAR);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.d("date", "Month was scrolled to: " + firstDayOfNewMonth);
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_arrow_btn:
                    // Going back has no lower limit: the calendar steps back first, then the
                    // presenter is told.
                    calenderView.showPreviousMonth();
                    presenter.backwardClicked();
                    break;
                case R.id.right_arrow_btn:
                    // No moving past the current month, nor any move before the first month
                    // has loaded
                    if (entity == null || (entity.getCurrentMonth() == currentCalender.get(Calendar.MONTH) &&
                            entity.getCurrentYear() == currentCalender.get(Calendar.YEAR))) {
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
    public void showAttendanceData(TimeDailyAttendanceEntity entity) {
        // The entity is kept so that the forward arrow can check which month was last loaded.
        this.entity = entity;
        empNameTv.setText(entity.empName);
        empIdTv.setText(entity.empNo);
        empDeptTv.setText(entity.description);
        addEvents(entity);
    }

    private void addEvents(TimeDailyAttendanceEntity entity) {
        currentCalender.setTime(new Date());
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < entity.attendanceEntityList.size(); i++) {
            AttendanceEntity attendanceEntity = entity.attendanceEntityList.get(i);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat spf = new SimpleDateFormat("MM/dd/yyyy");
            Date newDate = null;
            try {
                // workDate is read as dd/MM/yyyy and written out month-first, because Date(String)
                // reads month before day; day 7 of month 3 becomes "03/07/…" and is parsed as
                // month 3, day 7.
                newDate = sdf.parse(attendanceEntity.workDate);
                spf = new SimpleDateFormat("MM/dd/yyyy");
                String newDateString = spf.format(newDate);
                Date date = new Date(newDateString);
                // Day types are matched without regard to case. Rest and regular days, the three
                // off-day kinds, COA and the two OT kinds each get their own colour, and any other
                // type gets no marker.
                if (attendanceEntity.dayType.equalsIgnoreCase("Rest Day") ||
                        attendanceEntity.dayType.equalsIgnoreCase("Regular Day")) {
                    events.add(new Event(getResources().getColor(R.color.attendance_calender_present_color),
                            date.getTime(), ""));
                } else if (attendanceEntity.dayType.equalsIgnoreCase("Weekly Off") ||
                        attendanceEntity.dayType.equalsIgnoreCase("Sunday") ||
                        attendanceEntity.dayType.equalsIgnoreCase("Legal Holiday")) {
                    events.add(new Event(getResources().getColor(R.color.attendance_calender_holiday_color),
                            date.getTime(), ""));
                } else if (attendanceEntity.dayType.equalsIgnoreCase("COA")) {
                    events.add(new Event(getResources().getColor(R.color.attendance_calender_coa_color),
                            date.getTime(), ""));
                } else if (attendanceEntity.dayType.equalsIgnoreCase("OT") ||
                        attendanceEntity.dayType.equalsIgnoreCase("OT Basic")) {
                    events.add(new Event(getResources().getColor(R.color.attendance_calender_ot_color),
                            date.getTime(), ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All old markers are removed before the new list is added, so a month's markers replace
        // those of the month shown before.
        calenderView.removeAllEvents();
        calenderView.invalidate();
        calenderView.addEvents(events);
    }

    @Override
    public void showMonth(String Month) {
        monthTv.setText(Month);
    }

    @Override
    public void showNoData() {

    }

    @Override
    public String onSetTitle() {
        return "Attendance Details";
    }
}
