/*
 * Builds a VehicleReimbursementEntity from the vehicle reimbursement response: scalar fields, date
 * details, a module list taken from the keys of "description", claim details, and a header entity
 * mapping each module id to its claim header entries. Modules are parsed before claim headers
 * because parseVehicleModules walks modulesList to choose which property arrays to read. The
 * entity is a field shared by every call, and getClaimHeaderEntities writes the declaration entry
 * straight into it instead of returning it. A JSONException is printed and the partly filled
 * entity is returned.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimDetailsEntity;
import com.norvenex.norvenexESS.data.entities.DeclarationEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.ModuleEntity;
import com.norvenex.norvenexESS.data.entities.MultipleRecordEntity;
import com.norvenex.norvenexESS.data.entities.VehicleClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.VehicleHeaderEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleReimJsonMapper extends EntityMapper {
    /**
     * One instance per mapper; list fields are assigned only when their arrays are non-empty, so
     * skipped arrays leave values from earlier calls in place.
     */
    VehicleReimbursementEntity reimbursementEntity = new VehicleReimbursementEntity();
    @Override
    public Entity transform(String json) {

        try {
            JSONObject mainObject = new JSONObject(json);
            populateCommonFields(reimbursementEntity,mainObject);

            reimbursementEntity.empId = mainObject.optString("empId");
            reimbursementEntity.pin = mainObject.optString("pin");
            reimbursementEntity.headerName = mainObject.optString("headerName");
            reimbursementEntity.payEleCode = mainObject.optString("payEleCode");
            reimbursementEntity.reqToken = mainObject.optString("reqToken");

            JSONArray dateDetails = mainObject.optJSONArray("dateDetails");
            // Absent or empty "dateDetails" leaves claimDateDetailsEntities untouched rather than
            // setting an empty list.
            if (dateDetails!=null&&dateDetails.length()>0){
                reimbursementEntity.claimDateDetailsEntities = getClaimDateDetailsEntity(dateDetails);
            }

            // Always assigned, even when "description" is missing, in which case modulesList
            // becomes an empty list.
            reimbursementEntity.modulesList = getModulesList(mainObject.optJSONObject("description"));

            JSONArray claimDetails = mainObject.optJSONArray("claimDet");
            if (claimDetails!=null&&claimDetails.length()>0){
                reimbursementEntity.claimDetailsEntities = getClaimDetailEntities(claimDetails);
            }

            JSONArray claimHeaders = mainObject.optJSONArray("claimHeaders");
            if (claimHeaders!=null&&claimHeaders.length()>0){
                // Depends on modulesList set above; with no modules the returned header has an
                // empty moduleTypeMap.
                reimbursementEntity.vehicleHeaderEntity = parseVehicleModules(reimbursementEntity.modulesList,claimHeaders);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reimbursementEntity;
    }

    /**
     * Reads only the first claim header object; any further elements of "claimHeaders" are
     * ignored.
     */
    private VehicleHeaderEntity parseVehicleModules(List<ModuleEntity> modulesList, JSONArray claimHeaders) {

        VehicleHeaderEntity vehicleHeaderEntity = new VehicleHeaderEntity();

        JSONObject claimHeaderObj = claimHeaders.optJSONObject(0);
        vehicleHeaderEntity.id = claimHeaderObj.optString("id");
        vehicleHeaderEntity.dispName = claimHeaderObj.optString("dispName");
        vehicleHeaderEntity.moduleTypeMap = new HashMap<>();

        // This first header object must contain a "properties" object, since it is read for each
        // module without a null check.
        JSONObject propertiesObj = claimHeaderObj.optJSONObject("properties");

        for (ModuleEntity module :
                modulesList) {
            // Modules whose id has no array, or an empty one, in properties get no map entry; with
            // description {"car":"Car","bike":"Bike"} and properties {"car":[...]}, the map holds
            // only "car".
            JSONArray headersArr = propertiesObj.optJSONArray(module.id);
            if (headersArr!=null&&headersArr.length()>0){
                vehicleHeaderEntity.moduleTypeMap.put(module.id,getClaimHeaderEntities(headersArr));
            }
        }

        return vehicleHeaderEntity;
    }

    /**
     * Each key of the description object becomes a module id and its value the module name, e.g.
     * {"car":"Car"} gives id "car", name "Car".
     */
    private List<ModuleEntity> getModulesList(JSONObject description) {

        List<ModuleEntity> modulesList = new ArrayList<>();


        JSONArray keyJsonArray = null;
        if (description!=null){
            // names() yields null for an object with no keys, which the check below turns into an
            // empty list.
            keyJsonArray = description.names();
        }
        if (keyJsonArray!=null){
            for (int i =0;i<keyJsonArray.length();i++){
                ModuleEntity moduleEntity = new ModuleEntity();
                moduleEntity.id = keyJsonArray.optString(i);
                moduleEntity.name = description.optString(moduleEntity.id);

                modulesList.add(moduleEntity);
            }
        }
        return modulesList;
    }

    private  ArrayList<VehicleClaimHeaderEntity> getClaimHeaderEntities(JSONArray claimHeaders) {
        ArrayList<VehicleClaimHeaderEntity> vehicleClaimHeaderEntities = new ArrayList<>();

        for (int i = 0; i< claimHeaders.length(); i++) {
             JSONObject jsonObject = claimHeaders.optJSONObject(i);
            // An entry whose id equals "declaration" in any letter case is stored on the shared
            // entity and kept out of the returned list; since this runs once per module, the last
            // declaration found wins.
            if (jsonObject.optString("id").equalsIgnoreCase("declaration")){
                reimbursementEntity.declarationEntity = new DeclarationEntity();
                reimbursementEntity.declarationEntity.id = jsonObject.optString("id");
                // Removes every colon and trims, so "Declaration :" becomes "Declaration".
                reimbursementEntity.declarationEntity.dispName =  jsonObject.optString("dispName").replace(":","").trim();
                reimbursementEntity.declarationEntity.value = jsonObject.optString("value");
            }else {
                VehicleClaimHeaderEntity vehicleClaimHeaderEntity = new VehicleClaimHeaderEntity();
                vehicleClaimHeaderEntity.id =  jsonObject.optString("id");
                vehicleClaimHeaderEntity.dispName =jsonObject.optString("dispName");
                vehicleClaimHeaderEntity.value = jsonObject.optString("value");
                // Optional list of selectable options; when absent or empty, multiRecord stays
                // unset.
                JSONArray multiArr = jsonObject.optJSONArray("multirecord");
                if (multiArr!=null&&multiArr.length()>0){
                    vehicleClaimHeaderEntity.multiRecord = getMultiRecord(multiArr);
                }
                vehicleClaimHeaderEntities.add(vehicleClaimHeaderEntity);
            }

        }
        return vehicleClaimHeaderEntities;
    }

    private ArrayList<MultipleRecordEntity> getMultiRecord(JSONArray multiArr) {
        ArrayList<MultipleRecordEntity> multipleRecordEntities = new ArrayList<>();
        for (int i = 0 ;i< multiArr.length();i++){
            String recordStr = multiArr.optString(i);
            // Entries containing "Select One" are dropped as the placeholder choice.
            if (!multiArr.optString(i).contains("Select One")){
                MultipleRecordEntity multipleRecordEntity = new MultipleRecordEntity();
                // The pipe is escaped because split takes a regex; "12|Sedan" gives id "12" and
                // name "Sedan". Each kept entry must contain a pipe, and with more pipes only the
                // first two parts are used.
                String[] strings = recordStr.split("\\|");
                multipleRecordEntity.id = strings[0];
                multipleRecordEntity.name = strings[1];

                multipleRecordEntities.add(multipleRecordEntity);
            }
        }
        return multipleRecordEntities;
    }

    /**
     * One ClaimDetailsEntity per element, keeping only its display name and value as strings.
     */
    private ArrayList<ClaimDetailsEntity> getClaimDetailEntities(JSONArray claimDetails) {
        ArrayList<ClaimDetailsEntity> claimDetailsEntities = new ArrayList<>();
        for (int i =0;i<claimDetails.length();i++){
            ClaimDetailsEntity claimDetailsEntity = new ClaimDetailsEntity();
            claimDetailsEntity.dispName = claimDetails.optJSONObject(i).optString("dispName");
            claimDetailsEntity.value = claimDetails.optJSONObject(i).optString("value");
            claimDetailsEntities.add(claimDetailsEntity);
        }

        return claimDetailsEntities;
    }

    /**
     * Copies the four date fields of each element as strings, without parsing or validating them.
     */
    private ArrayList<ClaimDateDetailsEntity> getClaimDateDetailsEntity(JSONArray dateDetails) {

        ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntityArrayList =  new ArrayList<>();
        for (int i=0;i<dateDetails.length();i++){
            ClaimDateDetailsEntity claimDateDetailsEntity = new ClaimDateDetailsEntity();
            claimDateDetailsEntity.startDate = dateDetails.optJSONObject(i).optString("startDate");
            claimDateDetailsEntity.endDate = dateDetails.optJSONObject(i).optString("endDate");
            claimDateDetailsEntity.currentDate = dateDetails.optJSONObject(i).optString("currentDate");
            claimDateDetailsEntity.dojFlag = dateDetails.optJSONObject(i).optString("dojFlag");
            claimDateDetailsEntityArrayList.add(claimDateDetailsEntity);
        }

        return claimDateDetailsEntityArrayList;
    }
}
