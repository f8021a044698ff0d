/*
 * Maps the regularization attendance-summary response to a new AttendanceSumEntity. After the
 * common status fields are copied, each element of attenSumEmpDetails becomes an
 * AttenSumEmpDetEntity, in server order, holding the request's days, month, year, dates, remarks
 * and status as strings. The Context given to the constructor is held for the life of the mapper,
 * and transform needs no earlier call.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.data.entities.AttenSumEmpDetEntity;
import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (regularization/viewAttendance): {"Status":"success", "dispMessage":"...",
 * "HeaderMessage":"...", "AuthenticationStatus":"...", "attenSumEmpDetails":[{"userInput":"3,5-7",
 * "month":"March", "year":"2024", "createdOn":"08/03/2024", "modifiedOn":"09/03/2024",
 * "remarks":"...", "requestStatus":"Pending"}, ...]}. Without the array the list stays null, which
 * the summary screen shows as no data. A new entity is made for every call.
 */
public class AttenSumJsonMapper extends EntityMapper {
    private final Context context;

    public AttenSumJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public Entity transform(String source) {
        AttendanceSumEntity attendanceSumEntity = new AttendanceSumEntity();
        try {
            JSONObject jsonObject = new JSONObject(source);
            populateCommonFields(attendanceSumEntity, jsonObject);
            JSONArray details = jsonObject.optJSONArray("attenSumEmpDetails");
            if (details != null) {
                // The list is made only once the array is found, so a missing array and an
                // unparsable source both leave it null, while an empty array gives an empty list.
                attendanceSumEntity.attenSumEmpDetails = new ArrayList<>();
                for (int i = 0; i < details.length(); i++) {
                    JSONObject object = details.optJSONObject(i);
                    AttenSumEmpDetEntity detEntity = new AttenSumEmpDetEntity();
                    // All seven fields are copied as text without parsing; a missing key reads as
                    // "".
                    detEntity.userInput = object.optString("userInput");
                    detEntity.month = object.optString("month");
                    detEntity.year = object.optString("year");
                    detEntity.createdOn = object.optString("createdOn");
                    detEntity.modifiedOn = object.optString("modifiedOn");
                    detEntity.remarks = object.optString("remarks");
                    detEntity.requestStatus = object.optString("requestStatus");
                    attendanceSumEntity.attenSumEmpDetails.add(detEntity);
                }
            }
        } catch (JSONException e) {
            // Only logged; the caller still gets the entity, with whatever was filled before the
            // failure.
            e.printStackTrace();
        }
        return attendanceSumEntity;
    }
}
