/*
 * Shows leave or holiday entries as calendar rows, each built from a map with "date" and "desc"
 * keys. onBindViewHolder turns the yyyy-MM-dd date into day digits and a weekday name and
 * alternates two leave icons by position. onCreateViewHolder shades the row background by view
 * type, and getItemViewType makes that type the position itself.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarLeaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1.
     */
    String[] weekdayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private Context mContext;
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    ArrayList<HashMap<String, String>> leaveItems;

    public CalendarLeaveAdapter(Context context, ArrayList<HashMap<String, String>> leaveList) {
        mContext = context;
        leaveItems = leaveList;

    }


    @Override
    public int getItemCount() {
        return this.leaveItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EmployeeLeaveHolder leaveHolder = (EmployeeLeaveHolder) holder;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;

        try {
            // For example, a date ending "-09" that falls on a Saturday gives DAY_OF_WEEK 7, index
            // 6, and the text "09 Sat". If parsing fails, the date text and icon are skipped, but
            // the description below is still set.
            d = dateFormat.parse(leaveItems.get(position).get("date"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            String date2 = leaveItems.get(position).get("date");
            date2 = date2.substring(date2.lastIndexOf("-") + 1);
            leaveHolder.holidayDateTv.setText(date2.substring(0, 2) + " " + weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            // Even positions get the company leave icon and odd positions the medical one.
            if (position % 2 == 0) {
                leaveHolder.leaveLogoIv.setBackgroundResource(R.drawable.home_calendar_companyleave_icon);
            } else {
                leaveHolder.leaveLogoIv.setBackgroundResource(R.drawable.home_calendar_medicalleave_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        leaveHolder.leaveNameTv.setText(leaveItems.get(position).get("desc"));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.calender_item, viewGroup, false);
        EmployeeLeaveHolder holder = new EmployeeLeaveHolder(mContext, itemView);
        // viewType equals the position, so even rows get the shaded color and odd rows white.
        if (viewType % 2 == 0)
            holder.rowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.calendar_leave_background_color));
        else
            holder.rowLayout.setBackgroundColor(Color.WHITE);
        return holder;
    }

    // Each position gets its own view type so rows keep their alternating background
    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return 1;
        } else {
            return position;
        }
    }
    public class EmployeeLeaveHolder extends RecyclerView.ViewHolder {
        protected TextView holidayDateTv;
        protected TextView leaveNameTv;
        protected TextView leaveStatusTv;
        protected ImageView leaveLogoIv;
        protected LinearLayout rowLayout;

        public EmployeeLeaveHolder(Context context, View v) {
            super(v);
            this.holidayDateTv = (TextView) v.findViewById(R.id.holiday_date_textview);
            this.leaveNameTv = (TextView) v.findViewById(R.id.leave_name_textview);
            this.leaveStatusTv = (TextView) v.findViewById(R.id.leave_status_textView);
            this.leaveLogoIv = (ImageView) v.findViewById(R.id.leave_logo);
            this.rowLayout = (LinearLayout) v.findViewById(R.id.relativeLayout);
        }
    }

}
