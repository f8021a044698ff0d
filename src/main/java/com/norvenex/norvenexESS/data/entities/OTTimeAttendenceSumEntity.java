package com.norvenex.norvenexESS.data.entities;

/**
 * An OT request in the time-attendance summary.
 */
public class OTTimeAttendenceSumEntity extends TimeAttendanceSumEntity {

    public String otId;
    public String beforeAfterShift;
    public String newRefNo;
    public String startEndDateOk;
    public String approvedOTHours;
    public String empoid;
}
