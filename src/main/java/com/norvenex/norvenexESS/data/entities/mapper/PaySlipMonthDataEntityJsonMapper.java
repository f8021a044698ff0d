/*
 * Builds a PaySlipDataEntity for one month's payslip. It adds five labelled personal-info rows
 * from empJobBean, totals and currency from miscData, then one name/value row for each earning and
 * each deduction. The Context supplies the localized labels for the personal rows. A missing
 * required key throws JSONException, which is printed and stops the remaining steps; because
 * populateCommonFields runs last, such a failure also leaves the common fields unset.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.PaySlipDataEntity;
import com.norvenex.norvenexESS.data.entities.PaySlipEarningDataEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySlipMonthDataEntityJsonMapper extends EntityMapper {
    private final Context context;

    public PaySlipMonthDataEntityJsonMapper(Context context) {
        this.context = context;
    }


    @Override
    public Entity transform(String jsonObject) {
        PaySlipDataEntity paySlipDataEntity = new PaySlipDataEntity();
        try {
            JSONObject jObject = new JSONObject(jsonObject);
            // empJobBean is required: getString throws for any of its five keys that is missing.
            // Without the object itself, the first getString call fails on null, and that
            // exception is not caught here.
            JSONObject jobDetails = jObject.optJSONObject("empJobBean");
            // Personal rows are added in a fixed order: code, name, department, birth date,
            // joining date.
            PaySlipEarningDataEntity job = new PaySlipEarningDataEntity();
            job.name=context.getString(R.string.payslip_emp_code);
            job.value=jobDetails.getString("Emp Code");
            paySlipDataEntity.personalInfoList.add(job);
            PaySlipEarningDataEntity job1 = new PaySlipEarningDataEntity();
            job1.name=context.getString(R.string.payslip_emp_name);
            job1.value=jobDetails.getString("Emp Name");
            paySlipDataEntity.personalInfoList.add(job1);
            PaySlipEarningDataEntity job2 = new PaySlipEarningDataEntity();
            job2.name=context.getString(R.string.payslip_department);
            job2.value=jobDetails.getString("Department");
            paySlipDataEntity.personalInfoList.add(job2);
            PaySlipEarningDataEntity job3 = new PaySlipEarningDataEntity();
            job3.name=context.getString(R.string.payslip_dob);
            job3.value=jobDetails.getString("Date of Birth");
            paySlipDataEntity.personalInfoList.add(job3);
            PaySlipEarningDataEntity job4 = new PaySlipEarningDataEntity();
            job4.name=context.getString(R.string.payslip_doj);
            job4.value=jobDetails.getString("Date of Joining");
            paySlipDataEntity.personalInfoList.add(job4);

            JSONObject miscData = jObject.optJSONObject("miscData");
            // Totals are kept as the server's strings; no number parsing happens here.
            paySlipDataEntity.totalEarnings = miscData.optString("totalEarnings");
            paySlipDataEntity.totalDeductions = miscData.optString("totalDeductions");
            paySlipDataEntity.netPay = miscData.optString("netPay");
            paySlipDataEntity.currency = miscData.optString("currency");

            JSONArray dataArrayEarning = jObject.getJSONArray("earningdata");
            for (int i = 0; i < dataArrayEarning.length(); i++) {

                PaySlipEarningDataEntity dataList = new PaySlipEarningDataEntity();

                JSONObject dataObjectEarning = dataArrayEarning.getJSONObject(i);
                String name = dataObjectEarning.getString("earning");
                String value = dataObjectEarning.getString("amount");

                dataList.name=name;
                dataList.value=value;

                paySlipDataEntity.earningList.add(dataList);
            }

            JSONArray dataArray = jObject.getJSONArray("deductiondata");

            for (int i = 0; i < dataArray.length(); i++) {

                PaySlipEarningDataEntity dataList = new PaySlipEarningDataEntity();

                JSONObject dataObject = dataArray.getJSONObject(i);
                // Deduction rows use the same "earning" and "amount" keys as earning rows.
                String name = dataObject.getString("earning");
                String value = dataObject.getString("amount");

                dataList.name=name;
                dataList.value=value;

                paySlipDataEntity.deductionList.add(dataList);
            }


            // This runs only when every step above succeeded, because the catch skips it
            // otherwise.
            populateCommonFields(paySlipDataEntity,jObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paySlipDataEntity;
    }

}
