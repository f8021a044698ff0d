/*
 * Maps an approve/reject submit response into a SubmitApproveRejEntity: the common fields, then
 * the required status string. The entity is one mapper field, so a missing status raises a printed
 * JSONException and leaves whatever status that object already held.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.SubmitApproveRejEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAppRejReqJsonMapper extends EntityMapper {

    SubmitApproveRejEntity submitApproveRejEntity = new SubmitApproveRejEntity();

    public SubmitAppRejReqJsonMapper() {
    }


    @Override
    public Entity transform(String jsonObject) {
        try {
            JSONObject jObject = new JSONObject(jsonObject);
            populateCommonFields(submitApproveRejEntity,jObject);
            submitApproveRejEntity.status = jObject.getString("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitApproveRejEntity;
    }

}
