/*
 * Parses a response into a FocusUserDataEntity: the four pay totals come from the nested miscData
 * object, while the status and message fields come from the top level.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.FocusUserDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusUserDataEntityJsonMapper extends EntityMapper {
    @Override
    public FocusUserDataEntity transform(String response){
        FocusUserDataEntity focusUserDataEntity = new FocusUserDataEntity();
        JSONObject jsonObject,documentJsonObject;
        try{
            jsonObject = new JSONObject(response);
            documentJsonObject= jsonObject.optJSONObject("miscData");
            // Without miscData the pay fields keep their defaults, but the common fields are still
            // read.
            if (documentJsonObject != null) {
                focusUserDataEntity.totalEarnings = documentJsonObject.optString("totalEarnings");
                focusUserDataEntity.totalDeductions = documentJsonObject.optString("totalDeductions");
                focusUserDataEntity.netPay = documentJsonObject.optString("netPay");
                focusUserDataEntity.currency = documentJsonObject.optString("currency");
            }

            //populate common fields
            populateCommonFields(focusUserDataEntity,jsonObject);

        } catch (JSONException e){
            // A malformed response is only logged, and the caller still receives the empty entity
            // created above.
            e.printStackTrace();
        }


        return focusUserDataEntity;
    }
}
