package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.RecentActivityEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one recent activity as LandingMenuPresenter stores it in preferences:
 * {"id":"MBO1","name":"Payroll","time":1700000000000,"icon_id":2131165300}. Common fields are
 * filled too, in case the text comes from the server.
 */
public class RecentActivityEntityJsonMapper extends EntityMapper {

    @Override
    public RecentActivityEntity transform(String response) {
        // Text that is not JSON gives an entity whose id and name stay null; missing keys give
        // empty strings and zeros.
        RecentActivityEntity recentActivityEntity = new RecentActivityEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);
            recentActivityEntity.id = jsonObject.optString("id");
            recentActivityEntity.name = jsonObject.optString("name");
            recentActivityEntity.time = jsonObject.optLong("time");
            recentActivityEntity.icon_id = jsonObject.optInt("icon_id");

            populateCommonFields(recentActivityEntity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recentActivityEntity;
    }
}
