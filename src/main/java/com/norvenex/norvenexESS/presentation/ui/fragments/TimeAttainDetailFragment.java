/*
 * Shows one attendance entry that the hosting BaseActivity passes through getEntity, filling type,
 * employee, start and end times, remarks and an hours figure. initView reads the inflated view, so
 * it runs only after onCreateView has inflated the layout. The activity's stored entity must be a
 * TimeAttendanceSumEntity before this fragment is shown.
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
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumEntity;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAttainDetailFragment extends BaseFragment{

    private View view;
    private LayoutInflater inflater;
    private TextView typeTextView;
    private TextView approvalTextView;
    private TextView startDateTimeTextView;
    private TextView endDateTimeTextView;
    private TextView durationTextView;
    private TextView remarksTextView;

    private TimeAttendanceSumEntity attendanceSumEntity;
    private final String regularisation;


    public static Fragment newInstance(String regularisation){
        return new TimeAttainDetailFragment(regularisation);
    }
    /**
     * No-arg constructor used when the fragment is rebuilt; regularisation is then null.
     */
    public TimeAttainDetailFragment() {
        this.regularisation = null;
    }
    public TimeAttainDetailFragment(String regularisation) {
        this.regularisation = regularisation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_time_atten_detail, null);
        initView();
        return view;
    }


    public void initView() {
        // The cast throws ClassCastException if the activity holds a different entity type.
        attendanceSumEntity = (TimeAttendanceSumEntity) ((BaseActivity)getContext()).getEntity();
        typeTextView = (TextView) view.findViewById(R.id.type_title_tv);
        approvalTextView = (TextView) view.findViewById(R.id.approval_textview);
        startDateTimeTextView = (TextView) view.findViewById(R.id.from_date_text_view);
        endDateTimeTextView = (TextView)view.findViewById(R.id.till_date_textview);
        // The hours figure is shown in the view whose id is modified_on.
        durationTextView = (TextView)view.findViewById(R.id.modified_on);
        remarksTextView = (TextView)view.findViewById(R.id.comments_textview);

        typeTextView.setText(attendanceSumEntity.type);
        approvalTextView.setText(attendanceSumEntity.empName);
            startDateTimeTextView.setText(attendanceSumEntity.startDate + "   " + attendanceSumEntity.startTime);
            endDateTimeTextView.setText(attendanceSumEntity.endDate + "   " + attendanceSumEntity.endTime);
            String duration = getDuration(attendanceSumEntity.startDate , attendanceSumEntity.startTime,attendanceSumEntity.endDate,attendanceSumEntity.endTime);
            remarksTextView.setText(attendanceSumEntity.statusDescription);
            durationTextView.setText(duration + " hrs" );

    }


    /**
     * Times arrive as four digits HHmm and are expanded to HH:mm:00, then parsed together with
     * dd/MM/yyyy dates. The result is the whole hours of the difference modulo 24: 0930 to 1815 on
     * the same day is 8 h 45 min, giving "8", and a 26-hour span gives "2". A parse failure or a
     * short time returns "00:00".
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
            long diffSeconds = difference / 1000 % 60;
            long diffMinutes = difference / (60 * 1000) % 60;
            long diffHours = difference / (60 * 60 * 1000) % 24;

            long diffDays = difference / (24 * 60 * 60 * 1000);

            // These prints go to standard output only; the method returns the hours part alone.
            System.out.print(diffDays + " days, ");
            System.out.print(diffHours + " hours, ");
            System.out.print(diffMinutes + " minutes, ");
            System.out.print(diffSeconds + " seconds.");

            otHrs = diffHours + "";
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
