package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.ResetPasswordEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (MobileResetPassword/ResetPassword):
 * {"Status":"success"|"failure", "dispMessage":"...", "HeaderMessage":"...",
 * "AuthenticationStatus":"..."}. Only the common fields are read.
 */
public class ResetPasswordJsonMapper extends EntityMapper {

    @Override
    public ResetPasswordEntity transform(String response) {
        // Returns null when the response is not valid JSON, so the subscriber reports a failed
        // request instead of a success with no message.
        ResetPasswordEntity resetPasswordEntity = new ResetPasswordEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);
            populateCommonFields(resetPasswordEntity, jsonObject);
        } catch (JSONException e) {
            resetPasswordEntity = null;
            e.printStackTrace();
        }
        return resetPasswordEntity;
    }
}
