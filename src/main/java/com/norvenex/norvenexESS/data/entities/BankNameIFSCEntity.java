package com.norvenex.norvenexESS.data.entities;

/**
 * A bank the employee can choose, with the IFSC prefix filled in on selection and the account
 * number and IFSC lengths (decimal strings) its fields must have.
 */
public class BankNameIFSCEntity {

    public String bankCode;
    public String bankName;
    public String ifscInitialCode;
    public String bankAccNoLength;
    public String ifscCodeLength;
}
