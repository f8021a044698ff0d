/*
 * Parses the communication reimbursement form into a new CommClaimEntity. transform reads the pay
 * element code and request token, then hands each of the three arrays to its own helper, which
 * builds a fresh ArrayList in response order. The common status fields are copied last. The
 * helpers share no state, so they can run in any order.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimDetailsEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.MultipleRecordEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a CommClaimEntity from the communication reimbursement form (MobFormService .../COM/COMM).
 * Shape read:
 * {"Status","dispMessage","HeaderMessage","AuthenticationStatus","payEleCode","reqToken",
 *  "dateDetails":[{"startDate","endDate","currentDate","dojFlag"}],
 *  "claimDet":[{"dispName","value"}] (annual plan, claimed till date, pending, available limit),
 *  "claimHeaders":[{"id","dispName","value","multirecord":["Select One","id|name",...]}]}
 */
public class CommunicationReimbJSONMapper extends EntityMapper {
    private final Context context;

    public CommunicationReimbJSONMapper(Context context) {
        this.context = context;
    }

    @Override
    public Entity transform(String response) {
        // If the response does not parse, the exception skips everything below, and the entity
        // comes back with its fields left at their initial values.
        CommClaimEntity commClaimEntity = new CommClaimEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A missing key gives "", so payEleCode and reqToken are never null once parsing
            // succeeds.
            commClaimEntity.payEleCode = jsonObject.optString("payEleCode");
            commClaimEntity.reqToken = jsonObject.optString("reqToken");

            // Each list stays unset, not empty, when its array is missing or empty.
            JSONArray dateDetails = jsonObject.optJSONArray("dateDetails");
            if (dateDetails != null && dateDetails.length() > 0) {
                commClaimEntity.claimDateDetailsEntities = getClaimDateDetailsEntity(dateDetails);
            }
            JSONArray claimDetails = jsonObject.optJSONArray("claimDet");
            if (claimDetails != null && claimDetails.length() > 0) {
                commClaimEntity.claimDetailsEntities = getClaimDetailEntities(claimDetails);
            }
            JSONArray claimHeaders = jsonObject.optJSONArray("claimHeaders");
            if (claimHeaders != null && claimHeaders.length() > 0) {
                commClaimEntity.claimHeaderEntities = getClaimHeaderEntities(claimHeaders);
            }

            // Called after the lists, so if populateCommonFields throws a JSONException, the lists
            // and codes already read are still returned.
            populateCommonFields(commClaimEntity, jsonObject);
        } catch (JSONException e) {
            // Logged only; the entity is returned either way.
            e.printStackTrace();
        }
        return commClaimEntity;
    }

    /**
     * Keeps response order. multiRecord stays null unless its array has items, since the adapter
     * makes any row with a non-null multiRecord pick-only.
     */
    private ArrayList<CommClaimHeaderEntity> getClaimHeaderEntities(JSONArray claimHeaders) {
        ArrayList<CommClaimHeaderEntity> claimHeaderEntities = new ArrayList<>();
        for (int i = 0; i < claimHeaders.length(); i++) {
            JSONObject headerObject = claimHeaders.optJSONObject(i);
            CommClaimHeaderEntity claimHeaderEntity = new CommClaimHeaderEntity();
            claimHeaderEntity.id = headerObject.optString("id");
            claimHeaderEntity.dispName = headerObject.optString("dispName");
            claimHeaderEntity.value = headerObject.optString("value");
            // For a header with "multirecord":["Select One","1|Prepaid","2|Postpaid"], multiRecord
            // gets two entries with ids "1" and "2", while value keeps the server's value text.
            JSONArray multiRecordArray = headerObject.optJSONArray("multirecord");
            if (multiRecordArray != null && multiRecordArray.length() > 0) {
                claimHeaderEntity.multiRecord = getMultiRecord(multiRecordArray);
            }
            claimHeaderEntities.add(claimHeaderEntity);
        }
        return claimHeaderEntities;
    }

    /**
     * Each entry is an "id|name" pair, and entries containing "Select One" are skipped; for
     * example "2|Postpaid" gives id "2" and name "Postpaid".
     */
    private ArrayList<MultipleRecordEntity> getMultiRecord(JSONArray multiRecordArray) {
        ArrayList<MultipleRecordEntity> multipleRecordEntities = new ArrayList<>();
        for (int i = 0; i < multiRecordArray.length(); i++) {
            String recordStr = multiRecordArray.optString(i);
            // This uses contains, not equals, so any entry that merely includes "Select One" in
            // longer text is dropped too.
            if (!recordStr.contains("Select One")) {
                // split takes a regex, so the pipe is escaped; "3|Broadband|Home" gives three
                // parts and only the first two are used.
                String[] strings = recordStr.split("\\|");
                MultipleRecordEntity multipleRecordEntity = new MultipleRecordEntity();
                // An entry without a pipe, or with nothing after it such as "5|", splits into one
                // part (trailing empty strings are removed). Reading strings[1] then throws
                // ArrayIndexOutOfBoundsException, which is not a JSONException and so escapes
                // transform's catch.
                multipleRecordEntity.id = strings[0];
                multipleRecordEntity.name = strings[1];
                multipleRecordEntities.add(multipleRecordEntity);
            }
        }
        // An array holding only "Select One" yields an empty list, not null, so the header still
        // gets a non-null multiRecord.
        return multipleRecordEntities;
    }

    /**
     * Keeps only dispName and value from each element.
     */
    private ArrayList<ClaimDetailsEntity> getClaimDetailEntities(JSONArray claimDetails) {
        ArrayList<ClaimDetailsEntity> claimDetailsEntities = new ArrayList<>();
        for (int i = 0; i < claimDetails.length(); i++) {
            ClaimDetailsEntity claimDetailsEntity = new ClaimDetailsEntity();
            claimDetailsEntity.dispName = claimDetails.optJSONObject(i).optString("dispName");
            claimDetailsEntity.value = claimDetails.optJSONObject(i).optString("value");
            claimDetailsEntities.add(claimDetailsEntity);
        }
        return claimDetailsEntities;
    }

    /**
     * Copies the four date fields as strings without parsing them.
     */
    private ArrayList<ClaimDateDetailsEntity> getClaimDateDetailsEntity(JSONArray dateDetails) {
        ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntities = new ArrayList<>();
        for (int i = 0; i < dateDetails.length(); i++) {
            ClaimDateDetailsEntity claimDateDetailsEntity = new ClaimDateDetailsEntity();
            claimDateDetailsEntity.startDate = dateDetails.optJSONObject(i).optString("startDate");
            claimDateDetailsEntity.endDate = dateDetails.optJSONObject(i).optString("endDate");
            claimDateDetailsEntity.currentDate = dateDetails.optJSONObject(i).optString("currentDate");
            // dojFlag stays a string, so callers compare its text rather than reading a boolean.
            claimDateDetailsEntity.dojFlag = dateDetails.optJSONObject(i).optString("dojFlag");
            claimDateDetailsEntities.add(claimDateDetailsEntity);
        }
        return claimDateDetailsEntities;
    }
}
