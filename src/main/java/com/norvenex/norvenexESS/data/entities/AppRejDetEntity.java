package com.norvenex.norvenexESS.data.entities;

/**
 * Detail of one COA or OT request shown to its approving officer. The start time comes as hour and
 * minute, the end time as one string; approvedOTHours and beforeAfterShift apply to OT only.
 */
public class AppRejDetEntity extends Entity {

    public String coaId;
    public String empOid;
    public String empNumber;
    public String dateFiled;
    public String empName;
    public String startDate;
    public String startTimeHour;
    public String startTimeMinute;
    public String endDate;
    public String endTime;
    public String refNo;
    public String remarks;
    public String comment;
    public String approvedOTHours;
    public String beforeAfterShift;
}
