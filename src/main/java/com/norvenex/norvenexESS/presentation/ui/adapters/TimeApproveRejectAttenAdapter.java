/*
 * Binds a list of attendance requests to rows that show the employee name, the filed date, and
 * start and end date-times, with alternating backgrounds and approve and reject icons enabled or
 * dimmed by the request's state. setData swaps in the list and redraws. onBindViewHolder reads the
 * entry at the row's position and sets each view. Taps on the row layout or either icon go through
 * LeaveHolder.onClick to the registered ApproveRejectAttenAdapterListener, which receives the
 * adapter position. Until setData is called the list is null, getItemCount reports 0, and no rows
 * are bound.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;

import java.text.ParseException;
import java.util.ArrayList;

public class TimeApproveRejectAttenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Receives row, approve and reject taps; while it is null, LeaveHolder.onClick ignores every
     * tap.
     */
    private ApproveRejectAttenAdapterListener listener;
    private Context mContext;
    private final LayoutInflater inflater;
    private ArrayList<TimeApproveRejAttenListEntity> approveRejAttenList;
    private String spinnerItemType;

    public TimeApproveRejectAttenAdapter(Context context) {
        this.mContext = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so getData returns that same list. A
     * caller's later edits to it show only after another notify call.
     */
    public void setData(ArrayList<TimeApproveRejAttenListEntity> approveRejAttenEntityList, String spinnerKey) {
        this.approveRejAttenList = approveRejAttenEntityList;
        this.spinnerItemType = spinnerKey;
        notifyDataSetChanged();
    }

    public ArrayList<TimeApproveRejAttenListEntity> getData() {
        return this.approveRejAttenList;
    }

    /**
     * Each callback gets the holder's adapter position, which the caller can pass to getItem or
     * index into getData.
     */
    public interface ApproveRejectAttenAdapterListener {
        void onItemClicked(int position);
        void rejectAttendanceClicked(int position);
        void approveAttendanceClicked(int position);
    }

    public void setRecyclerAdapterListener(ApproveRejectAttenAdapterListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored and any holder can be rebound to
        // any position.
        LeaveHolder holder = new LeaveHolder(
                inflater.inflate(R.layout.time_approve_reject_attendance_item,
                        parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates LeaveHolder instances.
        LeaveHolder leaveHolder = (LeaveHolder) holder;
        TimeApproveRejAttenListEntity approveRejAttenEntity = approveRejAttenList.get(position);
        leaveHolder.employee_name_tv.setText(approveRejAttenEntity.empName);
        // If a date fails to parse, the remaining setText calls are skipped and those views are
        // left blank.
        leaveHolder.applied_date_tv.setText("");
        leaveHolder.fromDateTv.setText("");
        leaveHolder.toDateTv.setText("");
        try {
            leaveHolder.applied_date_tv.setText(DateUtils.formatDDMMMYYYY(approveRejAttenEntity.dateFiled));
            // startTime is read as HHmm digits: its first two characters become the hour and the
            // rest the minutes. For example, "0930" gives "09:30" after the formatted date. A
            // value shorter than two characters throws StringIndexOutOfBoundsException, which the
            // ParseException catch does not handle.
            leaveHolder.fromDateTv.setText(DateUtils.formatDDMMMYYYY(approveRejAttenEntity.startDate) +", "+ approveRejAttenEntity.startTime.substring(0, 2) + ":" + approveRejAttenEntity.startTime.substring(2, approveRejAttenEntity.startTime.length()));
            // endTime is split the same way, so "1745" shows as "17:45".
            leaveHolder.toDateTv.setText(DateUtils.formatDDMMMYYYY(approveRejAttenEntity.endDate) + ", " + approveRejAttenEntity.endTime.substring(0,2) +":"+approveRejAttenEntity.endTime.substring(2, approveRejAttenEntity.endTime.length()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Even positions get a transparent background and odd positions a grey drawable. Both
        // branches set the background so that a recycled holder does not keep the previous row's
        // background.
        if(position % 2 == 0) {
            leaveHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            leaveHolder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
        }
        // The flag is compared as text, ignoring case; only "true" or "TRUE" and similar unlock
        // the icons. Any other value dims and disables both icons, and a null value throws.
        if(approveRejAttenEntity.currentPendingAO.equalsIgnoreCase("true")){
            // Status is matched on its first three letters, ignoring case: APP leaves only reject
            // available, REJ only approve, and PEN both. Status needs at least three characters.
            // Any other prefix disables and dims both icons.
            if (approveRejAttenEntity.status.substring(0,3).equalsIgnoreCase("APP")) {
                // An enabled icon gets alpha 1.0 and a disabled one 0.5, so the dimming always
                // matches whether the icon can be tapped.
                leaveHolder.reject_btn.setEnabled(true);
                leaveHolder.reject_btn.setAlpha(Float.parseFloat("1.0"));
                leaveHolder.approve_btn.setEnabled(false);
                leaveHolder.approve_btn.setAlpha(Float.parseFloat("0.5"));
            } else if(approveRejAttenEntity.status.substring(0,3).equalsIgnoreCase("REJ")){
                leaveHolder.reject_btn.setEnabled(false);
                leaveHolder.reject_btn.setAlpha(Float.parseFloat("0.5"));
                leaveHolder.approve_btn.setEnabled(true);
                leaveHolder.approve_btn.setAlpha(Float.parseFloat("1.0"));
            } else if(approveRejAttenEntity.status.substring(0,3).equalsIgnoreCase("PEN")){
                leaveHolder.reject_btn.setEnabled(true);
                leaveHolder.reject_btn.setAlpha(Float.parseFloat("1.0"));
                leaveHolder.approve_btn.setEnabled(true);
                leaveHolder.approve_btn.setAlpha(Float.parseFloat("1.0"));
            } else {
                leaveHolder.reject_btn.setEnabled(false);
                leaveHolder.reject_btn.setAlpha(Float.parseFloat("0.5"));
                leaveHolder.approve_btn.setEnabled(false);
                leaveHolder.approve_btn.setAlpha(Float.parseFloat("0.5"));
            }
        } else {
            // Every path sets both icons' enabled state and alpha, so a recycled holder never
            // keeps the previous row's button state.
            leaveHolder.approve_btn.setEnabled(false);
            leaveHolder.approve_btn.setAlpha(Float.parseFloat("0.5"));
            leaveHolder.reject_btn.setEnabled(false);
            leaveHolder.reject_btn.setAlpha(Float.parseFloat("0.5"));
        }

    }

    private void updateViews(LeaveHolder holder, int position) {
        TimeApproveRejAttenListEntity approveRejAttenEntity = approveRejAttenList.get(position);
        if(approveRejAttenEntity.currentPendingAO.equalsIgnoreCase("true")) {
            holder.employee_name_tv.setText(approveRejAttenEntity.empName);
            try {
                holder.applied_date_tv.setText(DateUtils.formatDDMMMYYYY(approveRejAttenEntity.dateFiled));
                holder.fromDateTv.setText(DateUtils.formatDDMMMYYYY(approveRejAttenEntity.startDate) + ", " + approveRejAttenEntity.startTime.substring(0, 2) +
                        ":" + approveRejAttenEntity.startTime.substring(2, approveRejAttenEntity.startTime.length()));
                holder.toDateTv.setText(DateUtils.formatDDMMMYYYY(approveRejAttenEntity.endDate) + ", " + approveRejAttenEntity.endTime.substring(0, 2) +
                        ":" + approveRejAttenEntity.endTime.substring(2, approveRejAttenEntity.endTime.length()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
            }
            if (approveRejAttenEntity.status.substring(0,3).equalsIgnoreCase("APP")){
                holder.reject_btn.setVisibility(View.VISIBLE);
                holder.approve_btn.setVisibility(View.GONE);
            } else if(approveRejAttenEntity.status.substring(0,3).equalsIgnoreCase("REJ")){
                holder.reject_btn.setVisibility(View.GONE);
                holder.approve_btn.setVisibility(View.VISIBLE);
            } else if(approveRejAttenEntity.status.substring(0,3).equalsIgnoreCase("PEN")){
                holder.reject_btn.setVisibility(View.VISIBLE);
                holder.approve_btn.setVisibility(View.VISIBLE);
            }
        } else {
            holder.approveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // While setData has not been called, this returns 0, so RecyclerView never asks
        // onBindViewHolder for a row.
        return approveRejAttenList != null ? approveRejAttenList.size() : 0;
    }

    public TimeApproveRejAttenListEntity getItem(int position) {
        // Returns null for a missing or empty list. Otherwise it indexes directly, so a position
        // outside 0..size-1, such as NO_POSITION (-1) from a detached holder, throws.
        return approveRejAttenList == null || approveRejAttenList.size() == 0 ? null : approveRejAttenList.get(position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Looks up the row's views once per inflated layout and registers itself as the click listener
     * for the row layout and both icons.
     */
    class LeaveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView applied_date_tv, employee_name_tv, remarks,fromDateTv, toDateTv;
        public ImageView approve_btn, reject_btn;
        public CircularImageView user_image;
        public RelativeLayout approveLayout;

        public LeaveHolder(View row) {
            super(row);
            applied_date_tv = (TextView) row.findViewById(R.id.attendance_applied_date_textview);
            employee_name_tv = (TextView)row.findViewById(R.id.employee_name_textview);
            fromDateTv = (TextView) row.findViewById(R.id.fromDateTv);
            toDateTv = (TextView) row.findViewById(R.id.toDateTv);
            remarks = (TextView) row.findViewById(R.id.remarks);
            approve_btn = (ImageView) row.findViewById(R.id.manager_approve_icon);
            reject_btn = (ImageView) row.findViewById(R.id.manager_reject_icon);
            user_image = (CircularImageView) row.findViewById(R.id.profile_image_view);
            approveLayout = (RelativeLayout)row.findViewById(R.id.approveLayout);
            approveLayout.setOnClickListener(this);
            approve_btn.setOnClickListener(this);
            reject_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (TimeApproveRejectAttenAdapter.this.listener != null) {
                if (v.getId() == approveLayout.getId()) {
                    TimeApproveRejectAttenAdapter.this.listener.onItemClicked(getAdapterPosition());
                } else if(v.getId() == reject_btn.getId()){
                    TimeApproveRejectAttenAdapter.this.listener.rejectAttendanceClicked(getAdapterPosition());
                } else if(v.getId() == approve_btn.getId()){
                    TimeApproveRejectAttenAdapter.this.listener.approveAttendanceClicked(getAdapterPosition());
                }
            }
        }
    }
}
