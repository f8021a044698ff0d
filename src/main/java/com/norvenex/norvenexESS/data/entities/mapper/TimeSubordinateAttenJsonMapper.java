/*
 * Turns a subordinate-attendance response into a ListReturnEntity whose sublist holds one
 * SubordinateEmployeeEntity per element of "associateNames". A new entity is created on every call
 * and kept in a field before parsing starts. Any exception is printed, and the entity is returned
 * with whatever was filled before the failure.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.SubordinateEmployeeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSubordinateAttenJsonMapper extends EntityMapper {
    private final Context context;
    private ListReturnEntity listReturnEntity;

    public TimeSubordinateAttenJsonMapper(Context context) {
        this.context = context;
    }
    @Override
    public Entity transform(String json) {
        listReturnEntity = new ListReturnEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            populateCommonFields(listReturnEntity, jsonObject);
            // getJSONArray throws when "associateNames" is missing or not an array; the catch
            // below then returns the entity with common fields set but sublist never assigned.
            JSONArray jsonArray= jsonObject.getJSONArray("associateNames");
            if (jsonArray!=null){
                listReturnEntity.sublist=getDetails(jsonArray);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return listReturnEntity;
    }

    /**
     * Builds the list in array order; the JSON key "empNo" is mapped into userName, while "name"
     * and "employeeOid" keep their names.
     */
    private ArrayList<SubordinateEmployeeEntity> getDetails(JSONArray jsonArray) {
        ArrayList<SubordinateEmployeeEntity> subList = new ArrayList<>();
        for (int i = 0;i<jsonArray.length();i++){
            SubordinateEmployeeEntity subordinateEmployeeEntity = new SubordinateEmployeeEntity();
            // Each element must be a JSON object; otherwise optJSONObject yields null, the
            // resulting exception is caught in transform, and the whole list is dropped.
            subordinateEmployeeEntity.userName = jsonArray.optJSONObject(i).optString("empNo");
            subordinateEmployeeEntity.name = jsonArray.optJSONObject(i).optString("name");
            subordinateEmployeeEntity.employeeOid = jsonArray.optJSONObject(i).optString("employeeOid");

            subList.add(subordinateEmployeeEntity);

        }

        return subList;
    }
}
