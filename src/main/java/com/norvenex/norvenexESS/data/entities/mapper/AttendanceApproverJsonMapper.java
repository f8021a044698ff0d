/*
 * Reads the three approving officers' names from the approvingOfficers response into a new
 * AttendanceApproverEntity, after copying the common status fields; no list or nested object is
 * involved.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.AttendanceApproverEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (dailyAttendance/approvingOfficers): {"Status":"success", "dispMessage":"...",
 * "HeaderMessage":"...", "AuthenticationStatus":"...", "approvingOfficer1Name":"...",
 * "approvingOfficer2Name":"...", "approvingOfficer3Name":"..."}. A missing name reads as "".
 */
public class AttendanceApproverJsonMapper extends EntityMapper {

    @Override
    public Entity transform(String source) {
        AttendanceApproverEntity attendanceApproverEntity = new AttendanceApproverEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(attendanceApproverEntity, jsonObject);
            // optString does not throw, so a failure can only come from the parse or
            // populateCommonFields above.
            attendanceApproverEntity.approvingOfficer1Name = jsonObject.optString("approvingOfficer1Name");
            attendanceApproverEntity.approvingOfficer2Name = jsonObject.optString("approvingOfficer2Name");
            attendanceApproverEntity.approvingOfficer3Name = jsonObject.optString("approvingOfficer3Name");
        } catch (JSONException e) {
            // On failure the three names keep the entity's initial values rather than "", since
            // they are set only after the lines above succeed.
            e.printStackTrace();
        }
        return attendanceApproverEntity;
    }
}
