package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.ReimbursementUploadResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply to a claim upload (MobReimbursementService/INSERTREIMDETAILS), shared by the
 * medical, LTA, vehicle and communication screens. Shape read:
 * {"Status","dispMessage","HeaderMessage","AuthenticationStatus","VoucherNo"}
 */
public class ReimbersementResponseJsonMapper extends EntityMapper {

    @Override
    public Entity transform(String response) {
        ReimbursementUploadResponseEntity responseEntity = new ReimbursementUploadResponseEntity();
        try {
            JSONObject jsonObject = new JSONObject(response);
            populateCommonFields(responseEntity, jsonObject);
            responseEntity.VoucherNo = jsonObject.optString("VoucherNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseEntity;
    }
}
