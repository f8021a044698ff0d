/*
 * Binds leave records, each a map of strings, into RecyclerView rows built from focus_leave_item.
 * onCreateViewHolder inflates a row and colors its background from the view type. onBindViewHolder
 * fills in the period and the leave type with its status. getItemViewType returns the position
 * itself, so each row has its own view type and the background alternates with the parity of the
 * position.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaveNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    ArrayList<HashMap<String, String>> leaveRecords;
    /**
     * A scratch field rewritten on every bind; it holds no per-row state between binds.
     */
    String statusText;

    public LeaveNotificationAdapter(Context context, ArrayList<HashMap<String, String>> leaveRecords) {
        this.mContext = context;
        this.leaveRecords = leaveRecords;
    }

    @Override
    public int getItemCount() {
        return leaveRecords.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LeaveNotificationHolder brandItemHolder = (LeaveNotificationHolder) holder;

        // A missing period key shows up as the text "null" through string concatenation.
        brandItemHolder.periodText.setText(leaveRecords.get(position).get("periodFromDate") + " to " +
                leaveRecords.get(position).get("periodToDate"));
        // Each record must carry a leaveStatusType entry, because equalsIgnoreCase is called on it
        // directly. The codes PEN, REJ, APP and CAN become words, and any other code is shown as
        // it is; for example, code "SAN" with leaveType "Casual" gives "Casual - SAN".
        if (leaveRecords.get(position).get("leaveStatusType").equalsIgnoreCase("PEN")) {
            statusText = "Pending";
        } else if (leaveRecords.get(position).get("leaveStatusType").equalsIgnoreCase("REJ")) {
            statusText = "Reject";
        } else if (leaveRecords.get(position).get("leaveStatusType").equalsIgnoreCase("APP")) {
            statusText = "Approved";
        } else if (leaveRecords.get(position).get("leaveStatusType").equalsIgnoreCase("CAN")) {
            statusText = "Cancelled";
        } else {
            statusText = leaveRecords.get(position).get("leaveStatusType");
        }
        brandItemHolder.typeStatusText.setText(leaveRecords.get(position).get("leaveType") + " - "
                + statusText);

        (brandItemHolder).deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.focus_leave_item, parent, false);
        LeaveNotificationHolder prdctsHolder = new LeaveNotificationHolder(mContext,contentView);
        // Even view types get focus_leave_item_color and odd ones get colorOrange. Because the
        // type equals the position, the color is fixed when the holder is created, and
        // RecyclerView reuses a holder only for rows of the same view type.
        if (viewType % 2 == 0) {
            prdctsHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.focus_leave_item_color));
        }
        else{
            prdctsHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorOrange));
        }
        return prdctsHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return the position, so the types are 0, 1, 2 and so on, one per row.
        if (position == 1) {
            return 1;
        } else {
            return position;
        }
    }

    public class LeaveNotificationHolder extends RecyclerView.ViewHolder {

        protected TextView labelText,typeStatusText;
        protected TextView periodText;
        protected RelativeLayout itemLayout;

        ImageView deleteButton;

        public LeaveNotificationHolder(Context context, View itemView) {
            super(itemView);
            this.labelText = (TextView) itemView.findViewById(R.id.textView25);
            this.periodText = (TextView) itemView.findViewById(R.id.textView26);
            this.typeStatusText = (TextView) itemView.findViewById(R.id.textView27);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            this.deleteButton = itemView.findViewById(R.id.delete_btn);
        }
    }
}
