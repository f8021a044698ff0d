package com.norvenex.norvenexESS.data.entities;

/**
 * A COA request in the time-attendance summary.
 */
public class COETimeAttendenceSumEntity extends TimeAttendanceSumEntity {

    public String coaId;
    public String empOid;
}
