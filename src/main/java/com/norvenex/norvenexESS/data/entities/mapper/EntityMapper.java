/*
 * Base for mappers that turn a JSON response string into an Entity, sharing the status and message
 * fields that every subclass reads from the top-level object.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;

import org.json.JSONObject;

public abstract class EntityMapper {
    public abstract Entity transform(String response);

    protected void populateCommonFields(Entity entity, JSONObject jsonObject) {
        // Prefers the "Status" key and falls back to "status"; optString yields "" when neither
        // key exists.
        entity.Status = jsonObject.optString(jsonObject.has("Status") ? "Status" : "status");
        entity.dispMessage = jsonObject.optString("dispMessage");
        entity.HeaderMessage = jsonObject.optString("HeaderMessage");
        entity.AuthenticationStatus = jsonObject.optString("AuthenticationStatus");
    }
}
