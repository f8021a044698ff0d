package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (Schedule/ScheduleDet): {"Status":"success", "dispMessage":"...",
 * "AuthenticationStatus":"...", "scheduleDates":[{"moduleId":"SCH_ID_3", "moduleType":"Medical
 * Reimbursement", "effFrmDate":"01/04/2024", "effToDate":"30/04/2024"}, ...]}. The dates are
 * "dd/MM/yyyy", as DateUtils.parseDDMMYYYYToMillis and compareDatesWithCurrent read them.
 * The scheduleDates array is also saved as-is in preferences, where LandingMenuJsonMapper and
 * PersonalInfoFragment look up a module's window by moduleId, effFrmDate and effToDate.
 */
public class ClaimsScheduleJsonMapper extends EntityMapper {
    private final Context context;

    public ClaimsScheduleJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public ClaimsScheduleEntity transform(String response) {
        ClaimsScheduleEntity claimsScheduleEntity = new ClaimsScheduleEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);
            populateCommonFields(claimsScheduleEntity, jsonObject);

            // Without the array the list stays empty and the stored schedule is left as it was.
            JSONArray scheduleArray = jsonObject.optJSONArray("scheduleDates");
            if (scheduleArray != null) {
                for (int i = 0; i < scheduleArray.length(); i++) {
                    JSONObject scheduleObject = scheduleArray.optJSONObject(i);
                    if (scheduleObject == null) {
                        continue;
                    }
                    ClaimsScheduleEntity.Schedule schedule = new ClaimsScheduleEntity.Schedule();
                    schedule.moduleId = scheduleObject.optString("moduleId");
                    schedule.moduleType = scheduleObject.optString("moduleType");
                    schedule.effFrmDate = scheduleObject.optString("effFrmDate");
                    schedule.effToDate = scheduleObject.optString("effToDate");
                    claimsScheduleEntity.scheduleDates.add(schedule);
                }
                Preferences.getInstance(context).saveClaimSchedule(scheduleArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return claimsScheduleEntity;
    }
}
