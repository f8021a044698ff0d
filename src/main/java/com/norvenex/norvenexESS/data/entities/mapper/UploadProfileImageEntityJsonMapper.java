package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.UploadProfileImageEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (ImgUpload upload): {"Status":"success"|"failure", "dispMessage":"...",
 * "HeaderMessage":"...", "AuthenticationStatus":"..."}. Only the common fields are read.
 */
public class UploadProfileImageEntityJsonMapper extends EntityMapper {

    @Override
    public UploadProfileImageEntity transform(String response) {
        // Returns null when the response is not valid JSON, so the subscriber reports a failed
        // upload instead of a success.
        UploadProfileImageEntity uploadProfileImageEntity = new UploadProfileImageEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);
            populateCommonFields(uploadProfileImageEntity, jsonObject);
        } catch (JSONException e) {
            uploadProfileImageEntity = null;
            e.printStackTrace();
        }
        return uploadProfileImageEntity;
    }
}
