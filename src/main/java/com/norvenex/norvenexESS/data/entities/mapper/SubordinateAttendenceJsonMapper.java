/*
 * Builds a ListReturnEntity from a response that holds a subordinateList array, turning each
 * element into a SubordinateEmployeeEntity. transform makes a fresh entity on each call, fills the
 * common fields, and then hands the array to getDetails. Any exception is printed and leaves
 * sublist unset, including a missing subordinateList, for which getJSONArray throws.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.ListReturnEntity;
import com.norvenex.norvenexESS.data.entities.SubordinateEmployeeEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubordinateAttendenceJsonMapper extends EntityMapper {
    private ListReturnEntity listReturnEntity;
    private final Context context;

    public SubordinateAttendenceJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public Entity transform(String source) {
        listReturnEntity = new ListReturnEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(listReturnEntity, jsonObject);
            JSONArray jsonArray = jsonObject.getJSONArray("subordinateList");
            if (jsonArray != null) {
                listReturnEntity.sublist = getDetails(jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listReturnEntity;
    }

    /**
     * Keeps the array order and makes one entity per element. Keys that are absent become empty
     * strings through optString.
     */
    private ArrayList<SubordinateEmployeeEntity> getDetails(JSONArray jsonArray) {
        ArrayList<SubordinateEmployeeEntity> subordinates = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            SubordinateEmployeeEntity subordinate = new SubordinateEmployeeEntity();
            // The oid is the key the list opens the subordinate's attendance with.
            subordinate.employeeOid = jsonArray.optJSONObject(i).optString("empOid");
            // The user id and name are read the same way as the oid, each from the element at the
            // same index.
            subordinate.userId = jsonArray.optJSONObject(i).optString("userId");
            subordinate.name = jsonArray.optJSONObject(i).optString("name");
            subordinates.add(subordinate);
        }
        return subordinates;
    }
}
