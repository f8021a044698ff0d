/*
 * Shows a list of attendance requests awaiting a decision and reports taps on each row back to a
 * listener. The caller supplies the list through setData, and each bound row shows the name,
 * applied-for date and remarks of one ApproveRejAttenListEntity. Each row holder listens on its
 * row layout and on its approve and reject icons. The holder passes the tapped row's adapter
 * position to whichever ApproveRejectAttenAdapterListener was last registered, or drops the tap if
 * none is set.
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

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;

import java.util.ArrayList;

public class ApproveRejectAttenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final LayoutInflater inflater;
    private Context mContext;
    private ArrayList<ApproveRejAttenListEntity> approveRejAttenList;
    private ApproveRejectAttenAdapterListener listener;

    public ApproveRejectAttenAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the whole list by reference and rebinds every row; passing null empties the list,
     * because getItemCount then reports 0.
     */
    public void setData(ArrayList<ApproveRejAttenListEntity> approveRejAttenList) {
        this.approveRejAttenList = approveRejAttenList;
        notifyDataSetChanged();
    }

    public ArrayList<ApproveRejAttenListEntity> getData() {
        return approveRejAttenList;
    }

    public void setRecyclerAdapterListener(ApproveRejectAttenAdapterListener recyclerAdapterListener) {
        listener = recyclerAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the RecyclerView's layout
        // params while RecyclerView adds the view itself.
        RecyclerView.ViewHolder holder = new CompanyLeaveHolder(inflater.inflate(R.layout.approve_reject_attendance_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            updateViews((CompanyLeaveHolder) holder, position);
    }

    private void updateViews(CompanyLeaveHolder holder, int position){
        ApproveRejAttenListEntity approveRejAttenListEntity = approveRejAttenList.get(position);
        holder.employee_name_tv.setText(approveRejAttenListEntity.name);
        holder.applied_date_tv.setText(approveRejAttenListEntity.appliedFor);
        holder.remarks.setText(approveRejAttenListEntity.remarks);

        // Rows are striped by position, for example position 0 is transparent and position 1 gets
        // the grey background; both branches set a background because recycled holders keep the
        // previous row's one.
        if(position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
        }
    }


    @Override
    public int getItemCount() {
        return (approveRejAttenList != null ? approveRejAttenList.size() : 0);
    }

    public ApproveRejAttenListEntity getItem(int index) {
        // Returns null for a missing or empty list, but an index outside a non-empty list still
        // throws from ArrayList.get.
        if(approveRejAttenList == null || approveRejAttenList.size() == 0) {
            return null;
        }

        return approveRejAttenList.get(index);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds one row's views and routes all three clickable views through a single onClick.
     */
    class CompanyLeaveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView applied_date_tv;
        public TextView employee_name_tv;
        public TextView remarks;
        public RelativeLayout approveLayout;
        public ImageView reject_btn;
        public ImageView approve_btn;
        public CircularImageView user_image;

        public CompanyLeaveHolder(View view) {
            super(view);
            applied_date_tv = (TextView) view
                    .findViewById(R.id.attendance_applied_date_textview);
            employee_name_tv = (TextView) view.findViewById(R.id.employee_name_textview);
            remarks = (TextView) view.findViewById(R.id.remarks);
            approve_btn = (ImageView) view.findViewById(R.id.manager_approve_icon);
            reject_btn = (ImageView) view.findViewById(R.id.manager_reject_icon);
            user_image = (CircularImageView) view
                    .findViewById(R.id.profile_image_view);
            approveLayout = (RelativeLayout)view.findViewById(R.id.approveLayout);
            approveLayout.setOnClickListener(this);
            approve_btn.setOnClickListener(this);
            reject_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is registered; the view id decides which callback
            // fires, and getAdapterPosition gives the row's current position, which RecyclerView
            // reports as NO_POSITION while the row is being removed.
            if(listener != null) {
                if(v.getId() == approveLayout.getId()){
                    listener.onItemClicked(getAdapterPosition());
                }
                else if(v.getId() == reject_btn.getId()){
                    listener.rejectAttendanceClicked(getAdapterPosition());
                }
                else if(v.getId() == approve_btn.getId()){
                    listener.approveAttendanceClicked(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; each callback receives an adapter position,
     * which it can resolve with getItem.
     */
    public interface ApproveRejectAttenAdapterListener {
        void onItemClicked(int adapterPosition);
        void rejectAttendanceClicked(int adapterPosition);
        void approveAttendanceClicked(int adapterPosition);
    }
}
