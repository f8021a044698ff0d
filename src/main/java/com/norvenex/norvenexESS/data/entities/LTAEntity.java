package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * LTA reimbursement form: limits, claim periods, the claim fields per payable type and the
 * declaration text. A list stays null when the response has none.
 */
public class LTAEntity extends Entity {

    public String empId;
    public String pin;
    public String headerName;
    public String payEleCode;
    public String reqToken;
    public String token;
    public ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntities;
    public ArrayList<ClaimDetailsEntity> claimDetailsEntities;
    public LTAHeaderEntity claimHeaderEntity;
    public ArrayList<String> payableTypeList;
    public ModuleEntity claimDeclaration;
}
