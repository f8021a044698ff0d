/*
 * Shows a claim's fields as rows with a label and an editable value, where each record's id picks
 * the keyboard type and length limits. A text watcher on each holder copies typed text into the
 * record at the position it was attached for and raises isDataChanged. Callers read that flag
 * through hasDataChanged and clear it with resetDataChangedFlag. Rows for billDate, or with
 * sub-records, cannot be typed into, and taps on any value field go to the listener with the row
 * position.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.VehicleClaimHeaderEntity;

import java.util.List;

public class VehicleClaimsItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    private List<VehicleClaimHeaderEntity> records;
    private boolean isDataChanged;
    private ClaimsItemListListener claimsItemListListener;
    /**
     * Built once in the constructor and shared by all rows. noFilter is the empty set used to
     * clear a recycled field's limits.
     */
    private InputFilter[] driverNameFilter, amountFilter, dLNoFilter, serviceProFilter, vehicleNoFilter, billNoFilter, noFilter;

    public interface ClaimsItemListListener {
        void onItemClickListener(int position);
    }

    public void setListListener(ClaimsItemListListener listener) {
        this.claimsItemListListener = listener;
    }

    public VehicleClaimsItemListAdapter(Context context) {
        this.context = context;
        isDataChanged = false;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets length caps per field: amount allows at most 8 characters and driverName 24. Each
        // cap is paired, where shown, with a Utils character filter.
        driverNameFilter = new InputFilter[]{new InputFilter.LengthFilter(24), Utils.getTextOnlyInputFiler()};
        amountFilter = new InputFilter[]{new InputFilter.LengthFilter(8)};
        dLNoFilter = new InputFilter[]{new InputFilter.LengthFilter(20)};
        serviceProFilter = new InputFilter[]{new InputFilter.LengthFilter(20), Utils.getTextNumberOnlyInputFiler()};
        vehicleNoFilter = new InputFilter[]{new InputFilter.LengthFilter(16), Utils.getTextNumberOnlyInputFiler()};
        noFilter = new InputFilter[]{};
    }

    public void setData(List<VehicleClaimHeaderEntity> records) {
        this.records = null;
        this.records = records;
        notifyDataSetChanged();
    }

    public List<VehicleClaimHeaderEntity> getRecords() {
        return records;
    }

    /**
     * True after any text edit in a row or a setDataChangedFlag call, until resetDataChangedFlag
     * is called.
     */
    public boolean hasDataChanged() {
        return isDataChanged;
    }

    public void resetDataChangedFlag() {
        isDataChanged = false;
    }

    public void setDataChangedFlag() {
        isDataChanged = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Item view initialization and setting it to item view holder
        View itemView = inflater.inflate(R.layout.reimburesment_claim_item_row, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // The old watcher is detached first so that the setText during binding neither writes this
        // record's value into the previous position nor raises isDataChanged. Enabled state and
        // filters are reset because holders are reused across different fields.
        holder.removeTextWatcher();
        holder.value.setEnabled(true);
        holder.value.setFilters(noFilter);
        setData(holder, records.get(i));
        // Attached only after the text is set, so the watcher reacts only to later user edits.
        holder.setTextWatcher();
    }

    private void setData(final ItemViewHolder holder, final VehicleClaimHeaderEntity entity) {
        // billDate rows and rows with a non-empty multiRecord list cannot be typed into; taps on
        // them reach the click listener instead.
        if (entity.id.equalsIgnoreCase("billDate") || (entity.multiRecord != null && entity.multiRecord.size() > 0)) {
            holder.value.setFocusableInTouchMode(false);
        } else {
            holder.value.setFocusableInTouchMode(true);
            if (entity.id.equalsIgnoreCase("amount")) {
                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                holder.value.setFilters(amountFilter);
            } else if (entity.id.equalsIgnoreCase("billNo")) {
                // billNo gets a number keyboard but no length filter, keeping the noFilter set
                // during binding.
                holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (entity.id.equalsIgnoreCase("serviceProviderName")) {
                holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.value.setFilters(serviceProFilter);
            } else if (entity.id.equalsIgnoreCase("driverName")) {
                holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.value.setFilters(driverNameFilter);
            } else if (entity.id.equalsIgnoreCase("vehicleNo")) {
                holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.value.setFilters(vehicleNoFilter);
            } else if (entity.id.equalsIgnoreCase("driverLicenceNo") || entity.id.equalsIgnoreCase("coveragePeriod")) {
                holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.value.setFilters(dLNoFilter);
            } else {
                // Any other id gets a plain text keyboard with no limits.
                holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        holder.dispName.setText(entity.dispName);
        holder.value.setHint(context.getString(R.string.reimbursement_add_text));
        // A null value shows an empty field with the hint.
        holder.value.setText(entity.value);
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dispName;
        public EditText value;
        public CustomEditTextListener customEditTextListener;

        public ItemViewHolder(View itemView) {
            super(itemView);
            dispName = (TextView) itemView.findViewById(R.id.display_name);
            value = (EditText) itemView.findViewById(R.id.value);
            value.setOnClickListener(this);
        }

        public void setTextWatcher() {
            // Captures the position now, so records must still hold that index when the user
            // types.
            customEditTextListener = new CustomEditTextListener(getAdapterPosition());
            value.addTextChangedListener(customEditTextListener);
        }

        public void removeTextWatcher() {
            if (customEditTextListener != null) {
                value.removeTextChangedListener(customEditTextListener);
            }
        }

        @Override
        public void onClick(View view) {
            // Taps are forwarded only when a listener is set and are otherwise ignored.
            if (claimsItemListListener != null) {
                claimsItemListListener.onItemClickListener(getAdapterPosition());
            }
        }
    }

    class CustomEditTextListener implements TextWatcher {

        private int position;

        public CustomEditTextListener(int i) {
            this.position = i;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Overwrites the record's value on every change, deletions included, and marks the
            // adapter changed even if the final text matches the original.
            records.get(position).value = editable.toString();
            isDataChanged = true;
        }
    }
}
