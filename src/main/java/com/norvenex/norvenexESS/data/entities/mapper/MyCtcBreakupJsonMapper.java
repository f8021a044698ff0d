/*
 * Turns a CTC breakup JSON response into a MyCtcBreakUpEntity. It reads the common fields through
 * the inherited populateCommonFields, then the employee identity strings, then a list of blocks,
 * each with a title, string headers and records. Records of the first block are read as CTC totals
 * by getBlock0, and records of every later block as pay elements by getOtherBlock; both fill a
 * fresh BlockRecord made as an inner instance of the entity. Amounts pass through parseFloat. Any
 * exception is printed and ends parsing, so the caller gets the entity with whatever was set
 * before it.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity;
import com.norvenex.norvenexESS.data.entities.MyCtcBreakUpEntity.BlockRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCtcBreakupJsonMapper extends EntityMapper {

    @Override
    public MyCtcBreakUpEntity transform(String jsonObject) {
        MyCtcBreakUpEntity myCtcBreakUpEntity = new MyCtcBreakUpEntity();
        try {
            JSONObject jObject = new JSONObject(jsonObject);
            populateCommonFields(myCtcBreakUpEntity,jObject);
            myCtcBreakUpEntity.pin = jObject.optString("pin");
            myCtcBreakUpEntity.empId = jObject.optString("empId");
            myCtcBreakUpEntity.token = jObject.optString("token");
            myCtcBreakUpEntity.empName = jObject.optString("empName");
            myCtcBreakUpEntity.doj = jObject.optString("doj");
            // blocks is always a non-null list, and it stays empty when the response has no
            // "blocks" key.
            myCtcBreakUpEntity.blocks = new ArrayList<MyCtcBreakUpEntity.Block>();
            if(jObject.has("blocks")) {

                JSONArray blocksArray = jObject.optJSONArray("blocks");
                for(int i =0; i< blocksArray.length();i++){
                    JSONObject blockObj = blocksArray.optJSONObject(i);
                    MyCtcBreakUpEntity.Block block = myCtcBreakUpEntity.new Block();
                    block.blockTitle = blockObj.optString("blockTitle");
                    block.blockHeaders = getHeaders(blockObj.optJSONArray("blockHeaders"));
                    block.blockRecords = new ArrayList<MyCtcBreakUpEntity.BlockRecord>();
                    // Each block is expected to carry a blockRecords array. Without one, the
                    // length call throws, and transform's catch keeps only the blocks added before
                    // this one.
                    JSONArray blockRecordsArray = blockObj.optJSONArray("blockRecords");
                    for(int j = 0; j<blockRecordsArray.length();j++){
                        MyCtcBreakUpEntity.BlockRecord record = myCtcBreakUpEntity.new BlockRecord();
                        // The block's position, not its content, picks the record layout: index 0
                        // is read as the CTC summary block, and any other index as a pay-element
                        // block.
                        record = (i==0)? getBlock0(record, blockRecordsArray.optJSONObject(j)):getOtherBlock(record, blockRecordsArray.optJSONObject(j));
                        block.blockRecords.add(record);
                    }
                    myCtcBreakUpEntity.blocks.add(block);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myCtcBreakUpEntity;
    }

    private BlockRecord getBlock0(BlockRecord record, JSONObject jsonObject){
        try {
            // A failing parseFloat here is caught locally, so the record is still added, with the
            // fields set before the failure and its later fields left unassigned.
            record.monthlyCTC = parseFloat(jsonObject.optString("monthlyCTC"));
            record.annualCTC = parseFloat(jsonObject.optString("annualCTC"));
            record.effDate = jsonObject.optString("effDate");
            record.prorCTC = parseFloat(jsonObject.optString("prorCTC"));
        }catch(Exception e){
            e.printStackTrace();
        }
        return record;
    }

    /**
     * A null headerArray yields an empty list rather than null. Entries are read with optString,
     * so non-string values are stored in their string form.
     */
    private ArrayList<String> getHeaders(JSONArray headerArray){
        ArrayList<String> headers = new ArrayList<String>();
        if(headerArray != null) {
            for (int i = 0; i < headerArray.length(); i++) {
                headers.add(headerArray.optString(i));
            }
        }
        return headers;
    }

    private BlockRecord getOtherBlock(BlockRecord record, JSONObject jsonObject){
        record.payEleCode = jsonObject.optString("payEleCode");
        record.payEleType = jsonObject.optString("payEleType");
        record.payComp = jsonObject.optString("payComp");
        // Unlike getBlock0, this method has no catch of its own, so a bad amount throws out to
        // transform and ends all parsing.
        record.balPayable = parseFloat(jsonObject.optString("balPayble"));
        JSONObject paidTilDateObj = jsonObject.optJSONObject("paidTilDateWitUrl");
        record.paidTilDate = parseFloat(paidTilDateObj.optString("amount"));
        record.MultiRecord = new ArrayList<BlockRecord.MultiRecord>();
        JSONArray multiRecordArray = jsonObject.optJSONArray("MutliRecord");
        // A missing MutliRecord array leaves an empty MultiRecord list. Each entry adds an
        // effective date, a monthly amount and a total tax payable.
        for(int i =0; multiRecordArray != null && i<multiRecordArray.length();i++){
            BlockRecord.MultiRecord data = record.new MultiRecord();
            JSONObject obj = multiRecordArray.optJSONObject(i);
            data.effDate = obj.optString("effDate");
            data.AmtPerMon = parseFloat(obj.optString("AmtPerMon"));
            data.totTaxPay = parseFloat(obj.optString("totTaxPay"));
            record.MultiRecord.add(data);
        }

        return record;
    }

    /**
     * Commas are removed before parsing, so "1,20,000.50" gives 120000.5. Null, empty or blank
     * text gives 0f, and other non-numeric text throws NumberFormatException.
     */
    private float parseFloat(String field){
        if(field != null && !field.trim().isEmpty()){
            return Float.parseFloat(field.replaceAll(",",""));
        }
        return 0f;
    }

}
