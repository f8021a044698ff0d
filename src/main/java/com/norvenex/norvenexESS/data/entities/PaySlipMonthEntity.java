package com.norvenex.norvenexESS.data.entities;

/**
 * One month that has a payslip. displayValue is the tile text, e.g. "Jan 2020".
 */
public class PaySlipMonthEntity {

    public String year;
    public String month;
    public String displayValue;
}
