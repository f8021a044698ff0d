/*
 * Turns a top-level JSON array of attendance requests into a TimeApproveRejAttenEntity. Its list
 * holds only the requests still pending with the current approving officer. Each kept element is
 * copied field by field into a TimeApproveRejAttenListEntity. The outer entity is created with the
 * mapper, so repeated calls return the same object with its list replaced.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenEntity;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TimeAppRejAttenJsonMapper extends EntityMapper {
    TimeApproveRejAttenEntity timeApproveRejAttenEntity = new TimeApproveRejAttenEntity();

    @Override
    public Entity transform(String source) {
        try {
            // The source must be an array, not an object. Otherwise a JSONException is thrown and
            // printed, and the list from any earlier call stays in place.
            JSONArray array = new JSONArray(source);
            ArrayList<TimeApproveRejAttenListEntity> approveRejAttenListEntities = new ArrayList<>();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String currentPendingAo = array.optJSONObject(i).optString("currentPendingAO");
                    // The match ignores case: for flags "true", "false" and "TRUE", two entries
                    // are kept. An absent key gives "" and the entry is dropped.
                    if (currentPendingAo.equalsIgnoreCase("true")) {
                        // This local shares its name with the field, so the field is reached only
                        // through "this." when the list is stored.
                        TimeApproveRejAttenListEntity timeApproveRejAttenEntity = new TimeApproveRejAttenListEntity();
                        timeApproveRejAttenEntity.coaId = array.optJSONObject(i).optString("coaId");
                        timeApproveRejAttenEntity.otId = array.optJSONObject(i).optString("otId");
                        timeApproveRejAttenEntity.dateFiled = array.optJSONObject(i).optString("dateFiled");
                        timeApproveRejAttenEntity.empName = array.optJSONObject(i).optString("empName");
                        timeApproveRejAttenEntity.empOid = array.optJSONObject(i).optString("empOid");
                        timeApproveRejAttenEntity.startDate = array.optJSONObject(i).optString("startDate");
                        timeApproveRejAttenEntity.startTime = array.optJSONObject(i).optString("startTime");
                        timeApproveRejAttenEntity.endDate = array.optJSONObject(i).optString("endDate");
                        timeApproveRejAttenEntity.endTime = array.optJSONObject(i).optString("endTime");
                        timeApproveRejAttenEntity.status = array.optJSONObject(i).optString("status");
                        timeApproveRejAttenEntity.approvingOfficer1Oid = array.optJSONObject(i).optString("approvingOfficer1Oid");
                        timeApproveRejAttenEntity.statusDescription = array.optJSONObject(i).optString("statusDescription");
                        timeApproveRejAttenEntity.currentPendingAO = array.optJSONObject(i).optString("currentPendingAO");
                        timeApproveRejAttenEntity.refNo = array.optJSONObject(i).optString("refNo");
                        approveRejAttenListEntities.add(timeApproveRejAttenEntity);
                    }
                }
            }
            // The list is assigned after the loop, so an empty array, or one with no pending
            // entries, yields an empty list.
            this.timeApproveRejAttenEntity.approveRejAttenListEntity = approveRejAttenListEntities;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeApproveRejAttenEntity;
    }
}
