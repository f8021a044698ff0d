/*
 * Maps a daily attendance response into a TimeAttendenceDailyEntity. It reads only the first entry
 * of empAssociateAttendance and turns each of its empAttendance rows into a TimeAttendenceEntity.
 * The entity is a field created once per mapper, so repeated transform calls on one instance fill
 * and return the same object.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.util.Log;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationAttendanceDailyJsonMapper extends EntityMapper {

    TimeAttendenceDailyEntity attendanceDailyEntity = new TimeAttendenceDailyEntity();

    public NavigationAttendanceDailyJsonMapper() {
    }


    @Override
    public Entity transform(String jsonObject) {
        try {
            JSONObject jObject = new JSONObject(jsonObject);
            populateCommonFields(attendanceDailyEntity,jObject);

            JSONArray empAssociateAttendance = jObject.optJSONArray("empAssociateAttendance");
            if(empAssociateAttendance!=null&&empAssociateAttendance.length()>0){
                // This loop runs once: only the first associate's attendance is read, and the
                // outer length check guarantees that index 0 exists.
                for (int i = 0; i < 1; i++) {
                    JSONObject json_data = empAssociateAttendance.optJSONObject(i);
                    JSONArray empAttendance = json_data.optJSONArray("empAttendance");
                    // The list is replaced only when empAssociateAttendance is non-empty;
                    // otherwise a list from an earlier call stays on the shared entity.
                    attendanceDailyEntity.attendanceEntityList = new ArrayList<>();
                    if (empAttendance!=null&&empAttendance.length()>0) {
                        for (int j = 0; j < empAttendance.length(); j++) {
                            JSONObject json_data_attns=empAttendance.optJSONObject(j);
                            // getString throws JSONException when workDate is absent, which ends
                            // parsing with only the rows added so far. Rows whose workDate is "OT
                            // Basic", in any letter case, are logged and skipped.
                            if(json_data_attns.getString("workDate").equalsIgnoreCase("OT Basic")){
                                Log.i("msg","ot data coming");
                            }else {
                                TimeAttendenceEntity timeAttendenceEntity = new TimeAttendenceEntity();
                                // id is the row's position in the source array plus one, so
                                // skipped rows leave gaps: skipping the row at index 1 gives ids
                                // 1, 3, 4.
                                timeAttendenceEntity.id = String.valueOf(j + 1);
                                timeAttendenceEntity.dayType = json_data_attns.optString("dayType");
                                timeAttendenceEntity.timeInOut = json_data_attns.optString("timeInOut");
                                timeAttendenceEntity.workDate = json_data_attns.optString("workDate");
                                timeAttendenceEntity.shift = json_data_attns.optString("shift");
                                timeAttendenceEntity.totalTime = json_data_attns.optString("calculatedTime");
                                attendanceDailyEntity.attendanceEntityList.add(timeAttendenceEntity);
                            }
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attendanceDailyEntity;
    }

}
