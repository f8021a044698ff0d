package com.norvenex.norvenexESS.data.entities;

/**
 * One regularization request waiting for the approving officer. appliedFor names the days and the
 * month, for example "3,5-7 March 2024"; attnregReqOid is the key sent back to approve or reject.
 */
public class ApproveRejAttenListEntity extends Entity {

    public String attnregReqOid;
    public String empOid;
    public String name;
    public String appliedFor;
    public String remarks;
}
