package com.norvenex.norvenexESS.data.entities;

/**
 * Result of approving or rejecting regularization requests. status is the message the server
 * returns for the toast, apart from the common Status field.
 */
public class SubmitApproveRejEntity extends Entity {

    public String status;
}
