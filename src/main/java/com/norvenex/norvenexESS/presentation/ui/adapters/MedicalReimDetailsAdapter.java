/*
 * Shows medical reimbursement details as a RecyclerView that mixes header rows and item rows from
 * one flat list. getItemViewType picks type 0 for entries with a non-null headerName and type 1
 * for all others, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills in
 * either the header's name and icon or the item's voucher, amount and status icon.
 * setMedReimDetList swaps the list and refreshes; with no list set, the adapter shows nothing.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.MedReimDetailsEntity;

import java.util.List;

public class MedicalReimDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private final LayoutInflater inflater;

    private List<MedReimDetailsEntity> medReimDetList;

    public MedicalReimDetailsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public void setMedReimDetList(List<MedReimDetailsEntity> medReimDetList){
        this.medReimDetList = medReimDetList;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null when the list is null or empty; an out-of-range position on a non-empty list
     * still throws.
     */
    public MedReimDetailsEntity getItem(int position){
        if(medReimDetList != null && medReimDetList.size() != 0)
            return medReimDetList.get(position);
        else
            return null;
    }

    @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // getItemViewType produces only types 0 and 1, so this adapter's own types never reach
            // the null branch.
            if (viewType == 0)
                return new HeaderItemViewHolder(inflater.inflate(R.layout.med_reim_det_list_header_item, parent, false));
            else if (viewType == 1)
                return new ItemViewHolder(inflater.inflate(R.layout.med_reim_det_list_item, parent, false));
            else
                return null;
        }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MedReimDetailsEntity given = medReimDetList.get(position);

        // The holder's class, chosen through getItemViewType, decides which fields of the entry
        // are read, so a header entry needs no voucher or amount values.
        if (holder instanceof HeaderItemViewHolder){
            ((HeaderItemViewHolder) holder).headerNameTv.setText(given.headerName);
            // The header icon comes from comparing the name, case-insensitively, with the pending
            // string and the claimed-till-date string.
            if (medReimDetList.get(position).headerName.equalsIgnoreCase(context.getString(R.string.lta_claims_pending))) {
                ((HeaderItemViewHolder) holder).headerNameIconIv.setImageResource(R.drawable.claims_medical_pendingclaims_icon);
            } else if (medReimDetList.get(position).headerName.equalsIgnoreCase(context.getString(R.string.lta_claimed_till_date))) {
                ((HeaderItemViewHolder) holder).headerNameIconIv.setImageResource(R.drawable.claims_medical_claimed_icon);
            }
        }
        else if(holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).voucherLabelTv.setText(given.voucherLabel);
            ((ItemViewHolder) holder).voucherValueTv.setText(given.voucherValue);
            ((ItemViewHolder) holder).amountLabelTv.setText(given.amountLabel);

            // An empty amount shows as blank. Anything else must parse as a float, so "1500"
            // becomes 1500.0f before Utils.formatCurrencyWithTwoDecimals formats it, and a
            // non-numeric value throws NumberFormatException.
            if(!given.amountValue.equalsIgnoreCase(""))
                ((ItemViewHolder) holder).amountValueTv.setText(Utils.formatCurrencyWithTwoDecimals(Float.parseFloat(given.amountValue)));
            else
                ((ItemViewHolder) holder).amountValueTv.setText("");

            // Setting proper claims status images
            if(given.statusValue.equalsIgnoreCase(context.getString(R.string.lta_not_approved))){
                ((ItemViewHolder) holder).stateIcon.setVisibility(View.GONE);
            }else if(given.statusValue.equalsIgnoreCase(context.getString(R.string.lta_partially_approved))) {
                ((ItemViewHolder) holder).stateIcon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).stateIcon.setImageResource(R.drawable.claims_medical_claimed_partially_approved_icon);
            }else if(given.statusValue.equalsIgnoreCase(context.getString(R.string.lta_approved))) {
                ((ItemViewHolder) holder).stateIcon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).stateIcon.setImageResource(R.drawable.claims_medical_claimed_approved_icon);
            }else if(given.statusValue.equalsIgnoreCase(context.getString(R.string.lta_rejected)) ||
                    given.statusValue.equalsIgnoreCase(context.getString(R.string.lta_not_approved))) {
                ((ItemViewHolder) holder).stateIcon.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).stateIcon.setImageResource(R.drawable.claims_medical_claimed_rejected_icon);
            }else {
                ((ItemViewHolder) holder).stateIcon.setVisibility(View.GONE);
            }

            // The stripes use the adapter position, which counts header rows too. For example, a
            // header at 0 followed by items at 1 and 2 gives a transparent row, then a grey one.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundResource(R.drawable.recent_activities_item_grey_bkg);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.medReimDetList != null ? this.medReimDetList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null headerName, even an empty one, makes the entry a header.
        if(medReimDetList.get(position).headerName != null)
            return 0;
        else
            return 1;
    }

    /**
     * Holds the title and icon views from med_reim_det_list_header_item.
     */
    class HeaderItemViewHolder extends RecyclerView.ViewHolder{

        public TextView headerNameTv;
        public ImageView headerNameIconIv;

        public HeaderItemViewHolder(@NonNull View view) {
            super(view);
            headerNameTv = view.findViewById(R.id.headerNameTv);
            headerNameIconIv = view.findViewById(R.id.headerNameIconIv);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set to the same view that is passed to super; onBindViewHolder sets backgrounds through
         * the base holder's itemView.
         */
        private View itemView;

        private ImageView stateIcon;

        private TextView
                voucherLabelTv, voucherValueTv,
                amountLabelTv, amountValueTv;

        public ItemViewHolder(View view) {
            super(view);
            initViews(view);
        }

        private void initViews(View view){
            this.itemView = view;
            this.stateIcon = view.findViewById(R.id.stateIcon);

            this.voucherLabelTv = view.findViewById(R.id.voucherLabelTv);
            this.voucherValueTv = view.findViewById(R.id.voucherValueTv);

            this.amountLabelTv = view.findViewById(R.id.amountLabelTv);
            this.amountValueTv = view.findViewById(R.id.amountValueTv);
        }
    }
}
