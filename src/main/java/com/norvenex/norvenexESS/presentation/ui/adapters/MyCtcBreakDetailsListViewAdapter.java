/*
 * Lists CTC breakup rows in a RecyclerView. setData stores the block records and refreshes, and
 * onCreateViewHolder inflates ctc_breakup_details_list_item into an ItemViewHolder.
 * onBindViewHolder passes each record to bindData, which writes the component title and four
 * amounts. Every amount goes through setStringifiedFloat, so all four columns share one currency
 * format.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;

import java.util.ArrayList;

public class MyCtcBreakDetailsListViewAdapter extends RecyclerView.Adapter<MyCtcBreakDetailsListViewAdapter.ItemViewHolder> {

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public TextView
                componentTitleTv, amountPerMonthTv,
                totalPayableTv, paidTillDateTv,
                balancePayableTv;

        public ItemViewHolder(View view) {
            super(view);
            componentTitleTv = view.findViewById(R.id.component_title);
            amountPerMonthTv= view.findViewById(R.id.amount_per_month);
            totalPayableTv = view.findViewById(R.id.total_payable);
            paidTillDateTv = view.findViewById(R.id.paid_till_date);
            balancePayableTv = view.findViewById(R.id.balance_payable);
        }
    }

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Null until setData is called, and getItemCount reports that as zero rows. setData keeps a
     * reference to the list, not a copy.
     */
    private ArrayList<MyCtcBreakUpEntity.BlockRecord> data;

    public MyCtcBreakDetailsListViewAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public void setData(ArrayList<MyCtcBreakUpEntity.BlockRecord> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyCtcBreakDetailsListViewAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.ctc_breakup_details_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyCtcBreakDetailsListViewAdapter.ItemViewHolder holder, int position) {
        bindData(holder, this.data.get(position));
    }

    /**
     * The four amounts are floats read from the record's getters; the balance comes from
     * getBalancePayableTv and is not computed here.
     */
    private void bindData(ItemViewHolder holder, MyCtcBreakUpEntity.BlockRecord given) {
        holder.componentTitleTv.setText(given.getComponentTitle());

        setStringifiedFloat(holder.amountPerMonthTv, given.getAmountPerMonth());
        setStringifiedFloat(holder.totalPayableTv, given.getTotalPayable());
        setStringifiedFloat(holder.paidTillDateTv, given.getPaidTilDate());
        setStringifiedFloat(holder.balancePayableTv, given.getBalancePayableTv());
    }

    /**
     * Formats with Utils.formatCurrencyWithTwoDecimals, so changing that helper changes all four
     * amount columns at once.
     */
    private void setStringifiedFloat(TextView targetTv, float given){
        targetTv.setText(Utils.formatCurrencyWithTwoDecimals(given));
    }

    @Override
    public int getItemCount() {
        return this.data != null ? this.data.size() : 0;
    }
}
