/*
 * Parses a JSON attendance-submission response into one SubmitAttendanceEntity. It fills the
 * common fields first, then the payFront flag, then the nested dailyAttendance object's flag,
 * date, day entries and legend map, and finally two Calendars built from that date. The entity is
 * created along with the mapper, so every transform call on one mapper instance refills and
 * returns the same object. A JSONException at any step is printed and stops parsing at that point,
 * and the partly filled entity is still returned.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.SubmitAttendanceEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAttendanceJsonMapper extends EntityMapper {
    SubmitAttendanceEntity submitAttendanceEntity = new SubmitAttendanceEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(submitAttendanceEntity, jsonObject);
            String payFront = jsonObject.optString("payFront");
            // Only a value equal to "Y" ignoring case gives true, so "y" also gives true. "N", any
            // other text, or an absent key (optString gives "") gives false.
            submitAttendanceEntity.payFront = payFront.equalsIgnoreCase("Y");
            // getJSONObject throws when dailyAttendance is missing, so in that case the entity
            // keeps only the common fields and payFront.
            JSONObject dailyAttendance = jsonObject.getJSONObject("dailyAttendance");
            submitAttendanceEntity.attendaceFlag = dailyAttendance.optBoolean("attendaceFlag");
            submitAttendanceEntity.currentDate = dailyAttendance.optString("currentDate");

            JSONArray dailyAttendanceMap = dailyAttendance.optJSONArray("dailyAttendanceMap");
            // The list is replaced on every call, so it is empty rather than left over from an
            // earlier call when dailyAttendanceMap is absent.
            submitAttendanceEntity.attendanceEntityList = new ArrayList<>();
            if (dailyAttendanceMap != null) {
                for (int i=0;i<dailyAttendanceMap.length();i++) {
                    JSONObject object = dailyAttendanceMap.optJSONObject(i);
                    AttendanceEntity attendanceEntity = new AttendanceEntity();
                    attendanceEntity.id = object.optString("id");
                    attendanceEntity.value = object.optString("value");
                    attendanceEntity.regStatus = object.optString("regStatus");
                    submitAttendanceEntity.attendanceEntityList.add(attendanceEntity);
                }
            }

            JSONObject legendCodeMap = dailyAttendance.optJSONObject("legandColorCodeMap");
            submitAttendanceEntity.legandColorCodeMap = new HashMap<>();
            // org.json returns null from names() for an empty object, so the length check keeps
            // the loop from touching a null array.
            if (legendCodeMap != null && legendCodeMap.length()> 0) {
                JSONArray names = legendCodeMap.names();
                for(int i=0; i < names.length(); i++) {
                    String key = names.optString(i);
                    String value = legendCodeMap.optString(key);
                    submitAttendanceEntity.legandColorCodeMap.put(key, value);
                }
            }

            // currentDate comes from the response, where optString yields "" when it is absent,
            // and DateUtils turns it into millis.
            long currentTimeInMillis = DateUtils.parseDDMMYYYYToMillis(submitAttendanceEntity.currentDate);

            // Both Calendars start at the same instant but are separate instances, so moving one
            // leaves the other at the parsed date.
            Calendar init = Calendar.getInstance();
            init.setTimeInMillis(currentTimeInMillis);
            submitAttendanceEntity.initialDate = init;

            Calendar curr = Calendar.getInstance();
            curr.setTimeInMillis(currentTimeInMillis);
            submitAttendanceEntity.currDate = curr;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return submitAttendanceEntity;
    }
}
