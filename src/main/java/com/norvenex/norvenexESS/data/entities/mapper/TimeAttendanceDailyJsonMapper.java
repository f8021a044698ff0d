/*
 * Parses the daily time-attendance response into a TimeAttendenceDailyEntity. It reads the common
 * fields, today's date from the device clock and three approving officers, and makes one
 * TimeAttendenceEntity per day row of the first associate, skipping rows marked as OT. It then
 * builds two Calendars from today's date. The entity is created with the mapper, so repeated calls
 * refill the same object. A JSONException is printed and ends parsing at that point.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.util.Log;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceEntity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAttendanceDailyJsonMapper extends EntityMapper {
    TimeAttendenceDailyEntity timeAttendenceDailyEntity = new TimeAttendenceDailyEntity();

    @Override
    public Entity transform(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(timeAttendenceDailyEntity, jsonObject);
            // The date comes from the device clock, not the response. It is later parsed back into
            // millis for the Calendars, so they hold only the part of the current time that this
            // format keeps.
            timeAttendenceDailyEntity.currentDate = DateUtils.parseMillisToDDMMYYYY(System.currentTimeMillis());
            timeAttendenceDailyEntity.approvingOfficer1 = jsonObject.optString("approvingOfficer1");
            timeAttendenceDailyEntity.approvingOfficer2 = jsonObject.optString("approvingOfficer2");
            timeAttendenceDailyEntity.approvingOfficer3 = jsonObject.optString("approvingOfficer3");

            JSONArray empAssociateAttendance=jsonObject.optJSONArray("empAssociateAttendance");
            if (empAssociateAttendance!=null && empAssociateAttendance.length()>0){
                // The loop runs once and always reads element 0, so only the first associate's
                // attendance is used.
                for (int i=0;i<1;i++){
                    JSONArray empAttendance=empAssociateAttendance.optJSONObject(0).optJSONArray("empAttendance");
                    // The list is replaced only when empAssociateAttendance is non-empty;
                    // otherwise the previous call's list stays.
                    timeAttendenceDailyEntity.attendanceEntityList = new ArrayList<>();
                    if (empAttendance!=null && empAttendance.length()>0){
                        for (int j=0;j<empAttendance.length();j++){
                            JSONObject object=empAttendance.optJSONObject(j);
                            // getString throws when workDate is missing. The catch then skips the
                            // remaining rows and the Calendar setup.
                            if (object.getString("workDate").equalsIgnoreCase("OT Basic")){
                                Log.i("msg","ot data coming");
                            } else {
                                TimeAttendenceEntity timeAttendenceEntity= new TimeAttendenceEntity();
                                // The id is the row's 1-based position in the array, counting
                                // skipped OT rows. Rows [day, "OT Basic", day] therefore get ids
                                // "1" and "3".
                                timeAttendenceEntity.id = String.valueOf(j+1);
                                timeAttendenceEntity.dayType = object.optString("dayType");
                                timeAttendenceEntity.timeInOut = object.optString("timeInOut");
                                timeAttendenceEntity.workDate = object.optString("workDate");
                                timeAttendenceEntity.shift = object.optString("shift");
                                timeAttendenceEntity.totalTime = object.optString("calculatedTime");
                                timeAttendenceDailyEntity.attendanceEntityList.add(timeAttendenceEntity);
                            }
                        }
                    }
                }
            }

            long currentTimeInMillis = DateUtils.parseDDMMYYYYToMillis(timeAttendenceDailyEntity.currentDate);

            // These are separate Calendar instances at the same instant, so changing one leaves
            // the other as it is.
            Calendar init = Calendar.getInstance();
            init.setTimeInMillis(currentTimeInMillis);
            timeAttendenceDailyEntity.initialDate = init;

            Calendar curr = Calendar.getInstance();
            curr.setTimeInMillis(currentTimeInMillis);
            timeAttendenceDailyEntity.currDate = curr;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeAttendenceDailyEntity;
    }
}
