/*
 * Shows a person's info records as label and EditText pairs and writes edits back into the same
 * records list, which getRecords returns. setData supplies the list, and setEditable switches all
 * rows between read-only and edit mode. In edit mode each record's valueEditable and updateId
 * decide whether the field is disabled or touch-focusable, which filters apply, and whether it
 * gets a phone or number keyboard. Each bind detaches the holder's old text watcher and attaches a
 * new one tied to the bound position. Taps on a value field go to the listener with the adapter
 * position.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.norvenex.norvenexESS.data.entities.PersonalInfoRecordsEntity;

import java.util.ArrayList;

public class PersonalInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<PersonalInfoRecordsEntity> records;

    private PersonalInfoListListener personalInfoListListener;

    /**
     * Returns the list held by the adapter, so it carries any text typed since setData.
     */
    public ArrayList<PersonalInfoRecordsEntity> getRecords(){
        return records;
    }

    private InputFilter[] mobileNoFilter;
    private InputFilter[] panNoFilter;
    private InputFilter[] noFilter;


    public PersonalInfoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Mobile numbers are capped at 12 characters and pass a Utils numeric filter. PAN values
        // are capped at 10, forced to upper case and pass a Utils letter-and-digit filter.
        // noFilter is the empty set every bind starts from.
        mobileNoFilter = new InputFilter[]{new InputFilter.LengthFilter(12),Utils.getNumberOnlyInputFiler()};
        panNoFilter = new InputFilter[]{new InputFilter.LengthFilter(10),new InputFilter.AllCaps(),Utils.getTextNumberOnlyInputFiler()};
        noFilter = new InputFilter[]{};
    }

    public void setPersonalInfoListListener(PersonalInfoListListener personalInfoListListener) {
        this.personalInfoListListener = personalInfoListListener;
    }

    public void setData(ArrayList<PersonalInfoRecordsEntity> records) {
        this.records = records;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemHolder = new ItemViewHolder(inflater.inflate(R.layout.personal_info_row_item, parent, false));
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The old watcher must be removed before setText below, or it would copy this row's value
        // into the record at the position the holder was last bound to.
        itemHolder.removeTextWatcher();

        // The label drops every "*" and the surrounding spaces, e.g. " Name* " becomes "Name".
        itemHolder.dispName.setText(records.get(position).dispName.replace("*","").trim());
        itemHolder.value.setFocusableInTouchMode(true);
        itemHolder.value.setEnabled(editable);
        // A hint appears only in edit mode, and only for records whose valueEditable is not "N" in
        // any case.
        itemHolder.value.setHint(editable && !records.get(position).valueEditable.equalsIgnoreCase("N")
                ? context.getString(R.string.personal_info_add_text) : "");
        // Filters, input type, enabled state and color are reset on every bind, so a recycled
        // holder does not keep the PAN or phone settings of its previous row.
        itemHolder.value.setFilters(noFilter);
        itemHolder.value.setInputType(InputType.TYPE_CLASS_TEXT);

        itemHolder.value.setTextColor(editable?Color.BLACK:Color.parseColor("#A1A1A1"));
        itemHolder.value.setText(records.get(position).value);

        if(editable==true) {
            itemHolder.value.setFocusableInTouchMode(editable);
            // The checks run in order and the first match wins. A record marked "N" is disabled
            // and greyed. "doj", "dob" and "sex" keep their trimmed text but cannot take focus by
            // touch, so a tap reaches onClick instead of starting to type. "mobileNo" gets
            // mobileNoFilter with a phone keyboard, "panNo" gets panNoFilter, and "uanNo" gets
            // mobileNoFilter with a number keyboard.
            if (records.get(position).valueEditable.equalsIgnoreCase("N")) {
                itemHolder.value.setEnabled(false);
                itemHolder.value.setTextColor(Color.parseColor("#A1A1A1"));
            } else if (records.get(position).updateId.equalsIgnoreCase("doj")
                    || records.get(position).updateId.equalsIgnoreCase("dob")
                    || records.get(position).updateId.equalsIgnoreCase("sex")) {
                itemHolder.value.setFocusableInTouchMode(false);
                itemHolder.value.setText(records.get(position).value.trim());
            }else if(records.get(position).updateId.equalsIgnoreCase("mobileNo")) {
                itemHolder.value.setFilters(mobileNoFilter);
                itemHolder.value.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if(records.get(position).updateId.equalsIgnoreCase("panNo")) {
                itemHolder.value.setFilters(panNoFilter);
            } else if(records.get(position).updateId.equalsIgnoreCase("uanNo")) {
                itemHolder.value.setFilters(mobileNoFilter);
                itemHolder.value.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        // Attached last, so the setText calls above do not trigger it.
        itemHolder.setTextWatcher();
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    /**
     * Read by every bind; setEditable rebinds all rows so the change shows at once.
     */
    private boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
        this.notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dispName;
        public EditText value;

        public CustomEditTextListener customEditTextListener;

        public ItemViewHolder(View view) {
            super(view);
            dispName = (TextView) view.findViewById(R.id.personalInfoItemKey);
            value = (EditText) view.findViewById(R.id.personalInfoItemValue);

            value.setOnClickListener(this);
        }

        public void setTextWatcher() {
            // The watcher holds the adapter position read at bind time and writes into that index
            // of records.
            customEditTextListener = new CustomEditTextListener(getAdapterPosition());
            value.addTextChangedListener(customEditTextListener);
        }

        public void removeTextWatcher() {
            if(customEditTextListener!=null)value.removeTextChangedListener(customEditTextListener);
        }

        @Override
        public void onClick(View view) {
            if (personalInfoListListener != null) personalInfoListListener.onItemClickListener(getAdapterPosition());
        }
    }

    public interface PersonalInfoListListener {
        void onItemClickListener(int position);
    }


    class CustomEditTextListener implements TextWatcher {
        private int position;

        public CustomEditTextListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit replaces the record's value with the full current text, which keeps
            // records in step with what is typed.
            records.get(position).value = editable.toString();
        }
    }
}
