/*
 * Lists daily attendance entries for a regularization request and lets the user mark eligible
 * days. setData takes a TimeAttendenceDailyEntity and shows its attendanceEntityList. Each bind
 * fills a row's texts, highlights the row dated today, and decides whether the row shows a check
 * icon and accepts taps. A tap on an enabled row reports its adapter position to the
 * COAListRecyclerAdapterListener. The icon follows the entry's selected field on the next bind.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class COAListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private COAListRecyclerAdapterListener listener;
    /**
     * Source of the initial day, month and year used for the range check in updateViews.
     */
    private TimeAttendenceDailyEntity regularizationEntity;
    /**
     * The same list object as the entity's attendanceEntityList; getEntityData hands it out as is.
     */
    private List<TimeAttendenceEntity> attendanceList;

    public COAListRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The entity must be non-null, since its list is read straight away.
     */
    public void setData(TimeAttendenceDailyEntity regularizationEntity) {
        this.regularizationEntity = regularizationEntity;
        this.attendanceList = this.regularizationEntity.attendanceEntityList;
        notifyDataSetChanged();
    }

    public List<TimeAttendenceEntity> getEntityData() {
        return attendanceList;

    }

    public void setRecyclerAdapterListener(COAListRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a null or empty list; otherwise pos must lie within the list.
     */
    public TimeAttendenceEntity getItem(int pos) {
        if (attendanceList == null || attendanceList.size() == 0)
            return null;
        return attendanceList.get(pos);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView statusTv, dateTv, shiftTv, shiftTvLabel, timeInOutTv, timeInOutTvLabel, totalTimeTv, totalTimeTvLabel, overTime, overTimeLabel;
        private ImageView markIv;
        private View itemView;
        private View dayLayout;
        private View statusLayout;
        /**
         * Reset on each bind, so a recycled row only accepts taps when its current entry
         * qualifies.
         */
        private boolean clickable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;
            markIv = (ImageView) itemView.findViewById(R.id.mark_iv);
            statusTv = (TextView) itemView.findViewById(R.id.dayType_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            dayLayout = itemView.findViewById(R.id.day_layout);
            statusLayout = itemView.findViewById(R.id.status_layout);

            shiftTvLabel = (TextView) itemView.findViewById(R.id.shift_tv);
            shiftTv = (TextView) itemView.findViewById(R.id.shift_tv_value);
            timeInOutTv = (TextView) itemView.findViewById(R.id.time_in_out_tv_value);
            timeInOutTvLabel = (TextView) itemView.findViewById(R.id.time_in_out_tv);
            overTime = (TextView) itemView.findViewById(R.id.overtime_tv_value);
            overTimeLabel = (TextView) itemView.findViewById(R.id.over_time_tv);
            totalTimeTv = (TextView) itemView.findViewById(R.id.total_time_tv_value);
            totalTimeTvLabel = (TextView) itemView.findViewById(R.id.total_time_tv);

            // The listener is called without a null check, so it must be set before any row
            // becomes clickable.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickable)
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.coa_attendance_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        updateViews(viewHolder, position);
    }

    private void updateViews(ItemViewHolder holder, int position) {
        TimeAttendenceEntity timeAttendenceEntity = attendanceList.get(position);
        holder.statusTv.setText(timeAttendenceEntity.dayType);
        holder.shiftTv.setText(timeAttendenceEntity.shift);
        holder.timeInOutTv.setText(timeAttendenceEntity.timeInOut);
        holder.totalTimeTv.setText(timeAttendenceEntity.totalTime);
        regularizationEntity.getCurrentDate().getTime();
        try {
            // workDate is expected as dd/MM/yyyy, a space, then a weekday. The text shown is its
            // first two characters plus everything after the first space, that is the day digits
            // and the weekday. With no space, indexOf gives -1, so the whole string follows the
            // two digits. Any exception falls back to the raw workDate.
            String date1 = timeAttendenceEntity.workDate.substring(0, 2) + " " + timeAttendenceEntity.workDate.substring(timeAttendenceEntity.workDate.indexOf(' ') + 1);
            holder.dateTv.setText(date1);
        } catch (Exception e) {
            holder.dateTv.setText(timeAttendenceEntity.workDate);
            e.printStackTrace();
        }

        // Today is formatted with the same pattern and the default locale and compared ignoring
        // case. The highlight therefore matches only when workDate has that exact shape and
        // weekday spelling.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy EE");
        String currentDate = format.format(new Date());
        // Both branches set every color, because recycled rows keep the colors of their last
        // entry.
        if (currentDate.equalsIgnoreCase(timeAttendenceEntity.workDate)) {
            holder.dayLayout.setBackgroundColor(Color.parseColor("#f36700"));
            holder.statusLayout.setBackgroundColor(Color.parseColor("#383838"));
            holder.statusTv.setTextColor(Color.WHITE);
            holder.dateTv.setTextColor(Color.WHITE);
            holder.shiftTv.setTextColor(Color.WHITE);
            holder.shiftTvLabel.setTextColor(Color.WHITE);
            holder.timeInOutTv.setTextColor(Color.WHITE);
            holder.timeInOutTvLabel.setTextColor(Color.WHITE);
            holder.overTime.setTextColor(Color.WHITE);
            holder.overTimeLabel.setTextColor(Color.WHITE);
            holder.totalTimeTv.setTextColor(Color.WHITE);
            holder.totalTimeTvLabel.setTextColor(Color.WHITE);
        } else {
            holder.dayLayout.setBackgroundColor(Color.WHITE);
            holder.statusLayout.setBackgroundColor(Color.WHITE);
            holder.statusTv.setTextColor(Color.parseColor("#5c5c5c"));
            holder.dateTv.setTextColor(Color.BLACK);
            holder.shiftTv.setTextColor(Color.BLACK);
            holder.timeInOutTv.setTextColor(Color.BLACK);
            holder.overTime.setTextColor(Color.BLACK);
            holder.totalTimeTv.setTextColor(Color.parseColor("#f36700"));
            holder.shiftTvLabel.setTextColor(Color.parseColor("#5c5c5c"));
            holder.timeInOutTvLabel.setTextColor(Color.parseColor("#5c5c5c"));
            holder.overTimeLabel.setTextColor(Color.parseColor("#5c5c5c"));
            holder.totalTimeTvLabel.setTextColor(Color.parseColor("#5c5c5c"));
        }

        // The icon is hidden and taps are off by default; only the check below turns them on.
        holder.markIv.setVisibility(View.GONE);
        holder.setClickable(false);

        // The boolean from DateUtils.dateDifferenceDays decides eligibility. It compares the
        // initial date, built as day/month/year, with the entry's work date.
        boolean withinRange =DateUtils.dateDifferenceDays(regularizationEntity.getInitialDay()+"/"+regularizationEntity.getInitialMonth()+"/"+regularizationEntity.getInitialYear(), timeAttendenceEntity.workDate);

        // Conditions are checked left to right, so totalTime is parsed only for in-range days that
        // are not rest days, and it must then be numeric or parseDouble throws. For example "7.5"
        // qualifies and "8" does not.
        if (withinRange && !timeAttendenceEntity.dayType.equalsIgnoreCase("rest day") && Double.parseDouble(timeAttendenceEntity.totalTime) < 8) {
            holder.markIv.setVisibility(View.VISIBLE);
            holder.markIv.setImageResource(timeAttendenceEntity.selected ? R.drawable.attendance_check_icon : R.drawable.attendance_uncheck_icon);
            holder.setClickable(true);
        }

   }
    @Override
    public int getItemCount() {
        return attendanceList != null ? attendanceList.size() : 0;
    }

    public interface COAListRecyclerAdapterListener {
        void onItemClicked(int position);
    }
}
