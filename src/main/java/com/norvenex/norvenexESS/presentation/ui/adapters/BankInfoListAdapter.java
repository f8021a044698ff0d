/*
 * Shows salary and reimbursement bank fields as rows in a RecyclerView, and writes what the user
 * types straight back into the record list it was given. setData supplies the records, the
 * same-account flag and the MICR length. setEditable, setSalIfscEntity and setRemIfscEntity then
 * change how rows bind and which input filters they get. Each bind detaches the row's text
 * watcher, fills the row by the record's updateId, applies filters in edit mode, and attaches a
 * new watcher tied to that position. The flag row's switch flips reimbersmentSalarySame and
 * rebinds everything, which also changes how many rows are counted.
 */
package com.norvenex.norvenexESS.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;
import com.norvenex.norvenexESS.data.entities.BankRecordsHeaderEntity;
import com.norvenex.norvenexESS.data.entities.BankRecordsItemEntity;

import java.util.ArrayList;

public class BankInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Receives taps on value fields; while it is null, taps are ignored.
     */
    private BankInfoListListener bankInfoListListener;
    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<BankRecordsHeaderEntity> records;
    private boolean editable;
    /**
     * Bank entity last passed to setSalIfscEntity and returned by getIfscEntity; when set, its
     * lengths also sized the salary account and IFSC filters.
     */
    private BankNameIFSCEntity ifscEntity;
    /**
     * Reimbursement counterpart of ifscEntity, set by setRemIfscEntity and sizing the
     * reimbursement filters.
     */
    private BankNameIFSCEntity remIfscEntity;
    private ArrayList<BankNameIFSCEntity> bankNameIfscInfo;

    /**
     * Length filters are chosen per row by updateId. The salary and reimbursement pairs start at
     * 11 IFSC and 20 account characters, and are replaced when a matching bank entity is set.
     */
    private InputFilter[] ifscCodeFilter;
    private InputFilter[] accNoFilter;
    /**
     * Empty filter array, used to clear any length filter left on a recycled row.
     */
    private InputFilter[] noFilter;
    private InputFilter[] remIfscCodeFilter;
    private InputFilter[] remAccNoFilter;

    /**
     * When true, fewer rows are counted than there are records; see getActualCount.
     */
    private boolean reimbersmentSalarySame;
    // Set while the switch is updated from code so its listener ignores the change
    private boolean switchFlag;
    /**
     * MICR length text from setData; micrCodeFilter below is built from it and used for micrCode
     * and remmicrCode rows.
     */
    private String micrCodeLength;
    private InputFilter[] micrCodeFilter;

    /**
     * Filters get default lengths here so binding works before any bank entity is set; the MICR
     * filter stays null until setData.
     */
    public BankInfoListAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ifscCodeFilter = Utils.getIFSCInputFilter(11);
        remIfscCodeFilter = Utils.getIFSCInputFilter(11);
        accNoFilter = Utils.getAccNoInputFilter(20);
        remAccNoFilter = Utils.getAccNoInputFilter(20);
        noFilter = new InputFilter[]{};
    }

    public interface BankInfoListListener {
        void onItemClickListener(int position);
    }

    public void setBankInfoListListener(BankInfoListListener bankInfoListListener) {
        this.bankInfoListListener = bankInfoListListener;
    }

    public ArrayList<BankRecordsHeaderEntity> getRecords(){
        return records;
    }
    /**
     * A null list is ignored and every earlier setting is kept. micrCodeLength must parse as an
     * int, or Integer.parseInt throws after the other fields were already replaced and before
     * notifyDataSetChanged runs.
     */
    public void setData(ArrayList<BankRecordsHeaderEntity> records, boolean reimbersmentSalarySame
            ,ArrayList<BankNameIFSCEntity> bankNameIfscInfo,String micrCodeLength){
        if(records == null){
            return;
        }
        this.records = records;
        this.reimbersmentSalarySame = reimbersmentSalarySame;
        this.bankNameIfscInfo=bankNameIfscInfo;
        this.micrCodeLength=micrCodeLength;
        micrCodeFilter = Utils.getAccNoInputFilter(Integer.parseInt(micrCodeLength));
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.bank_info_row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Detach the previous watcher first, otherwise the setText calls below would write
            // this row's text into whichever record the recycled view was bound to before.
            itemHolder.removeTextWatcher();
            // Every record must be a BankRecordsItemEntity at runtime, since each branch casts it;
            // updateId, compared ignoring case, picks one of four layouts.
            if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("salBankCode")){
                itemHolder.subHeaderLinearLayout.setVisibility(View.VISIBLE);
                itemHolder.subHeaderValue.setText(context.getString(R.string.personal_info_salary_account));
                itemHolder.dispValue.setVisibility(View.VISIBLE);
                itemHolder.dispValue.setFilters(noFilter);
                itemHolder.dispName.setText(records.get(position).dispName.replace("*",""));
                // Unlike the other branches, the salary bank value is shown without stripping '*';
                // an exception while setting it is only logged and the rest of the row is still
                // bound.
                try{
                    itemHolder.dispValue.setText(((BankRecordsItemEntity) records.get(position)).value);
                }catch (Exception e){
                    e.printStackTrace();
                }
                itemHolder.dispValue.setEnabled(editable);
                itemHolder.reimAccSwitch.setVisibility(View.GONE);
                itemHolder.itemUnderLine.setVisibility(View.VISIBLE);
            } else if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("remBankCode")){
                itemHolder.subHeaderLinearLayout.setVisibility(View.VISIBLE);
                itemHolder.subHeaderValue.setText(context.getString(R.string.personal_info_rem_account));
                itemHolder.dispName.setText(records.get(position).dispName.replace("*",""));
                itemHolder.dispValue.setVisibility(View.VISIBLE);
                itemHolder.dispValue.setFilters(noFilter);
                itemHolder.dispValue.setText(((BankRecordsItemEntity) records.get(position)).value.replace("*",""));
                itemHolder.dispValue.setEnabled(editable);
                itemHolder.reimAccSwitch.setVisibility(View.GONE);
                itemHolder.itemUnderLine.setVisibility(View.VISIBLE);
            }else if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("salAcRemAcFlg")){
                itemHolder.subHeaderLinearLayout.setVisibility(View.GONE);
                itemHolder.dispName.setText(records.get(position).dispName.replace("*",""));
                itemHolder.dispValue.setVisibility(View.GONE);
                if(reimbersmentSalarySame){
                    ((BankRecordsItemEntity) records.get(position)).value = "Y";
                    itemHolder.itemUnderLine.setVisibility(View.VISIBLE);
                }else {
                    ((BankRecordsItemEntity) records.get(position)).value = "N";
                    itemHolder.itemUnderLine.setVisibility(View.GONE);
                }
                itemHolder.reimAccSwitch.setVisibility(View.VISIBLE);
                // switchFlag is raised around setChecked so onCheckedChanged does not treat this
                // update from code as a user toggle and start another full rebind.
                switchFlag = true;
                itemHolder.reimAccSwitch.setChecked(reimbersmentSalarySame);
                switchFlag = false;
                itemHolder.reimAccSwitch.setEnabled(editable);
            }
            else {
                itemHolder.dispValue.setVisibility(View.VISIBLE);
                itemHolder.dispValue.setFilters(noFilter);
                itemHolder.subHeaderLinearLayout.setVisibility(View.GONE);
                itemHolder.dispName.setText(records.get(position).dispName.replace("*",""));
                itemHolder.dispValue.setText(((BankRecordsItemEntity) records.get(position)).value.replace("*",""));
                itemHolder.dispValue.setEnabled(editable);
                itemHolder.reimAccSwitch.setVisibility(View.GONE);
                itemHolder.itemUnderLine.setVisibility(View.VISIBLE);
            }

            // In edit mode every row is reset to plain text with no filter, then narrowed by
            // updateId. This order matters because recycled views keep the input type and filters
            // of their last row.
            if(editable){
                itemHolder.dispValue.setEnabled(true);
                itemHolder.dispValue.setHint("Add text");
                itemHolder.dispValue.setTextColor(Color.BLACK);
                itemHolder.dispValue.setFilters(noFilter);
                itemHolder.dispValue.setFocusableInTouchMode(editable);
                itemHolder.dispValue.setInputType(InputType.TYPE_CLASS_TEXT);
                // Bank name rows cannot be typed into; a tap still reaches onClick, which reports
                // the position to the listener.
                if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("salBankCode")
                        || ((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("remBankCode")){
                    itemHolder.dispValue.setFocusableInTouchMode(false);
                    itemHolder.dispValue.setFilters(noFilter);
                    itemHolder.dispValue.setTextColor(Color.BLACK);
                } else{
                    // MICR and account number rows switch to numeric input; IFSC rows keep text
                    // input and get only a length filter.
                    if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("micrCode")
                            || ((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("remmicrCode")){
                        itemHolder.dispValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        itemHolder.dispValue.setFilters(micrCodeFilter);

                    }else if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("salIFSCCode")){
                       itemHolder.dispValue.setFilters(ifscCodeFilter);
                    } else if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("salBankAcNo")){
                        itemHolder.dispValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        itemHolder.dispValue.setFilters(accNoFilter);
                    } else if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("remIFSCCode")){
                       itemHolder.dispValue.setFilters(remIfscCodeFilter);
                    } else if(((BankRecordsItemEntity) records.get(position)).updateId.equalsIgnoreCase("remBankAcNo")){
                       itemHolder.dispValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                       itemHolder.dispValue.setFilters(remAccNoFilter);
                    }
                }
            }
            // The new watcher captures the adapter position at this moment, so later edits land in
            // that record until the row is bound again.
            itemHolder.setTextWatcher();

        }

    }


    @Override
    public int getItemCount() {
        return getActualCount();
    }

    /**
     * With the same-account flag on, only size/2+1 rows are counted. For 11 records that is 11/2+1
     * = 6, so records from index 6 on are not shown. With the flag off, every record is a row.
     */
    private int getActualCount() {
        if(records == null) {
            return 0;
        } else if(reimbersmentSalarySame ) {
            return (records.size()/2+1);
        }
        return records.size();
    }

    /**
     * Rebinds all rows so the edit-mode branch in onBindViewHolder is applied or dropped.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * A null entity keeps the current filters. Otherwise its length strings must parse as ints.
     * The new filters only reach rows bound after this call, since no rebind is requested here.
     */
    public void setSalIfscEntity(BankNameIFSCEntity ifscEntity){
        this.ifscEntity = ifscEntity;
        if(ifscEntity != null){
            accNoFilter = Utils.getAccNoInputFilter(Integer.parseInt(ifscEntity.bankAccNoLength));
            ifscCodeFilter = Utils.getIFSCInputFilter(Integer.parseInt(ifscEntity.ifscCodeLength));
        }
    }

    public BankNameIFSCEntity getIfscEntity(){
        return ifscEntity;
    }

    public BankNameIFSCEntity getRemIfscEntity(){
        return remIfscEntity;
    }

    /**
     * Works like setSalIfscEntity for the reimbursement account and IFSC rows; null keeps the
     * current filters.
     */
    public void setRemIfscEntity(BankNameIFSCEntity remIfscEntity){
        this.remIfscEntity = remIfscEntity;
        if(remIfscEntity != null){
            remAccNoFilter = Utils.getAccNoInputFilter(Integer.parseInt(remIfscEntity.bankAccNoLength));
            remIfscCodeFilter = Utils.getIFSCInputFilter(Integer.parseInt(remIfscEntity.ifscCodeLength));
        }
    }



    /**
     * Holds one row's views and acts as both the click listener of the value field and the change
     * listener of the switch.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

        public TextView dispName;
        public EditText dispValue;
        public LinearLayout subHeaderLinearLayout;
        public TextView subHeaderValue;
        public SwitchCompat reimAccSwitch;
        public View itemUnderLine;
        public CustomEditTextListener customEditTextListener;

        public ItemViewHolder(View convertView) {
            super(convertView);
            dispName = (TextView) convertView.findViewById(R.id.personalInfoItemKey);
            dispValue = (EditText) convertView.findViewById(R.id.personalInfoItemValue);
            subHeaderLinearLayout = (LinearLayout) convertView.findViewById(R.id.subHeader);
            subHeaderValue = (TextView) convertView.findViewById(R.id.subHeaderValue);
            reimAccSwitch = (SwitchCompat) convertView.findViewById(R.id.bankSwitch);
            itemUnderLine = convertView.findViewById(R.id.itemUnderLine);
            dispValue.setOnClickListener(this);
            reimAccSwitch.setOnCheckedChangeListener(this);
        }

        /**
         * getAdapterPosition is read once here, at bind time, and kept by the watcher.
         */
        public void setTextWatcher() {
            customEditTextListener = new CustomEditTextListener(getAdapterPosition());
            dispValue.addTextChangedListener(customEditTextListener);
        }

        /**
         * Does nothing until setTextWatcher has run at least once for this holder.
         */
        public void removeTextWatcher() {
            if (customEditTextListener != null) {
                dispValue.removeTextChangedListener(customEditTextListener);
            }
        }

        @Override
        public void onClick(View v) {
            if(bankInfoListListener != null){
                bankInfoListListener.onItemClickListener(getAdapterPosition());
            }

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user toggles get through. The new flag changes the row count and the Y/N value
            // written on the next bind of the flag row.
            if(!switchFlag){
                reimbersmentSalarySame = isChecked;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the edited text into the record at the position fixed when the watcher was created.
     */
    class CustomEditTextListener implements TextWatcher {
        private int position;

        public CustomEditTextListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        /**
         * The record's value is overwritten with the whole current text, which becomes an empty
         * string when the field is cleared.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            ((BankRecordsItemEntity) records.get(position)).value = editable.toString();
        }
    }

}
