/*
 * Parses a claim response into a MedicalReimbursementEntity in stages: identifiers from the top
 * level, then date windows, claim detail pairs and claim header fields from three arrays, and
 * finally the shared status fields. Each array is converted by its own helper only when it is
 * present and non-empty. Claim headers here form one flat list rather than being grouped by
 * payable type.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalReimJsonMapper extends EntityMapper {
    private final Context context;
    public MedicalReimJsonMapper(Context context){
        this.context = context;

    }
    @Override
    public Entity transform(String response){
        MedicalReimbursementEntity medicalReimbursementEntity = new MedicalReimbursementEntity();
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);

            medicalReimbursementEntity.empId=jsonObject.optString("empId");
            medicalReimbursementEntity.pin=jsonObject.optString("pin");
            medicalReimbursementEntity.headerName=jsonObject.optString("headerName");
            medicalReimbursementEntity.payEleCode=jsonObject.optString("payEleCode");
            medicalReimbursementEntity.reqToken=jsonObject.optString("reqToken");

            // A missing or empty array leaves the corresponding list field at its default, not an
            // empty list.
            JSONArray dateDetails=jsonObject.optJSONArray("dateDetails");
            if (dateDetails!=null && dateDetails.length()>0){
                medicalReimbursementEntity.claimDateDetailsEntities=getClaimDateDetailsEntity(dateDetails);
            }
            JSONArray claimDetails=jsonObject.optJSONArray("claimDet");
            if(claimDetails!=null && claimDetails.length()>0){
                medicalReimbursementEntity.claimDetailsEntities = getClaimDetailEntities(claimDetails);
            }
            JSONArray claimHeaders=jsonObject.optJSONArray("claimHeaders");
            if(claimHeaders!=null && claimHeaders.length()>0){
                medicalReimbursementEntity.claimHeaderEntities=getClaimHeaderEntities(claimHeaders);
            }

            // populate common fields
            populateCommonFields(medicalReimbursementEntity, jsonObject);
        } catch (JSONException e){
            e.printStackTrace();
        }

        return medicalReimbursementEntity;
    }

    /**
     * Creates one ClaimHeaderEntity per array element, in order, copying id, dispName and value;
     * multiRecord is set only when the element has a non-empty multirecord array.
     */
    private ArrayList<ClaimHeaderEntity> getClaimHeaderEntities(JSONArray claimHeaders){
        ArrayList<ClaimHeaderEntity> claimHeaderEntities = new ArrayList<>();
        for (int i=0; i<claimHeaders.length();i++){
            ClaimHeaderEntity claimHeaderEntity = new ClaimHeaderEntity();
            claimHeaderEntity.id=claimHeaders.optJSONObject(i).optString("id");
            claimHeaderEntity.dispName=claimHeaders.optJSONObject(i).optString("dispName");
            claimHeaderEntity.value=claimHeaders.optJSONObject(i).optString("value");

            JSONArray multiRecordArray = claimHeaders.optJSONObject(i).optJSONArray("multirecord");
            if (multiRecordArray!=null && multiRecordArray.length()>0){
                claimHeaderEntity.multiRecord=getMultiRecord(multiRecordArray);
            }
            // Entries are added even when all three keys are missing, so the list has one entry
            // per array element.
            claimHeaderEntities.add(claimHeaderEntity);
        }
        return claimHeaderEntities;
    }

    /**
     * Filters out the "Select One" placeholder in any letter case and keeps the other options in
     * order, so ["Select One","X","Y"] becomes ["X","Y"]. A list holding only the placeholder
     * becomes empty, which still replaces the null default.
     */
    private ArrayList<String> getMultiRecord(JSONArray multiRecordArray){
        ArrayList<String> multiRecords=new ArrayList<>();
        for (int i=0;i<multiRecordArray.length(); i++){
            if(!multiRecordArray.optString(i).equalsIgnoreCase("Select One")) {
                multiRecords.add(multiRecordArray.optString(i));
            }
        }
        return multiRecords;
    }

    /**
     * Copies dispName and value pairs in array order; a missing key yields an empty string.
     */
    private ArrayList<ClaimDetailsEntity> getClaimDetailEntities(JSONArray claimDetails) {
        ArrayList<ClaimDetailsEntity> claimDetailsEntities = new ArrayList<>();
        for (int i=0; i<claimDetails.length();i++){
            ClaimDetailsEntity claimDetailsEntity= new ClaimDetailsEntity();
            claimDetailsEntity.dispName = claimDetails.optJSONObject(i).optString("dispName");
            claimDetailsEntity.value = claimDetails.optJSONObject(i).optString("value");
            claimDetailsEntities.add(claimDetailsEntity);
        }
        return claimDetailsEntities;
    }

    /**
     * Copies startDate, endDate, currentDate and dojFlag for each element as raw strings; no date
     * parsing or validation happens here.
     */
    private ArrayList<ClaimDateDetailsEntity> getClaimDateDetailsEntity(JSONArray dateDetails){
        ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntities = new ArrayList<>();
        for(int i =0;i<dateDetails.length();i++){
            ClaimDateDetailsEntity claimDateDetailsEntity = new ClaimDateDetailsEntity();
            claimDateDetailsEntity.startDate = dateDetails.optJSONObject(i).optString("startDate");
            claimDateDetailsEntity.endDate = dateDetails.optJSONObject(i).optString("endDate");
            claimDateDetailsEntity.currentDate = dateDetails.optJSONObject(i).optString("currentDate");
            claimDateDetailsEntity.dojFlag = dateDetails.optJSONObject(i).optString("dojFlag");
            claimDateDetailsEntities.add(claimDateDetailsEntity);

        }
        return claimDateDetailsEntities;
    }
}
