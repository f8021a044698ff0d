/*
 * Lists name and value pairs from one payslip in a RecyclerView, switching between the earnings,
 * deductions and personal info lists of the PaySlipDataEntity given to the constructor.
 * showPayslipData picks the list and rebinds. Every bind and count reads the selected list.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipEarningDataEntity;

import java.util.ArrayList;

public class PaySlipDataAdapter extends RecyclerView.Adapter<PaySlipDataAdapter.ItemViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    PaySlipDataEntity payslipData;
    ArrayList<PaySlipEarningDataEntity> currentItems;

    public PaySlipDataAdapter(Context context,PaySlipDataEntity payslipData) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.payslipData=payslipData;

    }

    /**
     * Index 0 selects earningList, 1 deductionList and 2 personalInfoList; any other index keeps
     * the previous selection but still rebinds. currentItems is assigned only here, so one call
     * has to come before the RecyclerView asks for a count.
     */
    public void showPayslipData (int position){
        switch (position){
            case 0:
                currentItems=payslipData.earningList;
                break;
            case 1:
                currentItems=payslipData.deductionList;
                break;
            case 2:
                currentItems=payslipData.personalInfoList;
                break;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = inflater.inflate(R.layout.payslip_list_row, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each row writes the entry's name into the earnings TextView and its value into amount,
        // whichever of the three lists is selected.
        holder.earning.setText(currentItems.get(position).name);
        holder.amount.setText(currentItems.get(position).value);
    }

    @Override
    public int getItemCount() {
        // Reads the list chosen by the last showPayslipData call, so switching tabs changes the
        // row count as well as the contents.
        return currentItems.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView earning , amount;

        public ItemViewHolder(View view) {
            super(view);
            earning = view.findViewById (R.id.earnings);
            amount = view.findViewById (R.id.amount);
        }
    }
}
