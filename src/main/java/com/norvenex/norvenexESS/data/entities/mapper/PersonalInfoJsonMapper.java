/*
 * Parses the personal-info response into a PersonalInfoEntity holding a list of sections.
 * transform reads the common fields and reqToken, then walks the root keys: bankDetails goes to
 * parseBankDetails, empDetails or otherDetails goes to parseEMPOthersData, and other keys are
 * skipped. Both parsers attach an input validator chosen from each field's update id. rootObject
 * and sectionObject are fields overwritten on every call, while the entity is rebuilt per call.
 * Exceptions are printed, and because the section list is assigned only after the loop, one
 * failing section leaves personalInfoObjectsEntity unassigned.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import android.content.Context;
import android.os.Build;

import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;
import com.norvenex.norvenexESS.data.entities.BankRecordsHeaderEntity;
import com.norvenex.norvenexESS.data.entities.BankRecordsItemEntity;
import com.norvenex.norvenexESS.data.entities.Entity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoObjectsEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoRecordsEntity;
import com.norvenex.norvenexESS.domain.Validators.InputValidatorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInfoJsonMapper extends EntityMapper {

    JSONObject sectionObject;
    JSONObject rootObject;
    PersonalInfoEntity personalInfoEntity;
    private final Context context;

    public PersonalInfoJsonMapper(Context context) {
        this.context = context;
    }

    @Override
    public Entity transform(String jsonObject) {
        //parse JSON data
        personalInfoEntity = new PersonalInfoEntity();
        try {
            rootObject = new JSONObject(jsonObject);

            //parse common fields
            populateCommonFields(personalInfoEntity,rootObject);

            personalInfoEntity.reqToken =  rootObject.optString("reqToken");

            JSONArray sectionsNameArray;
            // On KitKat only, the key order from names() is reversed before iterating, and section
            // order in the list follows this key order.
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT) {
                sectionsNameArray = sortPersonalInfoArray(rootObject.names());
            }else{
                sectionsNameArray = rootObject.names();
            }


            //Check if server response is null.
            if (sectionsNameArray == null || sectionsNameArray.length() == 0 )
            {

            }
            else
            {
                // names() returns null for an object with no keys. That case skips this branch, so
                // personalInfoObjectsEntity is never assigned.
                ArrayList<PersonalInfoObjectsEntity> personalInfoObjectsEntityArrayList = new ArrayList<>();
                //ITERATE EACH SECTIONS IN THE SERVER RESPONSE
                for (int i = 0; i < sectionsNameArray.length(); i++) {
                    //Check section contains key value pair or list
                    if ( sectionsNameArray.optString(i).equalsIgnoreCase("bankDetails"))
                    {
                        // optJSONObject gives null when the value is not an object, and such a
                        // section is skipped.
                        sectionObject = rootObject.optJSONObject(sectionsNameArray.optString(i));
                        if(sectionObject!=null && !sectionObject.equals(""))
                        personalInfoObjectsEntityArrayList.add(parseBankDetails(sectionObject, sectionsNameArray.optString(i)));


                    }
                    else if (sectionsNameArray.optString(i).equalsIgnoreCase("empDetails") || sectionsNameArray.optString(i).equalsIgnoreCase("otherDetails") )
                    {
                        sectionObject = rootObject.optJSONObject(sectionsNameArray.optString(i));
                        if(sectionObject!=null && !sectionObject.equals(""))
                        personalInfoObjectsEntityArrayList.add(parseEMPOthersData(sectionObject, sectionsNameArray.optString(i)));

                    }

                }


                // This is reached only after every section has parsed; an exception in any parser
                // skips it.
                personalInfoEntity.personalInfoObjectsEntity = personalInfoObjectsEntityArrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

            return personalInfoEntity;

        }


    /**
     * Returns the names in reverse order, so [a, b, c] gives [c, b, a]; no comparison takes place.
     */
    private JSONArray sortPersonalInfoArray(JSONArray sectionNameArray) {
        JSONArray sortedArray = new JSONArray();
        for (int i = sectionNameArray.length() - 1; i >= 0; i--) {
            sortedArray.put(sectionNameArray.optString(i));
        }

        return sortedArray;

    }

    //For EmpDetails and other sections
    private PersonalInfoObjectsEntity parseEMPOthersData(JSONObject data, String topicHeader) {
        // Builds a section whose id is the root key. Each record pairs a display name and value
        // with an update id and an editable flag, both taken by position from recordHeader.
        PersonalInfoObjectsEntity personalInfoObjectsEntity = new PersonalInfoObjectsEntity();
        personalInfoObjectsEntity.id = topicHeader;
        personalInfoObjectsEntity.headerName = data.optString("headerName");
        JSONArray records = data.optJSONArray("records");
        JSONArray headerId =data.optJSONArray("recordHeader");

        List<String> updateIdList= null;
        List<String> valueEdtableList = null;


        // Only the first recordHeader object is read. Its updateId and valueEditable are
        // comma-separated strings, split with surrounding spaces trimmed, so "name , dob,phone"
        // gives [name, dob, phone].
        if(headerId!=null) {
            JSONObject userData = headerId.optJSONObject(0);
            String updateId = userData.optString("updateId");
            String valueEditable = userData.optString("valueEditable");

            updateIdList = Arrays.asList(updateId.split("\\s*,\\s*"));
            valueEdtableList = Arrays.asList(valueEditable.split("\\s*,\\s*"));
        }
        if (records != null) {
            ArrayList<PersonalInfoRecordsEntity> personalInfoRecordsEntityArrayList = new ArrayList<>();

            //PARSE RECORDS FROM EACH OF THE TOPIC HEADER
            for (int i = 0; i < records.length(); i++) {

                JSONObject recordObject = records.optJSONObject(i);
                PersonalInfoRecordsEntity personalInfoRecordsEntity = new PersonalInfoRecordsEntity();
                personalInfoRecordsEntity.dispName = recordObject.optString("dispName");
                personalInfoRecordsEntity.value = recordObject.optString("value");
                // Record i takes entry i of each list, so the lists need at least as many entries
                // as there are records. A shorter list throws IndexOutOfBoundsException, which
                // ends the whole transform. Without recordHeader, updateId is empty and
                // valueEditable is "N".
                personalInfoRecordsEntity.updateId = updateIdList != null ? updateIdList.get(i) : "";
                personalInfoRecordsEntity.valueEditable = valueEdtableList != null ? valueEdtableList.get(i) : "N";
                personalInfoRecordsEntity.setValidator(InputValidatorFactory.getInputValidator(personalInfoRecordsEntity.updateId,context));

                personalInfoRecordsEntityArrayList.add(personalInfoRecordsEntity);
            }
            // records stays unassigned when the section has no records array.
            personalInfoObjectsEntity.records = personalInfoRecordsEntityArrayList;
        }

        return personalInfoObjectsEntity;
    }


    /**
     * Builds the bank section. It holds a list of known banks, header ids with their display
     * names, and one record per header combining the current value, its editable flag and a
     * validator.
     */
    private PersonalInfoObjectsEntity parseBankDetails(JSONObject data, String topicHeader) {
        PersonalInfoObjectsEntity personalInfoObjectsEntity = new PersonalInfoObjectsEntity();
        personalInfoObjectsEntity.headerName = data.optString("headerName");
        personalInfoObjectsEntity.micrCodeLength = data.optString("micrCodeLength");
        personalInfoObjectsEntity.id = topicHeader;
        JSONArray bankValidationDet = data.optJSONArray("bankValidationDet");
        JSONArray headerIDs =null;

        ArrayList<BankNameIFSCEntity> bankNameIFSCEntityArrayList = null;
        // bankNameIFSCCode is set only when bankValidationDet exists. The same list is used below
        // to turn bank codes into bank names.
        if(bankValidationDet!=null) {
            bankNameIFSCEntityArrayList = new ArrayList<>();
            for (int i = 0; i < bankValidationDet.length(); i++) {
                BankNameIFSCEntity bankNameIFSCEntity = new BankNameIFSCEntity();
                bankNameIFSCEntity.bankCode = bankValidationDet.optJSONObject(i).optString("bankCode");
                bankNameIFSCEntity.bankName = bankValidationDet.optJSONObject(i).optString("bankName");
                bankNameIFSCEntity.ifscInitialCode = bankValidationDet.optJSONObject(i).optString("ifscInitialCode");
                bankNameIFSCEntity.bankAccNoLength = bankValidationDet.optJSONObject(i).optString("bankAccNoLength");
                bankNameIFSCEntity.ifscCodeLength = bankValidationDet.optJSONObject(i).optString("ifscCodeLength");
                bankNameIFSCEntityArrayList.add(bankNameIFSCEntity);
            }

            personalInfoObjectsEntity.bankNameIFSCCode = bankNameIFSCEntityArrayList;
        }

        JSONObject mobileBankHeaders = data.optJSONObject("mobileBankHeaders");

        if(mobileBankHeaders!=null) {

            // headerIDs stays null without mobileBankHeaders, which later skips building
            // bankRecords. The key order here sets both the headers and the record order.
            headerIDs = mobileBankHeaders.names();
            if (headerIDs != null) {
                ArrayList<String> headerArrayList = new ArrayList<>();
                for (int i = 0; i < headerIDs.length(); i++) {
                    headerArrayList.add(headerIDs.optString(i));
                }

                personalInfoObjectsEntity.headers = headerArrayList;
            }
        }

        JSONObject mobileBankRecords = data.optJSONObject("mobileBankRecords");
        JSONObject mobileValidationFields=data.optJSONObject("mobileValidationFields");
        // Records are built only when values, editable flags and header ids are all present.
        // Otherwise bankRecords stays unassigned, and the reorder below does nothing.
        if(mobileBankRecords!=null&&mobileValidationFields!=null&&headerIDs!=null) {

            ArrayList<BankRecordsHeaderEntity> bankRecordsHeaderEntityArrayList = new ArrayList<>();
            for (int i = 0; i < headerIDs.length(); i++) {
                BankRecordsItemEntity bankRecordsItemEntity = new BankRecordsItemEntity();
                bankRecordsItemEntity.dispName = mobileBankHeaders.optString(headerIDs.optString(i));
                // Ordinary fields copy the stored value. salBankCode and remBankCode hold a bank
                // code, which is replaced by the matching bank name.
                if(!headerIDs.optString(i).equalsIgnoreCase("salBankCode")
                        && !headerIDs.optString(i).equalsIgnoreCase("remBankCode")) {
                    bankRecordsItemEntity.value = mobileBankRecords.optString(headerIDs.optString(i));
                }else{
                    if(mobileBankRecords.optString(headerIDs.optString(i))!=null && !mobileBankRecords.optString(headerIDs.optString(i)).isEmpty()) {
                        // Every bank is checked, so with duplicate codes the last match wins. With
                        // no match the value is left unassigned, and an empty code gives an empty
                        // value.
                        for (int satEntity = 0; bankNameIFSCEntityArrayList != null && satEntity < bankNameIFSCEntityArrayList.size(); satEntity++) {
                            if (mobileBankRecords.optString(headerIDs.optString(i)).equalsIgnoreCase(bankNameIFSCEntityArrayList.get(satEntity).bankCode)) {
                                bankRecordsItemEntity.value = bankNameIFSCEntityArrayList.get(satEntity).bankName;
                            }

                        }
                    }else{
                        bankRecordsItemEntity.value = "";
                    }
                }

                // A salAcRemAcFlg of "Y", in any letter case, sets reimbersmentSalarySame; nothing
                // in this method sets it back to false.
                if(headerIDs.optString(i).equalsIgnoreCase("salAcRemAcFlg")
                        && mobileBankRecords.optString(headerIDs.optString(i)).equalsIgnoreCase("Y")){
                    personalInfoObjectsEntity.reimbersmentSalarySame = true;
                }
                bankRecordsItemEntity.updateId = headerIDs.optString(i);
                // The editable flag comes from mobileValidationFields under the same header id.
                bankRecordsItemEntity.valueEditable = mobileValidationFields.optString(headerIDs.optString(i));
                bankRecordsItemEntity.setValidator(InputValidatorFactory.getInputValidator(bankRecordsItemEntity.updateId,context));

                bankRecordsHeaderEntityArrayList.add(bankRecordsItemEntity);
            }

            personalInfoObjectsEntity.bankRecords = bankRecordsHeaderEntityArrayList;


        }
        // Moves the second-to-last record to the end, so [A, B, C, D] becomes [A, B, D, C]. This
        // is done only when bankRecords is set with at least two entries.
        if (personalInfoObjectsEntity.bankRecords != null && personalInfoObjectsEntity.bankRecords.size() >= 2) {
            BankRecordsHeaderEntity recordsHeader = personalInfoObjectsEntity.bankRecords.remove(personalInfoObjectsEntity.bankRecords.size()-2);
            personalInfoObjectsEntity.bankRecords.add(recordsHeader);
        }


        return personalInfoObjectsEntity;
    }

}
