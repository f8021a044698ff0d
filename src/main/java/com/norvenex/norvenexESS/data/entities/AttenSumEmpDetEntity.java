package com.norvenex.norvenexESS.data.entities;

/**
 * One of the employee's own regularization requests: the days (userInput, e.g. "3,5-7"), month
 * and year it covers, when it was created and last changed, the remarks and its status.
 */
public class AttenSumEmpDetEntity extends Entity {

    public String userInput;
    public String month;
    public String year;
    public String createdOn;
    public String modifiedOn;
    public String remarks;
    public String requestStatus;
}
