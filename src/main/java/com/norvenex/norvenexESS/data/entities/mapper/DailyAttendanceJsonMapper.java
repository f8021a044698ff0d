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

/**
 * Server shape (dailyAttendance/maview, the same as SubmitAttendanceJsonMapper reads):
 * {"Status":"success", "dispMessage":"...", "HeaderMessage":"...", "AuthenticationStatus":"...",
 * "payFront":"Y"|"N", "dailyAttendance":{"attendaceFlag":false, "currentDate":"17/03/2024",
 * "dailyAttendanceMap":[{"id":"1", "value":"presentTab", "regStatus":""}, ...],
 * "legandColorCodeMap":{"presentTab":"Present", "holidayTab":"Holiday", ...}}}.
 * id is the day of the month, value a key of legandColorCodeMap. A new entity is made for every
 * call, because the screens keep the first one and later only take its day list.
 */
public class DailyAttendanceJsonMapper extends EntityMapper {

    @Override
    public Entity transform(String source) {
        DailyAttendanceEntity dailyAttendanceEntity = new DailyAttendanceEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(dailyAttendanceEntity, jsonObject);
            // Only "Y", in any case, counts as true.
            dailyAttendanceEntity.payFront = jsonObject.optString("payFront").equalsIgnoreCase("Y");

            // Without "dailyAttendance" the day list stays null, which the screens treat as no
            // data.
            JSONObject dailyAttendance = jsonObject.optJSONObject("dailyAttendance");
            if (dailyAttendance != null) {
                dailyAttendanceEntity.attendaceFlag = dailyAttendance.optBoolean("attendaceFlag");
                dailyAttendanceEntity.currentDate = dailyAttendance.optString("currentDate");

                dailyAttendanceEntity.attendanceEntityList = new ArrayList<>();
                JSONArray dailyAttendanceMap = dailyAttendance.optJSONArray("dailyAttendanceMap");
                if (dailyAttendanceMap != null) {
                    for (int i = 0; i < dailyAttendanceMap.length(); i++) {
                        JSONObject object = dailyAttendanceMap.optJSONObject(i);
                        AttendanceEntity attendanceEntity = new AttendanceEntity();
                        attendanceEntity.id = object.optString("id");
                        attendanceEntity.value = object.optString("value");
                        attendanceEntity.regStatus = object.optString("regStatus");
                        dailyAttendanceEntity.attendanceEntityList.add(attendanceEntity);
                    }
                }

                dailyAttendanceEntity.legandColorCodeMap = new HashMap<>();
                JSONObject legendCodeMap = dailyAttendance.optJSONObject("legandColorCodeMap");
                if (legendCodeMap != null && legendCodeMap.length() > 0) {
                    JSONArray names = legendCodeMap.names();
                    for (int i = 0; i < names.length(); i++) {
                        String key = names.optString(i);
                        dailyAttendanceEntity.legandColorCodeMap.put(key, legendCodeMap.optString(key));
                    }
                }

                // Two separate Calendars, so moving currDate leaves initialDate on the server date.
                long currentTimeInMillis = DateUtils.parseDDMMYYYYToMillis(dailyAttendanceEntity.currentDate);

                Calendar init = Calendar.getInstance();
                init.setTimeInMillis(currentTimeInMillis);
                dailyAttendanceEntity.initialDate = init;

                Calendar curr = Calendar.getInstance();
                curr.setTimeInMillis(currentTimeInMillis);
                dailyAttendanceEntity.currDate = curr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyAttendanceEntity;
    }
}
