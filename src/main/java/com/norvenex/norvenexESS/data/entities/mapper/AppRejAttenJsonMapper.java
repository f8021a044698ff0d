/*
 * Turns the approve/reject regularization view response into one new ApproveRejAttenEntity. The
 * source is parsed, the common status fields are copied by the inherited populateCommonFields, and
 * then each request object becomes an ApproveRejAttenListEntity in array order. Nothing is kept
 * between calls.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.ApproveRejAttenEntity;
import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (approveRejectRegularization/view): {"Status":"success", "dispMessage":"...",
 * "HeaderMessage":"...", "AuthenticationStatus":"...", "regularizationRequests":[{"attnregReqOid":
 * "1001", "empOid":"2001", "name":"...", "appliedFor":"3,5-7 March 2024", "remarks":"..."}, ...]}.
 * appliedFor is the day list, then the month name, then the year, separated by spaces. The list is
 * empty, not null, when the key is missing.
 */
public class AppRejAttenJsonMapper extends EntityMapper {

    @Override
    public Entity transform(String source) {
        ApproveRejAttenEntity approveRejAttenEntity = new ApproveRejAttenEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(approveRejAttenEntity, jsonObject);
            // The list is assigned only after parsing and the common fields succeed, so a failure
            // above leaves it null while a parsed response without the array leaves it empty.
            approveRejAttenEntity.approveRejAttenListEntity = new ArrayList<>();
            JSONArray requests = jsonObject.optJSONArray("regularizationRequests");
            if (requests != null) {
                for (int i = 0; i < requests.length(); i++) {
                    JSONObject object = requests.optJSONObject(i);
                    ApproveRejAttenListEntity listEntity = new ApproveRejAttenListEntity();
                    // optString gives "" for a missing key, so every field of a row is non-null.
                    listEntity.attnregReqOid = object.optString("attnregReqOid");
                    listEntity.empOid = object.optString("empOid");
                    listEntity.name = object.optString("name");
                    listEntity.appliedFor = object.optString("appliedFor");
                    listEntity.remarks = object.optString("remarks");
                    approveRejAttenEntity.approveRejAttenListEntity.add(listEntity);
                }
            }
        } catch (JSONException e) {
            // The error is only logged; the partly filled entity is still returned.
            e.printStackTrace();
        }
        return approveRejAttenEntity;
    }
}
