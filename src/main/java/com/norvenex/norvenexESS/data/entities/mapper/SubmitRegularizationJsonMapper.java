package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.SubmitRegularizationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (regularization/createAttendance): {"Status":"success", "dispMessage":"...",
 * "HeaderMessage":"...", "AuthenticationStatus":"...", "attendanceDatesErrors":["Attendance for
 * 05/03/2024 is already regularized", ...]}. The error list is empty when the key is missing.
 */
public class SubmitRegularizationJsonMapper extends EntityMapper {

    @Override
    public Entity transform(String source) {
        SubmitRegularizationEntity submitRegularizationEntity = new SubmitRegularizationEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(submitRegularizationEntity, jsonObject);
            submitRegularizationEntity.attendanceDatesErrors = new ArrayList<>();
            JSONArray errors = jsonObject.optJSONArray("attendanceDatesErrors");
            if (errors != null) {
                for (int i = 0; i < errors.length(); i++) {
                    submitRegularizationEntity.attendanceDatesErrors.add(errors.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitRegularizationEntity;
    }
}
