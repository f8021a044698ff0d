/*
 * Parses a COA submission response into a SubmitCOAEntity: the common fields, then error and
 * description, with the refNo value stored as data. The entity is made once per mapper, so
 * repeated calls fill and return the same object. A JSONException is printed, and the entity is
 * returned as filled so far.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.SubmitCOAEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCOAJsonMapper extends EntityMapper {
    SubmitCOAEntity submitCoaEntity = new SubmitCOAEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(submitCoaEntity, jsonObject);
            submitCoaEntity.error = jsonObject.optString("error");
            submitCoaEntity.description = jsonObject.optString("description");
            submitCoaEntity.data = jsonObject.optString("refNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitCoaEntity;
    }
}
