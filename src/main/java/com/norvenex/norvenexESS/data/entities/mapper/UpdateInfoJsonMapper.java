/*
 * Parses an update-info response into a new UpdateInfoEntity, reading "status" into
 * updateInfoStatus and "AuthenticationStatus", then the common fields. Unlike the sibling mappers
 * shown, it returns null when the text cannot be parsed.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoJsonMapper extends EntityMapper {
    private final Context context;
    private String tempStatus;


    public UpdateInfoJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public UpdateInfoEntity transform(String response) {

        UpdateInfoEntity updateInfoEntity = new UpdateInfoEntity();

        try {
            JSONObject jObject = new JSONObject(response);
            updateInfoEntity.updateInfoStatus = jObject.optString("status");
            updateInfoEntity.AuthenticationStatus = jObject.optString("AuthenticationStatus");
            populateCommonFields(updateInfoEntity, jObject);

        } catch (JSONException e) {
            // If the response is not a valid JSON object, the method returns null rather than an
            // empty entity, so callers must check for null before reading fields.
            updateInfoEntity = null;
            e.printStackTrace();
        }

        return updateInfoEntity;
    }
}
