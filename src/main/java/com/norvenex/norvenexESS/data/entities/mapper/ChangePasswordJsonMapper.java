package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.ChangePasswordEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (MobileChangePassword and ChangePasswordAfterReset):
 * {"Status":"success"|"failure", "dispMessage":"...", "HeaderMessage":"...",
 * "AuthenticationStatus":"..."}. Only the common fields are read.
 */
public class ChangePasswordJsonMapper extends EntityMapper {

    @Override
    public ChangePasswordEntity transform(String response) {
        // Returns null when the response is not valid JSON, so the subscriber reports a failed
        // request instead of a success with no message.
        ChangePasswordEntity changePasswordEntity = new ChangePasswordEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);
            populateCommonFields(changePasswordEntity, jsonObject);
        } catch (JSONException e) {
            changePasswordEntity = null;
            e.printStackTrace();
        }
        return changePasswordEntity;
    }
}
