package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * Years that have payslips, in the order the server sent them; the first is the one shown first.
 */
public class PaySlipYearListEntity extends Entity {

    public ArrayList<String> numberOfYearsList = new ArrayList<>();
}
