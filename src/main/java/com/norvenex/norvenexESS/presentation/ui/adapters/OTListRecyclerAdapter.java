/*
 * Shows one period's attendance rows in a RecyclerView, each with day type, shift, time in/out,
 * total time and a shortened date. setData takes a daily entity and keeps both the entity and its
 * attendanceEntityList. The list drives the item count and each bind, while the entity's initial
 * day, month and year decide which rows can be marked. A row whose work date equals today is
 * painted in highlight colors. An eligible row shows a check or uncheck icon from its selected
 * flag and reports taps to the listener with its adapter position.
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

public class OTListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private OTListRecyclerAdapterListener listener;

    private List<TimeAttendenceEntity> attendanceList;
    private TimeAttendenceDailyEntity regularizationEntity;

    public interface OTListRecyclerAdapterListener {
        void onItemClicked(int position);
    }

    public OTListRecyclerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the whole entity, not just its list, because updateViews reads its current date and
     * its initial day, month and year on every bind; notifyDataSetChanged then rebinds all rows.
     */
    public void setData(TimeAttendenceDailyEntity regularizationEntity) {
        this.regularizationEntity = regularizationEntity;
        this.attendanceList = regularizationEntity.attendanceEntityList;
        this.notifyDataSetChanged();
    }

    public List<TimeAttendenceEntity> getEntityData() {
        return attendanceList;
    }

    public void setRecyclerAdapterListener(OTListRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when no list is set or the list is empty; otherwise an index outside the list
     * still throws from List.get.
     */
    public TimeAttendenceEntity getItem(int position) {
        if (attendanceList == null || attendanceList.size() == 0) return null;
        return attendanceList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.coa_attendance_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateViews((ItemViewHolder) holder, position);
    }

    private void updateViews(ItemViewHolder holder, int position) {
        TimeAttendenceEntity entity = attendanceList.get(position);

        holder.statusTv.setText(entity.dayType);
        holder.shiftTv.setText(entity.shift);
        holder.timeInOutTv.setText(entity.timeInOut);
        holder.totalTimeTv.setText(entity.totalTime);

        regularizationEntity.getCurrentDate().getTime();
        // Shortens a work date of the form "DD/MM/YYYY Www" to "DD Www" by taking the first two
        // characters and everything after the first space. With no space, indexOf gives -1, so the
        // whole string follows the first two characters. A string shorter than two characters
        // throws, and the catch shows workDate unchanged.
        try {
            String display = entity.workDate.substring(0, 2) + " " + entity.workDate.substring(entity.workDate.indexOf(' ') + 1);
            holder.dateTv.setText(display);
        }catch (Exception e){
            holder.dateTv.setText(entity.workDate);
            e.printStackTrace();
        }

        // Today is formatted with the same "dd/MM/yyyy EE" pattern in the default locale and
        // compared ignoring case, so a row is highlighted only when workDate uses exactly this
        // form and language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy EE");
        String curerentDate = simpleDateFormat.format(new Date());

        // Both branches set every text color and both backgrounds, because a recycled holder would
        // otherwise keep the colors of a row bound earlier.
        if(curerentDate.equalsIgnoreCase(entity.workDate)){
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
        }else{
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

        // Icon and clickability are reset before the check below for the same recycling reason; a
        // row stays unmarked and ignores taps unless it passes both conditions.
        holder.markIv.setVisibility(View.GONE);
        holder.setClickable(false);

        // The initial date is joined as "day/month/year" from the entity's getters and passed with
        // workDate to DateUtils.dateDifferenceDays. Only a true result, together with a day type
        // other than "rest day" in any case, makes the row markable.
        if (DateUtils.dateDifferenceDays(regularizationEntity.getInitialDay() + "/" + regularizationEntity.getInitialMonth() + "/" + regularizationEntity.getInitialYear(), entity.workDate)) {
            if (!entity.dayType.equalsIgnoreCase("rest day")) {
                holder.markIv.setVisibility(View.VISIBLE);
                // The icon mirrors entity.selected. Nothing in this adapter changes selected, so
                // the icon flips only after the caller updates the entity and the row is rebound.
                holder.markIv.setImageResource(entity.selected ? R.drawable.attendance_check_icon : R.drawable.attendance_uncheck_icon);
                holder.setClickable(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData has supplied a list, so an empty adapter never calls into the binding
        // code.
        return attendanceList != null ? attendanceList.size() : 0;
    }

    /**
     * Caches the row's views once per inflated layout; the clickable flag is rewritten on every
     * bind and read by the click listener installed in initViews.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private ImageView markIv;
        private TextView statusTv,dateTv;
        private TextView overTime,timeInOutTv,shiftTv,totalTimeTv,shiftTvLabel,timeInOutTvLabel,overTimeLabel,totalTimeTvLabel;
        private View dayLayout,statusLayout;
        private boolean clickable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;

            markIv = itemView.findViewById(R.id.mark_iv);
            statusTv = itemView.findViewById(R.id.dayType_tv);
            dateTv = itemView.findViewById(R.id.date_tv);
            dayLayout = itemView.findViewById(R.id.day_layout);
            statusLayout = itemView.findViewById(R.id.status_layout);

            // Label and value views have separate ids, for example shift_tv for the label and
            // shift_tv_value for the value, so updateViews colors both but writes text only into
            // the values.
            shiftTvLabel = itemView.findViewById(R.id.shift_tv);
            shiftTv = itemView.findViewById(R.id.shift_tv_value);
            timeInOutTv = itemView.findViewById(R.id.time_in_out_tv_value);
            timeInOutTvLabel = itemView.findViewById(R.id.time_in_out_tv);
            overTime = itemView.findViewById(R.id.overtime_tv_value);
            overTimeLabel = itemView.findViewById(R.id.over_time_tv);
            totalTimeTv = itemView.findViewById(R.id.total_time_tv_value);
            totalTimeTvLabel = itemView.findViewById(R.id.total_time_tv);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on rows that failed the eligibility check in updateViews are ignored;
                    // otherwise the current adapter position is passed to the listener.
                    if(clickable){
                        listener.onItemClicked(getAdapterPosition());
                    }
                }
            });
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }
    }

}
