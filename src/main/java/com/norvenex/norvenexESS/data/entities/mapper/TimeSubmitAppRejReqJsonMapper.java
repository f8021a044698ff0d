/*
 * Parses an approve/reject time-submission response into a TimeSubmitApproveRejEntity: common
 * fields first, then error, description and data strings, then four string lists of approved and
 * rejected COA and OT numbers. The entity is a field created once per mapper instance, so each
 * transform call on the same mapper writes into and returns the same object. On a JSONException
 * the stack trace is printed and the entity is returned as filled so far.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.TimeSubmitApproveRejEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSubmitAppRejReqJsonMapper extends EntityMapper{
    /**
     * Shared across calls: a second transform on the same mapper overwrites the scalar fields and
     * replaces the four lists on the object returned earlier.
     */
    TimeSubmitApproveRejEntity approveRejEntity = new TimeSubmitApproveRejEntity();

    @Override
    public Entity transform(String json) {
        try {
            JSONObject mainObject = new JSONObject(json);
            populateCommonFields(approveRejEntity,mainObject);

            approveRejEntity.error = mainObject.optString("error");
            approveRejEntity.description = mainObject.optString("description");
            approveRejEntity.data = mainObject.optString("data");

            // A missing or empty "approvedCOANumbers" array still yields an empty list here, so a
            // fully parsed entity carries a non-null list for each of the four keys.
            ArrayList<String> coaApproveArr = new ArrayList<>();

            JSONArray approveCOArr = mainObject.optJSONArray("approvedCOANumbers");
            if (approveCOArr != null && approveCOArr.length() > 0) {
                for (int i = 0; i < approveCOArr.length(); i++) {
                    // Elements are read with optString, so a numeric entry such as 101 is stored
                    // as the text "101".
                    coaApproveArr.add(approveCOArr.optString(i));
                }
            }

            approveRejEntity.approvedCOANumbers = coaApproveArr;

            ArrayList<String> coaRejectArr = new ArrayList<>();
            JSONArray rejectCOArr = mainObject.optJSONArray("rejectedCOANumbers");

            if (rejectCOArr != null && rejectCOArr.length() > 0) {
                for (int i = 0; i < rejectCOArr.length(); i++) {
                    coaRejectArr.add(rejectCOArr.optString(i));
                }
            }
            approveRejEntity.rejectedCOANumbers = coaRejectArr;


            ArrayList<String> otApproveArr = new ArrayList<>();

            JSONArray appOTArr = mainObject.optJSONArray("approvedOTNumbers");
            if (appOTArr != null && appOTArr.length() > 0) {
                for (int i = 0; i < appOTArr.length(); i++) {
                    otApproveArr.add(appOTArr.optString(i));
                }
            }

            approveRejEntity.approvedOTNumbers = otApproveArr;


            ArrayList<String> otRejectArr = new ArrayList<>();
            JSONArray rejectOTArr = mainObject.optJSONArray("rejectedOTNumbers");


            if (rejectOTArr != null && rejectOTArr.length() > 0) {
                for (int i = 0; i < rejectOTArr.length(); i++) {
                    otRejectArr.add(rejectOTArr.optString(i));
                }
            }
            approveRejEntity.rejectedOTNumbers = otRejectArr;

        } catch (JSONException e) {
            // If the text is not a JSON object, the constructor throws before any field is
            // written, so the returned entity is either freshly constructed or still holds values
            // from a previous call.
            e.printStackTrace();
        }
        return approveRejEntity;
    }
}
