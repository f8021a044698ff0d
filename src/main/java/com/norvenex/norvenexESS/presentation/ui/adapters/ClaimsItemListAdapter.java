/*
 * Shows a claim's fields as rows of a label and an EditText, and writes each edit straight back
 * into the ClaimHeaderEntity objects it was given. Each bind first detaches the row's old
 * TextWatcher, then fills the row, then attaches a new watcher for that position. Because of this
 * order, text set during binding neither marks the data changed nor lands in another record. The
 * field id decides whether the value can be typed, is only picked (not focusable, with the tap
 * sent to the listener) or is disabled, and it also sets the input type and length limits. The
 * controller reads and resets the shared isDataChanged flag, and it toggles ids in disabledItems,
 * which take effect the next time the rows are bound.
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
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for listing items in Reimbursement claims screen
 */
public class ClaimsItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<ClaimHeaderEntity> records;
    private ClaimsItemListListener claimsItemListListener;
    /**
     * Ids whose rows are shown disabled. They are matched case-sensitively through contains,
     * unlike the fixed ids, which use equalsIgnoreCase.
     */
    private ArrayList<String> disabledItems = new ArrayList<>();
    private boolean isDataChanged;
    /**
     * Built once and shared by every row. The length caps are 20 characters for places (text
     * only), 8 for amounts, 5 for kilometres and 2 for age, so age goes no higher than 99.
     * noFilter is an empty array and clears any earlier filters.
     */
    private InputFilter[] placeFilter, amountFilter, noOfKMFilter, ageFilter,noFilter;

    public ClaimsItemListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeFilter = new InputFilter[] {new InputFilter.LengthFilter(20), Utils.getTextOnlyInputFiler()};
        amountFilter = new InputFilter[] {new InputFilter.LengthFilter(8)};
        noOfKMFilter = new InputFilter[] {new InputFilter.LengthFilter(5)};
        ageFilter = new InputFilter[] {new InputFilter.LengthFilter(2)};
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
    public void setData(List<ClaimHeaderEntity> records) {
        this.records = null;
        // The list is kept by reference, so user edits change the caller's own entity objects.
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the watchers have been editing, so the controller reads the user's
     * input from it.
     */
    public List<ClaimHeaderEntity> getRecords() {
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
        // The watcher must be detached before setData calls setText. Otherwise the bound value
        // would set isDataChanged and be written into the record the recycled row showed before.
        itemHolder.removeTextWatcher();
        itemHolder.value.setEnabled(true);
        setData(itemHolder, records.get(position));
        itemHolder.setTextWatcher();
    }

    private void setData(ItemViewHolder holder, ClaimHeaderEntity claimHeaderEntity) {
        holder.dispName.setText(claimHeaderEntity.dispName);
        holder.value.setHint("Add text");
        // Clears filters a recycled row kept from an earlier field. The billNo and default
        // branches rely on this because they set no filters of their own.
        holder.value.setFilters(noFilter);
        // A recycled row may have been disabled by the patientName/traveler branch or the
        // disabledItems branch, so it is enabled again before the checks run.
        holder.value.setEnabled(true);
        holder.value.setText(claimHeaderEntity.value);
        // Set whether the field can be edited based on the field
        if (claimHeaderEntity.id.equalsIgnoreCase("FromDate")
                || claimHeaderEntity.id.equalsIgnoreCase("ToDate")
                || claimHeaderEntity.id.equalsIgnoreCase("Travelfromdate")
                || claimHeaderEntity.id.equalsIgnoreCase("Traveltodate") ) {
            // Do not allow user to type the value
            holder.value.setFocusableInTouchMode(false);
        } else if ((claimHeaderEntity.id.equalsIgnoreCase("relationship")
                || claimHeaderEntity.id.equalsIgnoreCase("modeOfTravel"))
                && (claimHeaderEntity.multiRecord != null && claimHeaderEntity.multiRecord.size() > 0) ) {
            // Do not allow user to type the value, only pick from the list
            holder.value.setFocusableInTouchMode(false);
        }   else if (claimHeaderEntity.id.equalsIgnoreCase("patientName")
                || claimHeaderEntity.id.equalsIgnoreCase("traveler")) {
            // The branches are tried in order, so a date id or a pick-list id stays focusable-off
            // but enabled even if it is also in disabledItems.
            holder.value.setEnabled(false);
        }  else if (disabledItems.contains(claimHeaderEntity.id)) {
            holder.value.setEnabled(false);
        }   else if (claimHeaderEntity.multiRecord != null && claimHeaderEntity.multiRecord.size() > 0) {
            // Any other field that has a non-empty multiRecord list can only be picked, not typed.
            holder.value.setFocusableInTouchMode(false);
        } else {
            // Allow user to input also
            holder.value.setFocusableInTouchMode(true);
        }

        // Set the appropriate input type based on the field
        if (claimHeaderEntity.id.equalsIgnoreCase("amount")
                || claimHeaderEntity.id.equalsIgnoreCase("fare")) {
            // Amount and fare accept decimal numbers of up to 8 characters. Because these filters
            // are set after setText, they limit new typing and do not cut the value already shown.
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.value.setFilters(amountFilter);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("billNo")) {
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("age")) {
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.value.setFilters(ageFilter);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("noOfKM")) {
            holder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.value.setFilters(noOfKMFilter);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("placeFrom")
                || claimHeaderEntity.id.equalsIgnoreCase("placeTo")) {
            holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.value.setFilters(placeFilter);
        } else {
            holder.value.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero rows until setData is given a list, so binding never reads a null list.
        return records != null ? records.size() : 0;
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
            // The position is fixed when the row is bound, so edits go to records at that index
            // until the row is bound again.
            customEditTextListener = new CustomEditTextListener(getAdapterPosition());
            value.addTextChangedListener(customEditTextListener);
        }

        public void removeTextWatcher() {
            // Skipped on the first bind, when no watcher has been attached yet.
            if (customEditTextListener != null)
                value.removeTextChangedListener(customEditTextListener);
        }

        @Override
        public void onClick(View view) {
            if (claimsItemListListener != null) {
                // A tap on the value field reports the row's current adapter position. Nothing
                // happens if no listener is set.
                claimsItemListListener.onItemClickListener(getAdapterPosition());
            }
        }
    }

    /**
     * Listener for the table view
     */
    public interface ClaimsItemListListener {
        void onItemClickListener(int adapterPosition);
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
            // Any change counts as an edit, including clearing the text. Only the watcher, user
            // edits and setDataChangedFlag set this flag.
            isDataChanged = true;
            // Store the modified value
            records.get(position).value = s.toString();
        }
    }

    public void addToDisabledItems(String item) {
        // Keeps each id at most once, so a single remove call clears it.
        if (!disabledItems.contains(item))
            disabledItems.add(item);
    }

    public void removeToDisabledItems(String item) {
        // An id that is not in the list is ignored. Neither this method nor addToDisabledItems
        // rebinds the rows, so the caller must refresh them for the change to show.
        disabledItems.remove(item);
    }

    public boolean hasDataChanged() {
        return isDataChanged;
    }

    /**
     * Called by the controller once it has handled the changes, so later edits can be detected
     * again.
     */
    public void resetDataChangedFlag() {
        isDataChanged = false;
    }

    public void setDataChangedFlag() {
        isDataChanged = true;
    }
}
