/*
 * Shows one attendance regularization request in detail and lets the user approve or reject it.
 * The request comes from the activity, where the list screen stored the tapped row. The month's
 * attendance arrives from AppRejectAttenDetailPresenter through showAttendanceData. Each load
 * rebuilds the shared events list from two sources: the days named in the request's applied-for
 * text, and the present and holiday days of the loaded month. The arrow buttons move the calendar
 * and ask the presenter for the next or previous month, and the approve and reject icons confirm
 * in a dialog before the presenter sends the decision.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.presenters.AppRejectAttenDetailPresenter;
import com.norvenex.norvenexESS.presentation.ui.ApproveRejectAttenDetailView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ApproveRejectAttenDetailFragment extends BaseFragment implements ApproveRejectAttenDetailView {

    private AppRejectAttenDetailPresenter presenter;

    private TextView calenderTv;
    private View backwardBtn;
    private View forwarBtn;
    private ImageView manager_approve_icon;
    private ImageView manager_reject_icon;
    private TextView employee_name_textview;
    private CompactCalendarView calenderView;
    private TextView employee_id_value;
    private TextView department_value;
    private TextView remarks_value;
    private TextView applied_for_value;
    ApproveRejAttenListEntity selectedEntity;
    private String title;
    private String menuId;
    /**
     * Taken once when the fragment is made and never moved, so it holds the month the screen was
     * opened in; the forward button compares against it.
     */
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    private DailyAttendanceEntity entity;
    /**
     * Filled by createEvent and showAttendanceData, then copied into the calendar in one addEvents
     * call.
     */
    List<Event> events = new ArrayList<>();


    public static ApproveRejectAttenDetailFragment getInstance(String name,String menuId) {

        return new ApproveRejectAttenDetailFragment(name, menuId);
    }

    public ApproveRejectAttenDetailFragment() {
    }

    /**
     * Keeps title and menuId in the arguments bundle as well, so they are still there when the
     * fragment is rebuilt through the empty constructor; onCreateView reads them back through
     * argument.
     */
    public ApproveRejectAttenDetailFragment(String title, String menuId) {
        this.title = title;
        this.menuId = menuId;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("menuId", menuId);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_approve_reject_attendance_detail, null);
        title = argument(title, "title");
        menuId = argument(menuId, "menuId");
        initViews(rootView);
        // The presenter is made after initViews, so setValues has already read the selected
        // request by the time the presenter exists.
        presenter = new AppRejectAttenDetailPresenter(this);
        return rootView;
    }

    private void initViews(View rootView) {

        employee_name_textview = (TextView) rootView.findViewById(R.id.employee_name_textview);
        employee_id_value = (TextView) rootView.findViewById(R.id.employee_id_value);
        department_value = (TextView) rootView.findViewById(R.id.department_value);
        remarks_value = (TextView) rootView.findViewById(R.id.remarks_value);
        applied_for_value = (TextView) rootView.findViewById(R.id.applied_for_value);
        manager_approve_icon = (ImageView) rootView.findViewById(R.id.manager_approve_icon);
        manager_approve_icon.setOnClickListener(clickListener);
        manager_reject_icon = (ImageView) rootView.findViewById(R.id.manager_reject_icon);
        manager_reject_icon.setOnClickListener(clickListener);
        calenderTv = (TextView) rootView.findViewById(R.id.calendar_title_textview);
        backwardBtn = rootView.findViewById(R.id.left_arrow_btn_detail_sub);
        backwardBtn.setOnClickListener(clickListener);
        forwarBtn = rootView.findViewById(R.id.right_arrow_btn_detail_sub);
        forwarBtn.setOnClickListener(clickListener);
        calenderView = (CompactCalendarView) rootView.findViewById(R.id.compactcalendar_view_details);
        // Month swiping is turned off, so the shown month changes only through the arrow buttons,
        // which also ask the presenter for that month's data.
        calenderView.shouldScrollMonth(false);
        setValues();


    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                case R.id.left_arrow_btn_detail_sub:
                    try{
                        // Moves back one month and asks the presenter for it; there is no lower
                        // limit, and any failure is only printed.
                        calenderView.showPreviousMonth();
                        presenter.backwardClicked();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.right_arrow_btn_detail_sub:
                    try{
                        // Forward stops at the month the screen was opened in: when the loaded
                        // attendance's current month and year equal those of currentCalender, the
                        // press is only logged. Before the first showAttendanceData, entity is
                        // null and the press only prints the exception.
                        if (entity.getCurrentMonth() == currentCalender.get(Calendar.MONTH) &&
                                entity.getCurrentYear() == currentCalender.get(Calendar.YEAR)) {

                            Log.i("msg", "disable");
                        } else {
                            calenderView.showNextMonth();
                            presenter.forwardClicked();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.manager_approve_icon:
                    // Both icons go through showDialog, where the string used as the title also
                    // picks the message and the action the presenter is told to take.
                    showDialog(getResources().getString(R.string.approve));
                    break;
                case R.id.manager_reject_icon:
                    showDialog(getResources().getString(R.string.reject));

                    break;
            }
        }

    };


    private String getCurrentMonthString(String currentMonth) {
        String monthString = currentMonth.split("\\s+")[1].substring(0, 3);
        return monthString;
    }

    /**
     * Turns a 1-based month number into the full month name of the default locale: 3 reads index
     * 2, "March" in an English locale.
     */
    private String getCurrentMonthString(int month) {

        String monthString1 = new DateFormatSymbols().getMonths()[month-1];

        return monthString1;
    }

    /**
     * Reads the request the list screen put on the activity with setEntity; the same object later
     * supplies the applied-for days and is passed to the presenter on approve or reject.
     */
    private void setValues() {

        selectedEntity = (ApproveRejAttenListEntity) ((BaseActivity) getContext()).getEntity();
        employee_name_textview.setText(selectedEntity.name);
        remarks_value.setText(selectedEntity.remarks);
        applied_for_value.setText((selectedEntity.appliedFor));

    }


    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Regularization Details";
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so it closes only through Yes or No, and
     * only Yes sends the title and selected request to the presenter.
     */
    private void showDialog(final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        if (title.equalsIgnoreCase(getResources().getString(R.string.approve))) {

            builder.setMessage(getResources().getString(R.string.ask_approve));
        } else if (title.equalsIgnoreCase(getResources().getString(R.string.reject))) {

            builder.setMessage(R.string.ask_reject);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                presenter.processAppRejRequest(title, selectedEntity);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.no_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void gobackPreviousScreen() {

        new Navigator(getContext()).navigateToLeaveSummary(menuId, title);

    }


    @Override
    public void showAttendanceData(final DailyAttendanceEntity entity) {

        try {
            this.entity = entity;
            // The employee id is the requester's, from the loaded attendance.
            employee_id_value.setText(entity.empCode);
            // Each month is drawn afresh: the applied-for and attendance days of earlier loads
            // are dropped, so no day is marked twice.
            events.clear();

            // monthToDisplay is 1-based: "3" builds the heading from getCurrentMonthString(3) plus
            // the year and later becomes month index 2. If either number fails to parse, the whole
            // update ends in the catch block and the calendar's marks stay as they were.
            String yearText = entity.yearToDisplay;


            int orgYear = Integer.parseInt(yearText);
            int orgMonth = Integer.parseInt(entity.monthToDisplay);

            calenderTv.setText(getCurrentMonthString(orgMonth) + " " + yearText);


            setCalendertoSelectedMonth(orgYear, orgMonth);
            // Request days go in before attendance days, and both share the events list for the
            // single addEvents call below.
            setRegularizationData(selectedEntity.appliedFor, entity);
            // Index i is day i + 1 of the displayed month and year.
            for (int i = 0; i < entity.attendanceEntityList.size(); i++) {
                if (entity.attendanceEntityList.get(i).value.equals("presentTab")) {

                    GregorianCalendar gCalendar1 = new GregorianCalendar(Integer.parseInt(entity.yearToDisplay), orgMonth - 1, i + 1);
                    Date date1 = gCalendar1.getTime();
                    calenderView.setCurrentDate(date1);
                    // Present days get the present color and holiday days the holiday color; any
                    // other value leaves that day unmarked.
                    Event ev1 = new Event(getResources().getColor(R.color.attendance_calender_present_color), date1.getTime(), "Week end");
                    events.add(ev1);


                } else if (entity.attendanceEntityList.get(i).value.equals("holidayTab")) {

                    GregorianCalendar gCalendar1 = new GregorianCalendar(Integer.parseInt(entity.yearToDisplay), orgMonth - 1, i + 1);
                    Date date1 = gCalendar1.getTime();
                    calenderView.setCurrentDate(date1);

                    Event ev1 = new Event(getResources().getColor(R.color.attendance_calender_holiday_color), date1.getTime(), "Week end");
                    events.add(ev1);


                }
            }

            // Old marks are removed before the new list is added, so the calendar shows only this
            // load's days.
            calenderView.removeAllEvents();
            calenderView.addEvents(events);
            calenderView.refreshDrawableState();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * These three getters hand out fields of the request chosen on the list screen.
     */
    @Override
    public String getAttenReqOid() {

        return selectedEntity.attnregReqOid;
    }

    @Override
    public String getDateApplied() {
        return selectedEntity.appliedFor;
    }

    @Override
    public String getEmpOid() {

        return selectedEntity.empOid;
    }

    /**
     * Jumps the calendar to day 1 of the month; orgCurrentMonth is 1-based, so 3 becomes index 2.
     */
    private void setCalendertoSelectedMonth(int orgYear, int orgCurrentMonth) {


        GregorianCalendar gCalendar = new GregorianCalendar(orgYear, orgCurrentMonth - 1, 1);
        Date date = gCalendar.getTime();
        calenderView.setCurrentDate(date);


    }

    /**
     * The first token of appliedFor lists days separated by commas, and a dash marks an inclusive
     * range: "3,5-7 March" marks days 3, 5, 6 and 7, and "5-7 March" days 5, 6 and 7. A lone plain
     * entry goes straight to createEvent.
     */
    private void setRegularizationData(String dateToDisplay, DailyAttendanceEntity entity) {
        List<String> dateList = new ArrayList<>();
        // The month word that follows the day list is read by getMonthNumber, while the year comes
        // from the loaded attendance.
        String[] daysArr = dateToDisplay.split("\\s+");
        final String[] dateArr = daysArr[0].split(",");

        // A single entry without a dash, such as "5 March", skips the loop.
        if (dateArr.length > 1 || dateArr[0].contains("-")) {

            for (int i = 0; i < dateArr.length; i++) {
                if (dateArr[i].contains("-")) {
                    filterRegulizationData(entity, dateToDisplay, dateArr[i]);
                } else {

                    createEvent(entity, dateToDisplay, dateArr[i]);


                }


            }

        } else {
            createEvent(entity, dateToDisplay, dateArr[0]);
        }


    }

    private void createEvent(DailyAttendanceEntity entity, String dateToDisplay, String s) {
        // With "5-7 March" and s "6", the date is day 6 of month index 2 in the year from
        // yearToDisplay. GregorianCalendar is lenient by default, so a day past the month's end
        // rolls into the next month.
        GregorianCalendar gCalendar1 = new GregorianCalendar(Integer.parseInt(entity.yearToDisplay), getMonthNumber(dateToDisplay), Integer.parseInt(s));
        Date date1 = gCalendar1.getTime();
        Event ev1 = new Event(getResources().getColor(R.color.calendar_other_leave_color), date1.getTime(), "Week end");
        events.add(ev1);
    }

    private void filterRegulizationData(DailyAttendanceEntity entity, String dateToDisplay, String s) {
        // Only the numbers before and after the first dash are used; a start above the end marks
        // nothing.
        String[] dateArr2D = s.split("-");
        List<String> dateList1 = new ArrayList<>();
        int startDate = Integer.parseInt(dateArr2D[0]);
        int endDate = Integer.parseInt(dateArr2D[1]);

        for (int j = startDate; j <= endDate; j++) {
            createEvent(entity, dateToDisplay, Integer.toString(j));
        }
    }

    /**
     * Keeps three letters of the second word and parses them as a short month name in the default
     * locale, returning a 0-based month: "3 March" gives "Mar" and then 2. If parsing fails, the
     * error is printed and 0 is returned.
     */
    public int getMonthNumber(String month) {
        String monthString = month.split("\\s+")[1].substring(0, 3);
        String inputPattern = "MMM";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date date;
        int mon = 0;

        try {
            date = inputFormat.parse(monthString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            mon = cal.get(Calendar.MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mon;

    }

}
