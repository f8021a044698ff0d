/*
 * Parses the payslip month list, expected as a JSON array of month objects, into
 * PaySlipMonthListEntity.monthsList. When the input is not such an array, the list is emptied and
 * the input is read as an object for its common fields only.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipMonthListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySlipMonthListEntityJsonMapper extends EntityMapper {


    @Override
    public Entity transform(String inputForTransform) {
        PaySlipMonthListEntity paySlipMonthListEntity = new PaySlipMonthListEntity();
        paySlipMonthListEntity.monthsList.clear();
        try {

            JSONArray dataArray = new JSONArray(inputForTransform);
                for (int i = 0; i < dataArray.length(); i++) {

                    PaySlipMonthEntity paySlipMonthEntity = new PaySlipMonthEntity();

                    JSONObject dataObject = dataArray.getJSONObject(i);
                    // month holds the "year" value and year holds the "month" value; each is then
                    // stored in the entity field named after its own JSON key.
                    String month = dataObject.getString("year");
                    String year = dataObject.getString("month");
                    String displayValue = dataObject.getString("displayValue");
                    // The label is the first three characters of displayValue, a space and the
                    // year value, so "March" becomes "Mar" followed by the year.
                    displayValue = displayValue.substring(0,3);
                    displayValue = displayValue+" "+month;

                    paySlipMonthEntity.year=month;
                    paySlipMonthEntity.month=year;
                    paySlipMonthEntity.displayValue=displayValue;

                    paySlipMonthListEntity.monthsList.add(paySlipMonthEntity);
                }

        } catch (JSONException e) {
            // Clearing drops any months added before the failing entry. If the object parse also
            // fails, the printed trace is that second error.
            paySlipMonthListEntity.monthsList.clear();
            JSONException exception = e;
            try {
                JSONObject jObject = new JSONObject(inputForTransform);
                populateCommonFields(paySlipMonthListEntity,jObject);
            } catch (JSONException e1) {
                exception = e1;
            }
            exception.printStackTrace();
        }

        return paySlipMonthListEntity;
    }

}
