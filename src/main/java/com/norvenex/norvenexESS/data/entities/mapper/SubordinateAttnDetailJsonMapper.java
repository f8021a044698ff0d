/*
 * Parses one subordinate's attendance detail into a DailyAttendanceEntity. It reads the displayed
 * year and month, the common fields, the per-day entries from attendaceMap, and the person's name,
 * number, department and description from personalInfoMap. The entity is created with the mapper,
 * so each transform call on one instance refills the same object. A JSONException is printed, and
 * the entity is returned as far as parsing got.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubordinateAttnDetailJsonMapper extends EntityMapper {
    DailyAttendanceEntity dailyAttendanceEntity = new DailyAttendanceEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            dailyAttendanceEntity.yearToDisplay = jsonObject.optString("yearToDisplay");
            dailyAttendanceEntity.monthToDisplay = jsonObject.optString("monthToDisplay");
            populateCommonFields(dailyAttendanceEntity, jsonObject);
            JSONArray attendanceMap = jsonObject.optJSONArray("attendaceMap");
            // A new list is made on each call, so an absent attendaceMap yields an empty list
            // instead of the previous call's entries.
            dailyAttendanceEntity.attendanceEntityList = new ArrayList<>();
            if (attendanceMap != null) {
                for (int i=0;i<attendanceMap.length();i++) {
                    JSONObject object = attendanceMap.optJSONObject(i);
                    AttendanceEntity attendanceEntity = new AttendanceEntity();
                    attendanceEntity.id = object.optString("id");
                    attendanceEntity.value = object.optString("value");
                    attendanceEntity.regStatus = object.optString("regStatus");
                    dailyAttendanceEntity.attendanceEntityList.add(attendanceEntity);
                }
            }
            JSONObject persInfoMap = jsonObject.optJSONObject("personalInfoMap");
            // Substituting an empty object lets the four reads below give empty strings instead of
            // failing on null when personalInfoMap is missing.
            if (persInfoMap == null) persInfoMap = new JSONObject();
            // The keys in this map are upper case, unlike the keys in the rest of the response.
            dailyAttendanceEntity.name = persInfoMap.optString("NAME");
            dailyAttendanceEntity.empCode = persInfoMap.optString("EMP_NO");
            dailyAttendanceEntity.department = persInfoMap.optString("DEPARTMENT");
            dailyAttendanceEntity.description = persInfoMap.optString("DESCRIPTION");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyAttendanceEntity;
    }
}
