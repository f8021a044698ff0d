/*
 * Shows a striped list of attendance records, one per DateAndTimeEntity, and fills in the day
 * type, shift and time-in/out texts. The list can be given in the constructor and replaced later
 * with setDateAndTimeEntityList, which redraws every row. A null list shows no rows.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.DateAndTimeEntity;

import java.util.List;

public class DateAndTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private LayoutInflater inflater;
    private List<DateAndTimeEntity> dateAndTimeEntityList;

    public DateAndTimeAdapter(Context context, List<DateAndTimeEntity> dateAndTimeEntityList) {
        this.context = context;
        this.dateAndTimeEntityList = dateAndTimeEntityList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference and refreshes all rows at once, without comparing old and new
     * entries.
     */
    public void setDateAndTimeEntityList(List<DateAndTimeEntity> dateAndTimeEntityList){
        this.dateAndTimeEntityList = dateAndTimeEntityList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.date_time_attendence_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        updateView(holder, position);
    }

    private void updateView(ItemViewHolder holder, int position) {
        // The position must be within the current list; nothing here checks the range.
        DateAndTimeEntity entity = dateAndTimeEntityList.get(position);
        holder.dayTypeTextView.setText(entity.dayType);
        holder.shiftTextView.setText(entity.shift);
        holder.timeInOutTextView.setText(entity.timeInOut);

        // Even positions are transparent and odd ones use the grey drawable, so the stripes start
        // with a clear row at position 0. Both branches set a background, so a recycled holder
        // never keeps its previous stripe.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
        }
    }

    @Override
    public int getItemCount() {
        // Covers a list that was never given or was replaced with null.
        return dateAndTimeEntityList != null ? dateAndTimeEntityList.size() : 0;
    }

    /**
     * Returns null for a null or empty list; otherwise the position goes straight to get and must
     * be in range.
     */
    public DateAndTimeEntity getItem(int position) {
        if (dateAndTimeEntityList == null || dateAndTimeEntityList.size() == 0) {
            return null;
        }

        return dateAndTimeEntityList.get(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView dayTypeTextView, shiftTextView, totalTimeTextView, overTimeTextView, timeInOutTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            this.itemView = itemView;

            // The ids come from the date_time_attendence_item layout inflated in
            // onCreateViewHolder.
            dayTypeTextView = (TextView) itemView.findViewById(R.id.day_type_tv);
            shiftTextView = (TextView) itemView.findViewById(R.id.shift_data_tv);
            totalTimeTextView = (TextView) itemView.findViewById(R.id.total_time_data_tv);
            overTimeTextView = (TextView) itemView.findViewById(R.id.over_time_data_tv);
            timeInOutTextView = (TextView) itemView.findViewById(R.id.time_in_out_data_tv);
        }
    }
}
