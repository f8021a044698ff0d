/*
 * Shows communication claim fields as a label and an EditText per row, and writes edits back into
 * the given CommClaimHeaderEntity objects. Binding detaches the row's old TextWatcher, fills the
 * row, then attaches a new one for that position. This keeps the bound text from setting
 * isDataChanged or landing in another record. The field id decides whether the value is pick-only
 * (not focusable, with the tap sent to the listener), its input type and its length cap. Each
 * branch sets its own filters. The controller reads and resets the shared isDataChanged flag.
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
import com.norvenex.norvenexESS.data.entities.CommClaimHeaderEntity;

import java.util.List;

/**
 * Adapter for listing items in Communication claims screen
 */
public class CommunicationClaimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<CommClaimHeaderEntity> records;
    private ClaimsItemListListener claimsItemListListener;
    private boolean isDataChanged;
    /**
     * Shared by all rows. Amounts are capped at 8 characters and phone numbers at 12. noFilter is
     * an empty array that clears earlier filters.
     */
    private InputFilter[]amountFilter, phoneNoFilter, noFilter;

    public CommunicationClaimAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        amountFilter = new InputFilter[] {new InputFilter.LengthFilter(8)};
        phoneNoFilter = new InputFilter[] {new InputFilter.LengthFilter(12)};
        noFilter = new InputFilter[0];
    }

    /**
     * Used by controller to set the listener when this list item is clicked
     */
    public void setListListener(ClaimsItemListListener listener) {
        this.claimsItemListListener = listener;
    }

    /**
     * Update the list with data
     */
    public void setData(List<CommClaimHeaderEntity> records) {
        this.records = null;
        // The list is kept by reference, so edits change the caller's entity objects, and
        // getRecords returns that same list.
        this.records = records;
        notifyDataSetChanged();
    }

    public List<CommClaimHeaderEntity> getRecords() {
        return records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.reimburesment_claim_item_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The watcher is detached before setData calls setText, so filling the row is not recorded
        // as a user edit.
        itemHolder.removeTextWatcher();
        // Re-enables the field for every bind. This adapter never disables a row.
        itemHolder.value.setEnabled(true);
        setData(itemHolder, records.get(position));
        itemHolder.setTextWatcher();
    }

    /**
     * Focusability, input type and filters are all set before the value's text, so setText passes
     * the stored value through the new filters.
     */
    private void setData(ItemViewHolder holder, CommClaimHeaderEntity claimHeaderEntity) {

        // Set the same view for all these, and make them not editable by user
        if (claimHeaderEntity.id.equalsIgnoreCase("expenseBillFromDate")
                || claimHeaderEntity.id.equalsIgnoreCase("expenseBillToDate")
                || claimHeaderEntity.id.equalsIgnoreCase("expenseBillDate")) {
            // Do not allow user to edit
            holder.value.setFocusableInTouchMode(false);
        } else if(claimHeaderEntity.id.equalsIgnoreCase("effectMonth")
                || claimHeaderEntity.id.equalsIgnoreCase("modeOfPayment")) {
            // Do not allow user to edit
            holder.value.setFocusableInTouchMode(false);
        } else if (claimHeaderEntity.multiRecord != null && claimHeaderEntity.multiRecord.size() > 0) {
            // Any other field with a non-empty multiRecord list is pick-only.
            holder.value.setFocusableInTouchMode(false);
        } else {
            // Allow user to input also
            holder.value.setFocusableInTouchMode(true);
        }


        // Each branch sets filters, including noFilter for billNo and the default case, so a
        // recycled row does not keep the amount or phone cap from an earlier field.
        if (claimHeaderEntity.id.equalsIgnoreCase("amount")) {
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.value.setFilters(amountFilter);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("billNo")) {
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.value.setFilters(noFilter);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("phoneNum")) {
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.value.setFilters(phoneNoFilter);
        }  else {
            holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.value.setFilters(noFilter);
        }

        holder.dispName.setText(claimHeaderEntity.dispName);
        // The hint text comes from a string resource, the same for every field.
        holder.value.setHint(context.getString(R.string.communication_enter_text));
        holder.value.setText(claimHeaderEntity.value);

    }

    @Override
    public int getItemCount() {
        // Zero rows until setData is given a list.
        return records != null ? records.size() : 0;
    }



    /**
     * True after any edit since the last reset, or after setDataChangedFlag is called.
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

    /**
     * Listener for the table view
     */
    public interface ClaimsItemListListener {
        void onItemClickListener(int adapterPosition);
    }

    /**
     * Inner class to hold the table view holder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dispName;
        public EditText value;
        public CustomEditTextListener customEditTextListener;

        public ItemViewHolder(View view) {
            super(view);
            dispName = (TextView) view.findViewById(R.id.display_name);
            value = (EditText) view.findViewById(R.id.value);
            value.setOnClickListener(this);
        }

        public void setTextWatcher() {
            // The position is fixed when the row is bound. Edits go to that index until the row is
            // bound again.
            customEditTextListener = new CustomEditTextListener(getAdapterPosition());
            value.addTextChangedListener(customEditTextListener);
        }

        public void removeTextWatcher() {
            // Skipped on the first bind, when no watcher exists yet.
            if (customEditTextListener != null)
                value.removeTextChangedListener(customEditTextListener);
        }

        @Override
        public void onClick(View view) {
            // Only reports the tap. The controller acts on it, and nothing happens if no listener
            // is set.
            if (claimsItemListListener != null) {
                claimsItemListListener.onItemClickListener(getAdapterPosition());
            }
        }
    }

    /**
     * Listen for text change in the edit text fields
     */
    class CustomEditTextListener implements TextWatcher {
        private int position;

        public CustomEditTextListener(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no op
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text change sets the flag, including clearing the field. Binding does not set
            // it, because the watcher is detached while the row is filled.
            isDataChanged = true;
            // Store the modified value
            records.get(position).value = s.toString();
        }
    }

}
