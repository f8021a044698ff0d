/*
 * Copies the flat fields of one approve/reject detail JSON object into an AppRejDetEntity. These
 * are the ids, employee data, filing date, start date with separate hour and minute, end date and
 * time, reference, remarks, comment, approved OT hours and shift position. Every read uses
 * optString, so absent keys become empty strings. Only malformed source text raises a
 * JSONException, which is printed before the entity is returned. The entity is created with the
 * mapper, so each call on one instance refills the same object.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.AppRejDetEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeAppRejDetJsonMapper extends EntityMapper {
    private AppRejDetEntity attendanceSumEntity = new AppRejDetEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            attendanceSumEntity.coaId = jsonObject.optString("coaId");
            attendanceSumEntity.empOid = jsonObject.optString("empOid");
            attendanceSumEntity.empNumber = jsonObject.optString("empNumber");
            attendanceSumEntity.dateFiled = jsonObject.optString("dateFiled");
            attendanceSumEntity.empName = jsonObject.optString("empName");
            attendanceSumEntity.startDate = jsonObject.optString("startDate");
            // The start time arrives split into hour and minute, while the end time is a single
            // string.
            attendanceSumEntity.startTimeHour = jsonObject.optString("startTimeHour");
            attendanceSumEntity.startTimeMinute = jsonObject.optString("startTimeMinute");
            attendanceSumEntity.endDate = jsonObject.optString("endDate");
            attendanceSumEntity.endTime = jsonObject.optString("endTime");
            attendanceSumEntity.endDate = jsonObject.optString("endDate");
            attendanceSumEntity.endTime = jsonObject.optString("endTime");
            attendanceSumEntity.refNo = jsonObject.optString("refNo");
            attendanceSumEntity.remarks = jsonObject.optString("remarks");
            attendanceSumEntity.comment =jsonObject.optString("comment");
            attendanceSumEntity.approvedOTHours = jsonObject.optString("approvedOTHours");
            attendanceSumEntity.beforeAfterShift = jsonObject.optString("beforeAfterShift");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attendanceSumEntity;
    }
}
