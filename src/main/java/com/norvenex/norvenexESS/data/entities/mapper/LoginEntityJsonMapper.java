/*
 * Copies a flat login response into a LoginEntity field by field, then adds the shared status
 * fields; nothing nested is read.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.LoginEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEntityJsonMapper  extends EntityMapper{
    @Override
    public LoginEntity transform(String response){
        LoginEntity loginEntity=new LoginEntity();
        JSONObject jsonObject;
        try{
            // If parsing fails here, every assignment below is skipped and the returned entity
            // keeps only its defaults.
            jsonObject= new JSONObject(response);
            // optString yields "" for a missing key, so absent fields become empty strings rather
            // than null.
            loginEntity.date=jsonObject.optString("date");
            loginEntity.forcePassword=jsonObject.optString("forcePassword");
            loginEntity.isFooterDisplay=jsonObject.optString("isFooterDisplay");
            loginEntity.mobileMenuList=jsonObject.optString("mobileMenuList");
            loginEntity.mobileId=jsonObject.optString("mobileId");
            loginEntity.mobPassword=jsonObject.optString("mobPassword");
            loginEntity.pin=jsonObject.optString("pin");

            // These snake-case keys are read verbatim and match the field names one to one.
            loginEntity.emp_id_c=jsonObject.optString("emp_id_c");
            loginEntity.company_code_n=jsonObject.optString("company_code_n");
            loginEntity.group_id_n=jsonObject.optString("group_id_n");
            loginEntity.apptye_c=jsonObject.optString("apptye_c");
            loginEntity.user_name_c=jsonObject.optString("user_name_c");
            loginEntity.token=jsonObject.optString("token");
            loginEntity.login_type_n=jsonObject.optString("login_type_n");
            loginEntity.global_company_name=jsonObject.optString("global_company_name");

            loginEntity.empOid=jsonObject.optString("empOid");
            loginEntity.companyOid=jsonObject.optString("companyOid");
            loginEntity.nameOfd_b=jsonObject.optString("nameOfd_b");
            loginEntity.companyCode=jsonObject.optString("companyCode");
            loginEntity.corporationCode=jsonObject.optString("corporationCode");

            loginEntity.loginId=jsonObject.optString("loginId");
            loginEntity.hrisUserId=jsonObject.optString("hrisUserId");

            // These two keys differ from the fields they fill: "doj" fills empDoj and "emailID"
            // fills empEmail.
            loginEntity.empDoj=jsonObject.optString("doj");
            loginEntity.empEmail=jsonObject.optString("emailID");

            //populate common fields
            populateCommonFields(loginEntity, jsonObject);
        }
        catch (JSONException e){
            // Errors are printed rather than rethrown; populateCommonFields is skipped as well, so
            // Status stays unset.
            e.printStackTrace();
        }
        return loginEntity;
    }
}
