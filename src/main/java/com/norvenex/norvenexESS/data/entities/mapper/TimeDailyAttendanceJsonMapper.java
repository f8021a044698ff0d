/*
 * Parses a daily attendance response into a TimeDailyAttendanceEntity. It reads the common fields
 * and today's date from the device clock, then makes one AttendanceEntity per day row of the first
 * associate. It also reads that associate's name and number and builds two Calendars from today's
 * date. The entity is created with the mapper, so each call refills the same object, and fields
 * that are not reached keep their earlier values. A JSONException is printed and the entity is
 * returned as filled.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.TimeDailyAttendanceEntity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeDailyAttendanceJsonMapper extends EntityMapper {
    TimeDailyAttendanceEntity timeDailyAttendanceEntity = new TimeDailyAttendanceEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(timeDailyAttendanceEntity, jsonObject);
            // Today's date comes from the device clock rather than the response, and it is the
            // only source for the two Calendars below.
            timeDailyAttendanceEntity.currentDate = DateUtils.parseMillisToDDMMYYYY(System.currentTimeMillis());
            JSONArray empAssociateAttendance = jsonObject.optJSONArray("empAssociateAttendance");
            if (empAssociateAttendance != null && empAssociateAttendance.length() > 0) {
                // The loop runs once and reads element 0, so only the first associate is used. The
                // list is replaced only when the outer array is non-empty.
                for (int i = 0; i < 1; i++) {
                    JSONArray empAttendance = empAssociateAttendance.optJSONObject(0).optJSONArray("empAttendance");
                    timeDailyAttendanceEntity.attendanceEntityList = new ArrayList<>();
                    if (empAttendance != null && empAttendance.length() > 0) {
                        for (int j = 0; j < empAttendance.length(); j++) {
                            JSONObject object = empAttendance.optJSONObject(j);
                            AttendanceEntity attendanceEntity = new AttendanceEntity();
                            // The id is the 1-based position, so the third row gets "3". No rows
                            // are skipped here, unlike in the daily mapper that drops OT rows.
                            attendanceEntity.id = String.valueOf(j + 1);
                            attendanceEntity.dayType = object.optString("dayType");
                            attendanceEntity.timeInOut = object.optString("timeInOut");
                            attendanceEntity.shift = object.optString("shift");
                            attendanceEntity.workDate = object.optString("workDate");
                            attendanceEntity.totalTime = object.optString("calculatedTime");
                            timeDailyAttendanceEntity.attendanceEntityList.add(attendanceEntity);
                        }
                    }
                }

                // A second pass over the same first associate, this time reading empData instead
                // of empAttendance.
                for (int i = 0; i < 1; i++) {
                    JSONArray empData = empAssociateAttendance.optJSONObject(0).optJSONArray("empData");
                    if (empData != null && empData.length() > 0) {
                        // Each element overwrites the name and number, so with two entries the
                        // second one's values remain.
                        for (int j = 0; j < empData.length(); j++) {
                            JSONObject object = empData.optJSONObject(j);
                            timeDailyAttendanceEntity.empName = object.optString("empName");
                            timeDailyAttendanceEntity.empNo = object.optString("empNo");
                        }
                    }
                }
            }
            long currentTimeInMillis = DateUtils.parseDDMMYYYYToMillis(timeDailyAttendanceEntity.currentDate);

            // Both Calendars are built from the same millis but are separate instances, so moving
            // one does not move the other.
            Calendar init = Calendar.getInstance();
            init.setTimeInMillis(currentTimeInMillis);
            timeDailyAttendanceEntity.initialDate = init;

            Calendar curr = Calendar.getInstance();
            curr.setTimeInMillis(currentTimeInMillis);
            timeDailyAttendanceEntity.currDate = curr;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeDailyAttendanceEntity;
    }
}
