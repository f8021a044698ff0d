/*
 * Lists each day of a selected month with its attendance status, highlights the initial day and
 * offers a submit button on that row. setData takes a DailyAttendanceEntity: its list supplies the
 * rows, and its legend map, dates and flag control how each row looks. Until setData is called the
 * adapter reports zero items. Row taps and submit taps go back through the listener interface, and
 * a submit tap also logs an analytics event.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

import java.util.Calendar;
import java.util.List;

public class DailyAttendanceListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<AttendanceEntity> attendanceList;
    /**
     * Kept alongside the list because binding needs its legend map, its current and initial dates
     * and its submitted flag.
     */
    private DailyAttendanceEntity attendanceEntity;

    private DailyAttendanceRecyclerAdapterListener listener;

    /**
     * Both callbacks receive the holder's adapter position at the moment of the tap.
     */
    public interface DailyAttendanceRecyclerAdapterListener {
        void onItemClicked(int position);

        void onSubmitAttendanceClicked(int position);
    }

    public DailyAttendanceListRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(DailyAttendanceEntity attendanceEntity) {
        this.attendanceEntity = attendanceEntity;
        // Assumes a non-null entity, since the list is read straight from it; the whole list is
        // then redrawn.
        this.attendanceList = this.attendanceEntity.attendanceEntityList;
        notifyDataSetChanged();
    }

    public void setRecyclerAdapterListener(DailyAttendanceRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    public AttendanceEntity getItem(int position) {
        // A null or empty list gives null. Any other position goes straight to get, so a position
        // out of range still throws.
        if (attendanceList == null || attendanceList.size() == 0) {
            return null;
        }

        return attendanceList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.daily_attendance_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        updateViews(holder, position);
    }

    private void updateViews(final ItemViewHolder holder, final int position) {
        AttendanceEntity currentAttendanceEntity = attendanceList.get(position);
        // The row's value is the key into the legend map; a missing key or empty text falls back
        // to "Unmarked Attendance".
        String attendStatusMessage = attendanceEntity.legandColorCodeMap.get(currentAttendanceEntity.value);
        if (!TextUtils.isEmpty(attendStatusMessage)) {
            holder.statusTv.setText(attendStatusMessage);
        } else {
            holder.statusTv.setText("Unmarked Attendance");
        }

        // The date text is anchored to the entity's current date, in milliseconds.
        long endOfTheLastSelectedMonthCalendar = attendanceEntity.getCurrentDate().getTime();

        // id must parse as an int, because it is passed to DateUtils as the day number. A
        // non-numeric id throws NumberFormatException. "&#98;" is replaced with a literal "b"
        // before the HTML is parsed.
        holder.dateTv.setText(Html.fromHtml(DateUtils.getDayDateFor(Integer.parseInt(currentAttendanceEntity.id), endOfTheLastSelectedMonthCalendar)
                .replace("&#98;", "b")));

        // A row is highlighted only when its day number, the current month and the current year
        // all match the initial date.
        if (Integer.parseInt(currentAttendanceEntity.id) == attendanceEntity.getInitialDay() && attendanceEntity.getCurrentMonth() == attendanceEntity.getInitialMonth()
                && attendanceEntity.getCurrentYear() == attendanceEntity.initialDate.get(Calendar.YEAR)) {
            holder.dayLayout.setBackgroundColor(Color.parseColor("#f36700"));
            holder.statusLayout.setBackgroundColor(Color.parseColor("#383838"));
            holder.statusTv.setTextColor(Color.WHITE);
            holder.dateTv.setTextColor(Color.WHITE);

            // The submit button appears on that row only while attendaceFlag is false.
            if (attendanceEntity.attendaceFlag == false)
                holder.submitBtn.setVisibility(View.VISIBLE);
            else holder.submitBtn.setVisibility(View.GONE);
        }
        else {
            // Every property changed in the highlight branch is reset here, because holders are
            // recycled and would otherwise keep another row's colours or button.
            holder.dayLayout.setBackgroundColor(Color.WHITE);
            holder.statusLayout.setBackgroundColor(Color.WHITE);
            holder.statusTv.setTextColor(Color.parseColor("#5c5c5c"));
            holder.dateTv.setTextColor(Color.BLACK);
            holder.submitBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData has supplied a list.
        return attendanceList != null ? attendanceList.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView statusTv;
        private TextView dateTv;
        private TextView shiftTv;
        private TextView otOrRegularizationTv;
        private View dayLayout;
        private View statusLayout;
        private View submitBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            shiftTv = (TextView) itemView.findViewById(R.id.shift_tv);
            otOrRegularizationTv = (TextView) itemView.findViewById(R.id.ot_or_regularization_tv);
            dayLayout = itemView.findViewById(R.id.day_layout);
            statusLayout = itemView.findViewById(R.id.status_layout);
            submitBtn = itemView.findViewById(R.id.submit_attendance_btn);

            // listener is read at tap time, so it must be set before the user taps a row.
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(getAdapterPosition());
                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubmitAttendanceClicked(getAdapterPosition());
                    // The analytics event is logged after the callback returns.
                    AndroidApplication.getInstance().whichEvent("Daily-Attendance Marked");
                }
            });
        }
    }
}
