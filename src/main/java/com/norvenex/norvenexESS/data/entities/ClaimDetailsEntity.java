package com.norvenex.norvenexESS.data.entities;

/**
 * One label/value pair from a reimbursement response's "claimDet": annual plan, claimed till date,
 * claims pending and available limit, in that order.
 */
public class ClaimDetailsEntity extends Entity {

    public String dispName;
    public String value;
}
