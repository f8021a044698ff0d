package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * One month's payslip: the employee rows, the earning and deduction rows, and the totals as the
 * strings the server sent. The lists start empty and are filled by PaySlipMonthDataEntityJsonMapper.
 */
public class PaySlipDataEntity extends Entity {

    public ArrayList<PaySlipEarningDataEntity> personalInfoList = new ArrayList<>();
    public ArrayList<PaySlipEarningDataEntity> earningList = new ArrayList<>();
    public ArrayList<PaySlipEarningDataEntity> deductionList = new ArrayList<>();

    public String totalEarnings;
    public String totalDeductions;
    public String netPay;
    public String currency;
}
