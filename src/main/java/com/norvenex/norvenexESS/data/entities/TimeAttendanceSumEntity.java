package com.norvenex.norvenexESS.data.entities;

/**
 * One of the employee's own COA or OT requests in the time-attendance summary. type is
 * "COE Request" or "OT Request"; dates are as the server sends them and times are "HHmm".
 */
public class TimeAttendanceSumEntity extends Entity {

    public String type;
    public String dateFiled;
    public String empName;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String status;
    public String approvingOfficer1Oid;
    public String statusDescription;
    public boolean currentPendingAO;
    public String refNo;
}
