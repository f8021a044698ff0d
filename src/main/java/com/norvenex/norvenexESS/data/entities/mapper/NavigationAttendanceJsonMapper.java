/*
 * Maps a self-attendance response into a DailyAttendanceEntity. It fills the common fields, the
 * payFront flag, the per-day attendance entries, a legend of key-to-colour strings, and two
 * calendars set from currentDate. The entity is a mapper field, so each transform call on one
 * instance refills and returns the same object. Only JSONException is caught, so a missing
 * viewSelfAttendance object or unparsable numberOfDays throws out of the method.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationAttendanceJsonMapper extends EntityMapper {

    DailyAttendanceEntity dailyAttendanceEntity = new DailyAttendanceEntity();


    @Override
    public Entity transform(String jsonObject) {
        try {
            JSONObject jObject = new JSONObject(jsonObject);
            populateCommonFields(dailyAttendanceEntity,jObject);

            // Only "Y", in any letter case, gives true; a missing key gives false.
            dailyAttendanceEntity.payFront = jObject
                    .optString("payFront").equalsIgnoreCase("Y") ? true : false;

            JSONObject viewSelfAttendance = jObject.optJSONObject("viewSelfAttendance");
            dailyAttendanceEntity.numberOfDays = viewSelfAttendance.optString("numberOfDays");
            JSONArray attendanceMap = viewSelfAttendance.optJSONArray("attendanceMap");

            dailyAttendanceEntity.attendanceEntityList = new ArrayList<>();
            // numberOfDays, capped at the array length, bounds the loop. It is rounded to the nearest
            // day, so "30.5" gives 31. Non-numeric text throws NumberFormatException, which passes
            // out of this method.
            int no_of_day = Math.round(Float.parseFloat(dailyAttendanceEntity.numberOfDays));
            if(attendanceMap!=null) {
                for (int i = 0; i < no_of_day && i < attendanceMap.length(); i++) {
                    JSONObject attendance = attendanceMap.optJSONObject(i);
                    AttendanceEntity attendanceEntity = new AttendanceEntity();
                    attendanceEntity.id = attendance.optString("id");
                    attendanceEntity.value = attendance.optString("value");
                    attendanceEntity.regStatus = attendance.optString("regStatus");
                    dailyAttendanceEntity.attendanceEntityList.add(attendanceEntity);
                }
            }
            JSONObject legandColorCodeMap = viewSelfAttendance.optJSONObject("legandColorCodeMap");
            dailyAttendanceEntity.legandColorCodeMap = new HashMap<>();
            // names() lists the object's keys. Every value is copied as a string, so a numeric
            // value is stored as its text.
            if(legandColorCodeMap!=null && legandColorCodeMap.length()>0) {
                JSONArray legandColorCodeMap_key = legandColorCodeMap.names();
                for (int j = 0; j < legandColorCodeMap_key.length(); j++) {
                    String key = legandColorCodeMap_key.optString(j);
                    String value = legandColorCodeMap.optString(key);
                    dailyAttendanceEntity.legandColorCodeMap.put(key, value);
                }
            }
            // currentDate is not assigned in this method, so it must already hold text that
            // DateUtils can convert to epoch milliseconds.
            long date = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            dailyAttendanceEntity.initialDate = calendar;

            // A second Calendar is created rather than sharing the first, so moving currDate later
            // leaves initialDate at the starting date.
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(date);
            dailyAttendanceEntity.currDate = calendar1;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyAttendanceEntity;
    }

}
