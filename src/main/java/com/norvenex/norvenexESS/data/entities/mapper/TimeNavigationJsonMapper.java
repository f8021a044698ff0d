/*
 * Parses an attendance navigation response into a TimeDailyAttendanceEntity. It fills the common
 * fields, makes one AttendanceEntity per day row of the first associate, and reads that
 * associate's name and number. No current date or Calendars are set here. The entity is created
 * with the mapper, so every call on one instance refills the same object, and values from an
 * earlier call survive where the new response lacks them. A JSONException is printed, and the
 * entity is returned as filled.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.TimeDailyAttendanceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeNavigationJsonMapper extends EntityMapper {
    TimeDailyAttendanceEntity timeDailyAttendanceEntity = new TimeDailyAttendanceEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(timeDailyAttendanceEntity, jsonObject);

            JSONArray empAssociateAttendance=jsonObject.optJSONArray("empAssociateAttendance");
            if (empAssociateAttendance!=null && empAssociateAttendance.length()>0){
                // The loop runs once and always reads element 0, so any later associates are
                // ignored.
                for (int i=0;i<1;i++){
                    JSONArray empAttendance=empAssociateAttendance.optJSONObject(0).optJSONArray("empAttendance");
                    // The list is replaced only when the outer array is non-empty; otherwise the
                    // previous call's list stays.
                    timeDailyAttendanceEntity.attendanceEntityList = new ArrayList<>();
                    if (empAttendance!=null && empAttendance.length()>0){
                        for (int j=0;j<empAttendance.length();j++){

                            JSONObject object=empAttendance.optJSONObject(j);
                            AttendanceEntity attendanceEntity= new AttendanceEntity();
                            // The id is the row's 1-based position, so the second row gets "2".
                            attendanceEntity.id = String.valueOf(j+1);
                            attendanceEntity.dayType = object.optString("dayType");
                            attendanceEntity.timeInOut = object.optString("timeInOut");
                            attendanceEntity.shift = object.optString("shift");
                            attendanceEntity.workDate = object.optString("workDate");
                            attendanceEntity.totalTime = object.optString("calculatedTime");
                            timeDailyAttendanceEntity.attendanceEntityList.add(attendanceEntity);
                        }
                    }
                }

                for (int i=0;i<1;i++){
                    JSONArray empData=empAssociateAttendance.optJSONObject(0).optJSONArray("empData");
                    if (empData!=null && empData.length()>0){
                        // Each element overwrites the name and number, so the last entry in
                        // empData wins.
                        for (int j=0;j<empData.length();j++){
                            JSONObject object=empData.optJSONObject(j);
                            timeDailyAttendanceEntity.empName = object.optString("empName");
                            timeDailyAttendanceEntity.empNo = object.optString("empNo");
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeDailyAttendanceEntity;
    }
}
