package com.norvenex.norvenexESS.data.entities;

/**
 * One payslip row: a label and its value (an amount for earnings and deductions).
 */
public class PaySlipEarningDataEntity {

    public String name;
    public String value;
}
