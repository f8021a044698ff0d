/*
 * Shows one attendance request from a list of string maps, using the same detail layout as the
 * single-entity screen. The maps are saved in the argument bundle at creation and read back
 * through argumentRows before initView walks them. Every row is written into the same text views
 * in turn, so the last row's values stay on screen. The hours shown come from approvedOTHours when
 * present, otherwise from getDuration on the start and end date-time.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TimeAttandanceSummaryDetail extends BaseFragment {

    private View view;
    private LayoutInflater inflater;
    private TextView typeTextView;
    private TextView approvalTextView;
    private TextView startDateTimeTextView;
    private TextView endDateTimeTextView;
    private TextView durationTextView;
    private TextView remarksTextView;
    /**
     * Each map is read by the keys requestType, empName, startDate, startTime, endDate, endTime,
     * statusDescription and approvedOTHours.
     */
    ArrayList<HashMap<String, String>> attendanceRows = new ArrayList<HashMap<String, String>>();


    public TimeAttandanceSummaryDetail() {
    }

    /**
     * ArrayList and HashMap are both Serializable, so the rows can go into the bundle as one
     * value.
     */
    public TimeAttandanceSummaryDetail(ArrayList<HashMap<String, String>> arrayList) {
        this.attendanceRows = arrayList;
        Bundle args = new Bundle();
        args.putSerializable("attendanceRows", arrayList);
        setArguments(args);
    }

    public static Fragment newInstance(ArrayList<HashMap<String, String>> arrayList) {
        return new TimeAttandanceSummaryDetail(arrayList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_time_atten_detail, null);
        // Must run before initView, which iterates these rows.
        attendanceRows = argumentRows(attendanceRows, "attendanceRows");
        initView();
        return view;
    }

    public void initView() {
        typeTextView = (TextView) view.findViewById(R.id.type_title_tv);
        approvalTextView = (TextView) view.findViewById(R.id.approval_textview);
        startDateTimeTextView = (TextView) view.findViewById(R.id.from_date_text_view);
        endDateTimeTextView = (TextView)view.findViewById(R.id.till_date_textview);
        durationTextView = (TextView)view.findViewById(R.id.modified_on);
        remarksTextView = (TextView)view.findViewById(R.id.comments_textview);

        // Each pass overwrites the same views, so only the last row remains visible; an empty list
        // leaves the layout's default text.
        for (int i=0;i<attendanceRows.size();i++){
            typeTextView.setText(attendanceRows.get(i).get("requestType"));
            approvalTextView.setText(attendanceRows.get(i).get("empName"));
            try
            {
                // Times are four-character HHmm strings shown as HH:mm. A failure on the start
                // time also skips the end time, leaving both unchanged.
                startDateTimeTextView.setText(attendanceRows.get(i).get("startDate") + "   " + attendanceRows.get(i).get("startTime").substring(0,2) + ":" + attendanceRows.get(i).get("startTime").substring(2, 4));
                endDateTimeTextView.setText(attendanceRows.get(i).get("endDate") + "   " + attendanceRows.get(i).get("endTime").substring(0,2) + ":" + attendanceRows.get(i).get("endTime").substring(2, 4));
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
            remarksTextView.setText(attendanceRows.get(i).get("statusDescription"));
            // An empty approvedOTHours means the hours are computed from the times; otherwise the
            // stored value is shown as is, so "3" becomes "3 hrs".
            if (attendanceRows.get(i).get("approvedOTHours").equalsIgnoreCase("")) {
                String duration = getDuration(attendanceRows.get(i).get("startDate") , attendanceRows.get(i).get("startTime"),attendanceRows.get(i).get("endDate"),attendanceRows.get(i).get("endTime"));
                durationTextView.setText(duration + " hrs" );
            } else {
                durationTextView.setText(attendanceRows.get(i).get("approvedOTHours") + " hrs");
            }
        }
    }


    /**
     * Expands HHmm times to HH:mm:00 and parses them with their dd/MM/yyyy dates. It returns the
     * whole hours of the difference modulo 24: 2200 to 0130 the next day is 3 h 30 min, giving
     * "3". Any parse or substring failure returns "00:00".
     */
    public String getDuration(String fromDate , String fromTime,String toDate,String toTime) {
        String otHrs = "00:00";
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String STime = fromTime.substring(0, 2) + ":" + fromTime.substring(2, 4) + ":" + "00";
            String ETime = toTime.substring(0, 2) + ":" + toTime.substring(2, 4) + ":" + "00";
            Date d1 = simpleDateFormat.parse(fromDate + " " + STime);
            Date d2 = simpleDateFormat.parse(toDate + " " + ETime);

            long difference = d2.getTime() - d1.getTime();
            otHrs = (difference / (60 * 60 * 1000) % 24) + "";

        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return otHrs;
    }


    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Attendance Details";
    }
}
