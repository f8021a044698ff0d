/*
 * Builds the rows of a claim detail view as one flat list of MedReimDetailsEntity: a claim section
 * header row, the claim rows, a transaction section header row, then the transaction rows. Each
 * section takes its column labels from a header-name array and copies them onto every row, next to
 * that record's VoucherNo, ClaimAmt and Status values. When a section's header array is present
 * but its record array is missing or empty, the section gets a single placeholder row instead.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.MedReimDetailMainEntity;
import com.norvenex.norvenexESS.data.entities.MedReimDetailsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedReimDetJsonMapper extends EntityMapper {
    private final Context context;
    public MedReimDetJsonMapper(Context context){
        this.context = context;
    }

    @Override
    public Entity transform(String response){
        MedReimDetailMainEntity medReimDetailMainEntity = new MedReimDetailMainEntity();
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);

            // populate common fields
            populateCommonFields(medReimDetailMainEntity, jsonObject);

            ArrayList<MedReimDetailsEntity> medReimDetailsEntities = new ArrayList<>();

            // Section header rows carry only headerName; their other fields stay unset.
            MedReimDetailsEntity claimMainHeader = new MedReimDetailsEntity();
            claimMainHeader.headerName = jsonObject.optString("ClaimMainHeader");
            medReimDetailsEntities.add(claimMainHeader);

            // parse claim data
            JSONArray claimHeaderList = jsonObject.optJSONArray("ClaimHeaderList");
            // With no ClaimHeaderList, the claim section has just its header row and no
            // placeholder row.
            if(claimHeaderList != null && claimHeaderList.length()>0){
                parseClaimData(medReimDetailsEntities, claimHeaderList, jsonObject);
            }

            // add transaction main header
            MedReimDetailsEntity transactionMainHeader = new MedReimDetailsEntity();
            // The transaction header row is added whether or not any claim data was parsed.
            transactionMainHeader.headerName = jsonObject.optString("TranMainHeader");
            medReimDetailsEntities.add(transactionMainHeader);

            // parse transaction data
            JSONArray tranHeaderList = jsonObject.optJSONArray("TranHeaderList");
            if(tranHeaderList != null && tranHeaderList.length()>0){
                parseTranData(medReimDetailsEntities, tranHeaderList, jsonObject);
            }

            // Assigned only after both sections are built; if the response fails to parse, the
            // list stays unset.
            medReimDetailMainEntity.medReimDetailsEntities = medReimDetailsEntities;

        } catch (JSONException e){
            e.printStackTrace();
        }

        return medReimDetailMainEntity;
    }

    /**
     * The placeholder row shows its message in the voucher label; its other labels and values are
     * empty strings.
     */
    private void addNoDataMessageRow(ArrayList<MedReimDetailsEntity> medReimDetailsEntities){
        MedReimDetailsEntity medReimDetailsEntity = new MedReimDetailsEntity();
        medReimDetailsEntity.voucherLabel = "No data available";
        medReimDetailsEntity.voucherValue = "";
        medReimDetailsEntity.amountLabel = "";
        medReimDetailsEntity.amountValue = "";
        medReimDetailsEntity.statusLabel = "";
        medReimDetailsEntity.statusValue = "";
        medReimDetailsEntities.add(medReimDetailsEntity);
    }

    /**
     * Reads labels by position: index 0 for the voucher, 3 for the amount and 4 for the status, so
     * TranHeaderList needs at least five entries whenever records exist.
     */
    private void parseTranData(ArrayList<MedReimDetailsEntity> medReimDetailsEntities, JSONArray tranHeaderList, JSONObject jsonObject){
        ArrayList<String> headerList = new ArrayList<>();
        for(int i=0; i<tranHeaderList.length();i++){
            headerList.add(tranHeaderList.optString(i));
        }
        JSONArray tranRecordLst=jsonObject.optJSONArray("TranRecordLst");
        if(tranRecordLst!=null && tranRecordLst.length()>0){
            for(int i=0;i<tranRecordLst.length();i++){
                MedReimDetailsEntity medReimDetailsEntity = new MedReimDetailsEntity();
                // Drops every dot, so "Voucher No." becomes "Voucher No".
                medReimDetailsEntity.voucherLabel = headerList.get(0).replaceAll("\\.","");
                // Keeps only the second space-separated word, so "Claim Amount" gives "Amount";
                // the label must contain a space.
                medReimDetailsEntity.amountLabel = headerList.get(3).split(" ")[1];
                medReimDetailsEntity.statusLabel = headerList.get(4);
                // Values come from fixed keys and become "" when a key is missing.
                medReimDetailsEntity.voucherValue = tranRecordLst.optJSONObject(i).optString("VoucherNo");
                medReimDetailsEntity.amountValue = tranRecordLst.optJSONObject(i).optString("ClaimAmt");
                medReimDetailsEntity.statusValue = tranRecordLst.optJSONObject(i).optString("Status");
                medReimDetailsEntities.add(medReimDetailsEntity);
            }
        }
        else {
            addNoDataMessageRow(medReimDetailsEntities);
        }

    }

    /**
     * Works the same way as parseTranData, but with claim labels at indices 0, 2 and 3, so
     * ClaimHeaderList needs at least four entries whenever ClaimRecordLst has records.
     */
    private void parseClaimData(ArrayList<MedReimDetailsEntity> medReimDetailsEntities, JSONArray claimHeaderList, JSONObject jsonObject){
        ArrayList<String> headerList = new ArrayList<>();
        for(int i=0; i<claimHeaderList.length();i++){
            headerList.add(claimHeaderList.optString(i));
        }
        JSONArray claimRecordList=jsonObject.optJSONArray("ClaimRecordLst");
        if(claimRecordList!=null && claimRecordList.length()>0){
            for(int i=0;i<claimRecordList.length();i++){
                MedReimDetailsEntity medReimDetailsEntity=new MedReimDetailsEntity();
                medReimDetailsEntity.voucherLabel = headerList.get(0).replaceAll("\\.","");
                medReimDetailsEntity.amountLabel = headerList.get(2).split(" ")[1];
                medReimDetailsEntity.statusLabel = headerList.get(3);
                medReimDetailsEntity.voucherValue = claimRecordList.optJSONObject(i).optString("VoucherNo");
                medReimDetailsEntity.amountValue = claimRecordList.optJSONObject(i).optString("ClaimAmt");
                medReimDetailsEntity.statusValue = claimRecordList.optJSONObject(i).optString("Status");
                medReimDetailsEntities.add(medReimDetailsEntity);
            }
        }
        else {
            addNoDataMessageRow(medReimDetailsEntities);
        }

    }
}
