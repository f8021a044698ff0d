package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Medical reimbursement form: limits, claim periods and the fields of one claim. A list stays null
 * when the response has none.
 */
public class MedicalReimbursementEntity extends Entity {

    public String empId;
    public String pin;
    public String headerName;
    public String payEleCode;
    public String reqToken;
    public ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntities;
    public ArrayList<ClaimDetailsEntity> claimDetailsEntities;
    public ArrayList<ClaimHeaderEntity> claimHeaderEntities;
}
