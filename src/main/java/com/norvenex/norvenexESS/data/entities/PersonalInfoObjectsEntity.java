package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * One personal-info section, shown as a tab. id is the section key of the response. empDetails
 * and otherDetails fill records; bankDetails fills the bank fields (bankRecords, the bank list in
 * bankNameIFSCCode, headers, micrCodeLength and the same-account flag).
 */
public class PersonalInfoObjectsEntity {

    public String id;
    public String headerName;
    public ArrayList<PersonalInfoRecordsEntity> records;

    public String micrCodeLength;
    public ArrayList<BankNameIFSCEntity> bankNameIFSCCode;
    public ArrayList<String> headers;
    public ArrayList<BankRecordsHeaderEntity> bankRecords;
    /**
     * True when the reimbursement account is the salary account (salAcRemAcFlg "Y").
     */
    public boolean reimbersmentSalarySame;
}
