/*
 * Builds a TimeAttendanceSumListEntity from a response that carries a coaList and an otList. Each
 * COA element becomes a COETimeAttendenceSumEntity and each OT element an
 * OTTimeAttendenceSumEntity, each tagged with a display type. transform makes a fresh entity per
 * call, fills the common fields, and passes each non-empty array to its helper. The helpers catch
 * errors per element, so one bad element is skipped while the rest are kept.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.COETimeAttendenceSumEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.OTTimeAttendenceSumEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendanceSumListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAttenSumJsonMapper extends EntityMapper {
    private TimeAttendanceSumListEntity attendanceSumEntity;
    private final Context context;

    public TimeAttenSumJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public Entity transform(String source) {
        // A new entity per call means no data carries over between responses, unlike the mappers
        // that hold one entity for their whole lifetime.
        attendanceSumEntity = new TimeAttendanceSumListEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(attendanceSumEntity, jsonObject);
            // optJSONArray returns null for a missing or non-array value, and the checks below
            // handle that case.
            JSONArray coaList = jsonObject.optJSONArray("coaList");
            JSONArray otList = jsonObject.optJSONArray("otList");
            jsonObject.optJSONArray("csList");
            // A null or empty coaList leaves the entity's coaList untouched. It is not replaced
            // with an empty list; the same holds for otList below.
            if(coaList != null && coaList.length() >0) {
                attendanceSumEntity.coaList = getCOEAttendanceSumEntityList(coaList);
            }
            if(otList != null && otList.length() >0) {
                attendanceSumEntity.otList = getOTAttendanceSumEntityList(otList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attendanceSumEntity;
    }

    /**
     * Returns one entry per element, in order. Elements that are not JSON objects make
     * getJSONObject throw and are skipped by the catch, so the result can be shorter than the
     * array. For three elements where the second is a string, two entries come back.
     */
    private List<TimeAttendanceSumEntity> getCOEAttendanceSumEntityList(JSONArray jsonArray) {
        List<TimeAttendanceSumEntity> subordinates = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                COETimeAttendenceSumEntity timeAttendenceSumEntity = new COETimeAttendenceSumEntity();
                // This fixed label tells these entries apart from the OT ones, which are labelled
                // "OT Request".
                timeAttendenceSumEntity.type = "COE Request";
                timeAttendenceSumEntity.coaId = jsonObject.optString("coaId");
                timeAttendenceSumEntity.empOid = jsonObject.optString("empOid");
                timeAttendenceSumEntity.dateFiled = jsonObject.optString("dateFiled");
                timeAttendenceSumEntity.empName = jsonObject.optString("empName");
                timeAttendenceSumEntity.startDate = jsonObject.optString("startDate");
                timeAttendenceSumEntity.startTime = jsonObject.optString("startTime");
                timeAttendenceSumEntity.endDate = jsonObject.optString("endDate");
                timeAttendenceSumEntity.endTime = jsonObject.optString("endTime");
                timeAttendenceSumEntity.status = jsonObject.optString("status");
                timeAttendenceSumEntity.approvingOfficer1Oid = jsonObject.optString("approvingOfficer1Oid");
                timeAttendenceSumEntity.statusDescription = jsonObject.optString("statusDescription");
                // Only the exact lowercase text "true" gives true. "TRUE" or an absent key gives
                // false.
                timeAttendenceSumEntity.currentPendingAO = jsonObject.optString("currentPendingAO").equals("true");
                timeAttendenceSumEntity.refNo = jsonObject.optString("refNo");
                subordinates.add(timeAttendenceSumEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subordinates;
    }

    /**
     * Skips elements the same way the COA helper does. The list it returns holds
     * OTTimeAttendenceSumEntity objects typed as List<AttendanceSumEntity>.
     */
    private List<AttendanceSumEntity>  getOTAttendanceSumEntityList(JSONArray jsonArray) {
        List subordinates = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OTTimeAttendenceSumEntity timeAttendenceSumEntity = new OTTimeAttendenceSumEntity();
                timeAttendenceSumEntity.type = "OT Request";
                timeAttendenceSumEntity.dateFiled = jsonObject.optString("dateFiled");
                timeAttendenceSumEntity.empName = jsonObject.optString("empName");
                timeAttendenceSumEntity.startDate = jsonObject.optString("startDate");
                timeAttendenceSumEntity.startTime = jsonObject.optString("startTime");
                timeAttendenceSumEntity.endDate = jsonObject.optString("endDate");
                timeAttendenceSumEntity.endTime = jsonObject.optString("endTime");
                timeAttendenceSumEntity.status = jsonObject.optString("status");
                timeAttendenceSumEntity.approvingOfficer1Oid = jsonObject.optString("approvingOfficer1Oid");
                timeAttendenceSumEntity.statusDescription = jsonObject.optString("statusDescription");
                timeAttendenceSumEntity.currentPendingAO = jsonObject.optString("currentPendingAO").equals("true");
                timeAttendenceSumEntity.refNo = jsonObject.optString("refNo");
                // otId takes the refNo value, so both fields hold the same string.
                timeAttendenceSumEntity.otId = jsonObject.optString("refNo");
                timeAttendenceSumEntity.beforeAfterShift = jsonObject.optString("beforeAfterShift");
                timeAttendenceSumEntity.newRefNo = jsonObject.optString("newRefNo");
                timeAttendenceSumEntity.startEndDateOk = jsonObject.optString("startEndDateOk");
                timeAttendenceSumEntity.approvedOTHours = jsonObject.optString("approvedOTHours");
                // Reads the lowercase key "empoid" into its own field; the COA helper instead
                // reads "empOid" into empOid.
                timeAttendenceSumEntity.empoid = jsonObject.optString("empoid");
                subordinates.add(timeAttendenceSumEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subordinates;
    }
}
