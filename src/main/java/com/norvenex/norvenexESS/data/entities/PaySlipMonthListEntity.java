package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Months of one year that have a payslip, in the order the server sent them.
 */
public class PaySlipMonthListEntity extends Entity {

    public ArrayList<PaySlipMonthEntity> monthsList = new ArrayList<>();
}
