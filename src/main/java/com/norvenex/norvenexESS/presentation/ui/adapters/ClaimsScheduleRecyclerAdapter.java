/*
 * Lists claim schedules, one row per schedule, each with a title, a module icon, a start date
 * split into month-year and day parts, and an end date. Rows alternate between a transparent and a
 * grey background. A row hides its start-day block when its start date string matches the row
 * above, so a run of schedules with the same start shows the day only once. Row taps are passed to
 * the listener with the adapter position, so the listener has to be set before the list can be
 * tapped.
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
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for listing claim schedule items
 */
public class ClaimsScheduleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ClaimsScheduleRecyclerAdapterListener listener;
    private final Context context;
    private final LayoutInflater inflater;
    private List<Schedule> claimsScheduleList;


    public ClaimsScheduleRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Set the list of items to be displayed
     */
    public void setClaimsScheduleList(ArrayList<Schedule> claimsScheduleList) {
        // The list is kept by reference, and the whole list is rebound.
        this.claimsScheduleList = claimsScheduleList;
        notifyDataSetChanged();
    }

    /**
     * Set the list click listener of this adapter
     */
    public void setRecentActivitiesRecyclerAdapterListener(ClaimsScheduleRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Get data for an adapter position
     */
    public Schedule getItem(int position) {
        // Returns null when there is no list or it is empty. Otherwise an out-of-range position
        // throws from List.get.
        if (claimsScheduleList == null || claimsScheduleList.size() == 0) {
            return null;
        }

        return claimsScheduleList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.claims_schedule_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        updateViews(itemHolder, position);
    }

    /**
     * Updates the list item UI with data
     */
    private void updateViews(ItemViewHolder holder, int position) {

        // Even rows are transparent and odd rows are grey, so position 0 is clear, position 1 is
        // grey, position 2 is clear, and so on.
        if(position%2 == 0)
            holder.titleLayout.setBackgroundColor(Color.TRANSPARENT);
        else
            holder.titleLayout.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);

        Schedule claimsSchedule =  claimsScheduleList.get(position);
        holder.titleTv.setText(claimsSchedule.moduleType);
        // The same start time in milliseconds feeds both the month-year text and the day text.
        holder.startDateMonthYearTv.setText(DateUtils.formatDateMMMYYYY(claimsSchedule.getEffFrmDateInMillis()));
        holder.startDateDayTv.setText(DateUtils.formatDateDD(claimsSchedule.getEffFrmDateInMillis()));
        holder.endDateTv.setText(DateUtils.formatDateDDMMMYYYY(claimsSchedule.getEffToDateInMillis()));
        holder.iconIv.setImageResource(Utils.getIcon(claimsSchedule.moduleId));

        // Depends only on the list, not on the texts set above.
        updateStartDateVisibility(holder, position);
    }

    /**
     * Set the visibility of the start date list item UI only when required
     */
    private void updateStartDateVisibility(ItemViewHolder holder, int position) {
        try {
            // This compares the raw effFrmDate strings, ignoring case, and does not parse them.
            // For start dates A, A, B, row 1 hides its day and row 2 shows it. INVISIBLE keeps the
            // block's space, so the rows stay aligned.
            Schedule previousClaimsSchedule = claimsScheduleList.get(position - 1);
            if (claimsScheduleList.get(position).effFrmDate.equalsIgnoreCase(previousClaimsSchedule.effFrmDate)) {
                holder.startDateDayLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.startDateDayLayout.setVisibility(View.VISIBLE);
            }
        } catch (IndexOutOfBoundsException e) {
            // Handles the lookup of position - 1, which is -1 for the first row; the day is then
            // shown. (ArrayList.get(-1) throws IndexOutOfBoundsException where it checks the index
            // itself, ArrayIndexOutOfBoundsException on older Android.)
            holder.startDateDayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setClaimsScheduleList is given a list.
        return claimsScheduleList != null ? claimsScheduleList.size() : 0;
    }

    /**
     * Listener for list items click
     */
    public interface ClaimsScheduleRecyclerAdapterListener {
        void onItemClicked(int adapterPosition);
    }

    /**
     * Inner class for this adapter
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private View startDateDayLayout;
        private TextView startDateMonthYearTv;
        private TextView startDateDayTv;
        private TextView endDateTv;
        private TextView titleTv;
        private ImageView iconIv;
        /**
         * This itemView field hides RecyclerView.ViewHolder's public itemView, and initViews sets
         * it to the same row view.
         */
        private View titleLayout, itemView;

        public ItemViewHolder(View view) {
            super(view);
            initViews(view);
        }

        /**
         * Initialize the UI
         */
        private void initViews(View view) {
            itemView = view;
            titleLayout = itemView.findViewById(R.id.title_layout);
            startDateDayLayout = itemView.findViewById(R.id.start_date_layout);
            startDateMonthYearTv = (TextView) itemView.findViewById(R.id.start_date_month_year);
            startDateDayTv = (TextView) itemView.findViewById(R.id.start_date_day);
            endDateTv = (TextView) itemView.findViewById(R.id.end_date);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            iconIv = (ImageView) itemView.findViewById(R.id.icon_iv);

            // Propagate click events to controller
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time, not at bind time, so it stays right after
                    // rows move.
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }

    }
}
