package com.norvenex.norvenexESS.data.entities;

/**
 * Pay summary shown on the home screen, kept as the strings the server sent.
 */
public class FocusUserDataEntity extends Entity {

    public String totalEarnings;
    public String totalDeductions;
    public String netPay;
    public String currency;
}
