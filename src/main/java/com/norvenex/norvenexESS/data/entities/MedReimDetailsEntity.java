package com.norvenex.norvenexESS.data.entities;

/**
 * One row of the claim history list. A header row sets only headerName; a claim row leaves it null
 * and fills the voucher, amount and status labels and values.
 */
public class MedReimDetailsEntity extends Entity {

    public String headerName;
    public String voucherLabel;
    public String voucherValue;
    public String amountLabel;
    public String amountValue;
    public String statusLabel;
    public String statusValue;
}
