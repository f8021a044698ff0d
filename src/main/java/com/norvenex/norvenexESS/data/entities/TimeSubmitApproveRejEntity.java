package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Result of approving or rejecting COA/OT requests: the numbers of the requests that were approved
 * and rejected, and a description to show when the server has one.
 */
public class TimeSubmitApproveRejEntity extends Entity {

    public String error;
    public String description;
    public String data;
    public ArrayList<String> approvedCOANumbers;
    public ArrayList<String> rejectedCOANumbers;
    public ArrayList<String> approvedOTNumbers;
    public ArrayList<String> rejectedOTNumbers;
}
