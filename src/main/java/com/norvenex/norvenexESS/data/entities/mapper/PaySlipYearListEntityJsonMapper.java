package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.PaySlipYearListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server shape (PaySlipMonths/GetYear): a JSON array of years, newest first, e.g.
 * ["2024","2023"]. When that parse fails the input is read as an object that carries only the
 * common fields ({"Status":"failure","dispMessage":"...","AuthenticationStatus":"..."}), like
 * PaySlipMonthListEntityJsonMapper.
 */
public class PaySlipYearListEntityJsonMapper extends EntityMapper {

    @Override
    public Entity transform(String inputForTransform) {
        PaySlipYearListEntity paySlipYearListEntity = new PaySlipYearListEntity();
        try {
            JSONArray dataArray = new JSONArray(inputForTransform);
            for (int i = 0; i < dataArray.length(); i++) {
                // optString also accepts years sent as numbers.
                paySlipYearListEntity.numberOfYearsList.add(dataArray.optString(i));
            }
        } catch (JSONException e) {
            JSONException exception = e;
            try {
                JSONObject jObject = new JSONObject(inputForTransform);
                populateCommonFields(paySlipYearListEntity, jObject);
            } catch (JSONException e1) {
                exception = e1;
            }
            exception.printStackTrace();
        }
        return paySlipYearListEntity;
    }
}
