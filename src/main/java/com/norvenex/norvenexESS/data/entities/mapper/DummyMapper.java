package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Placeholder mapper for repositories whose calls do not go through a mapper (the app version
 * check stores the raw response in AppVersionEntity itself). That response is
 * {"VersionName":"1.2.3"}, read by SplashPresenter. Here only the common fields are read, when
 * the text is a JSON object.
 */
public class DummyMapper extends EntityMapper {

    @Override
    public Entity transform(String response) {
        Entity entity = new Entity();
        try {
            populateCommonFields(entity, new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
