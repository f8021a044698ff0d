package com.norvenex.norvenexESS.data.entities;

/**
 * One claim period from a reimbursement response's "dateDetails": its bounds bound the bill date
 * pickers. The dates are kept as the strings the server sends.
 */
public class ClaimDateDetailsEntity extends Entity {

    public String startDate;
    public String endDate;
    public String currentDate;
    public String dojFlag;
}
