package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Communication reimbursement form: limits, claim periods and the fields of one claim. A list
 * stays null when the response has none.
 */
public class CommClaimEntity extends Entity {

    public String payEleCode;
    public String reqToken;
    public ArrayList<ClaimDateDetailsEntity> claimDateDetailsEntities;
    public ArrayList<ClaimDetailsEntity> claimDetailsEntities;
    public ArrayList<CommClaimHeaderEntity> claimHeaderEntities;
}
