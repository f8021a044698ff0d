/*
 * Parses a claim response into an LTAEntity in four steps: flat identifiers first, then the
 * dateDetails, claimDet and claimHeaders arrays, and finally the shared status fields. Each array
 * goes to its own builder only when it is present and non-empty. On the claim-header path,
 * getClaimHeaderEntities calls getPayableTypes, which groups dependant records under each property
 * name. getPayableTypes also writes payableTypeList and claimDeclaration straight onto the entity
 * being built, so those two fields are side effects rather than return values. getMultiRecord
 * trims the option lists attached to those records.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.data.entities.LTAHeaderEntity;
import com.norvenex.norvenexESS.data.entities.ModuleEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTAJsonMapper extends EntityMapper{
    private final Context context;
    /**
     * Replaced at the start of each transform call; the helpers receive the entity as a parameter
     * rather than reading this field.
     */
    private LTAEntity lTAEntity;
    public LTAJsonMapper(Context context){
        this.context = context;

    }
    @Override
    public Entity transform(String response){
        lTAEntity= new LTAEntity();
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);

            lTAEntity.empId=jsonObject.optString("empId");
            lTAEntity.pin=jsonObject.optString("pin");
            lTAEntity.headerName=jsonObject.optString("headerName");
            lTAEntity.payEleCode=jsonObject.optString("payEleCode");
            lTAEntity.reqToken=jsonObject.optString("reqToken");
            lTAEntity.token=jsonObject.optString("token");

            // A missing or empty array leaves the matching list field at its default rather than
            // setting an empty list.
            JSONArray dateDetails=jsonObject.optJSONArray("dateDetails");
            if (dateDetails!=null && dateDetails.length()>0){
                lTAEntity.claimDateDetailsEntities=getClaimDateDetailsEntity(dateDetails);
            }
            JSONArray claimDetails=jsonObject.optJSONArray("claimDet");
            if(claimDetails!=null && claimDetails.length()>0){
                lTAEntity.claimDetailsEntities = getClaimDetailEntities(claimDetails);
            }
            JSONArray claimHeaders=jsonObject.optJSONArray("claimHeaders");
            if(claimHeaders!=null && claimHeaders.length()>0){
                // The entity is passed along so getPayableTypes can set payableTypeList and
                // claimDeclaration on it while it walks the properties.
                lTAEntity.claimHeaderEntity=getClaimHeaderEntities(claimHeaders, lTAEntity);
            }

            // Runs only when the response parsed; a malformed response is returned with every
            // field at its default.
            populateCommonFields(lTAEntity, jsonObject);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return lTAEntity;
    }

    private LTAHeaderEntity getClaimHeaderEntities(JSONArray headerArray, LTAEntity lTAEntity){
        LTAHeaderEntity lTAHeaderEntity = new LTAHeaderEntity();
        for (int i=0; i<headerArray.length();i++){
            JSONObject headerObject = headerArray.optJSONObject(0);
            // Empty header objects are skipped, which leaves id and dispName unset.
            if (headerObject.length()!=0){
                lTAHeaderEntity.id=headerObject.optString("id");
                lTAHeaderEntity.dispName=headerObject.optString("dispName");

                // properties maps each payable type name to an array of dependant objects; a
                // missing or empty object leaves payableTypeMap unset.
                JSONObject propertyObject = headerObject.optJSONObject("properties");
                if (propertyObject!=null && propertyObject.length()!=0){
                    lTAHeaderEntity.payableTypeMap=getPayableTypes(propertyObject, lTAEntity);
                }
            }
        }
        return lTAHeaderEntity;
    }

    /**
     * Builds one list of ClaimHeaderEntity per property name, keyed by that name. For example,
     * properties {"Self":[...],"Spouse":[...]} yields two map entries and payableTypeList
     * ["Self","Spouse"], in the order names() returns.
     */
    private HashMap<String, ArrayList<ClaimHeaderEntity>> getPayableTypes(JSONObject propertyObject, LTAEntity lTAEntity){
        HashMap<String, ArrayList<ClaimHeaderEntity>> payableTypeMap = new HashMap<>();
        JSONArray payableTypes = propertyObject.names();
        JSONArray dependants=null;
        // names() returns null for an empty object; in that case an empty map is returned and
        // payableTypeList is left as it was.
        if (payableTypes!=null){
            ArrayList<String> payableTypeList=new ArrayList<>();
            for(int i=0;i<payableTypes.length();i++){
                payableTypeList.add(payableTypes.optString(i));
                // A property whose value is not an array gives null here, and the inner loop
                // condition then adds nothing, so that type maps to an empty list.
                dependants=propertyObject.optJSONArray(payableTypes.optString(i));
                ArrayList<ClaimHeaderEntity> claimHeaderEntities=new ArrayList<>();
                for (int j=0;dependants!=null && j< dependants.length();j++) {
                    ClaimHeaderEntity claimHeaderEntity = new ClaimHeaderEntity();
                    JSONObject dependantObject = dependants.optJSONObject(j);
                    if (dependantObject.length() != 0) {
                        // An entry whose id is "declaration", in any letter case, is not listed as
                        // a dependant; it becomes the entity's claimDeclaration, with its value as
                        // the module name. If several such entries occur, the last one processed
                        // wins.
                        if (!dependantObject.optString("id").equalsIgnoreCase("declaration")) {
                            claimHeaderEntity.id = dependantObject.optString("id");
                            claimHeaderEntity.dispName = dependantObject.optString("dispName");
                            claimHeaderEntity.value = dependantObject.optString("value");
                            JSONArray multiRecordArray = dependantObject.optJSONArray("multirecord");
                            if (multiRecordArray != null && multiRecordArray.length() > 0) {
                                claimHeaderEntity.multiRecord = getMultiRecord(multiRecordArray);
                            }

                            claimHeaderEntities.add(claimHeaderEntity);
                        }
                        else {
                            ModuleEntity moduleEntity = new ModuleEntity();
                            moduleEntity.id=dependantObject.optString("id");
                            moduleEntity.name=claimHeaderEntity.value=dependantObject.optString("value");
                            lTAEntity.claimDeclaration=moduleEntity;

                        }
                    }
                }
                // Each type is put even when its list is empty, so every property name appears as
                // a key.
                payableTypeMap.put(payableTypes.optString(i), claimHeaderEntities);
            }
            lTAEntity.payableTypeList=payableTypeList;
        }

        return payableTypeMap;
    }

    /**
     * Keeps every option except the placeholder "Select One", matched case-insensitively; ["Select
     * One","A","B"] becomes ["A","B"].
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
     * Creates one ClaimDateDetailsEntity per array element, copying the four date fields as
     * strings without parsing them.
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

    /**
     * Copies dispName/value pairs in array order; a missing key becomes "".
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
}
