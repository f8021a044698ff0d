package com.norvenex.norvenexESS.data.entities;

/**
 * Reply to a claim upload: the voucher number the server gave the inserted claims.
 */
public class ReimbursementUploadResponseEntity extends Entity {

    public String VoucherNo;
}
