package com.norvenex.norvenexESS.data.entities;

/**
 * Names of the employee's three attendance approving officers.
 */
public class AttendanceApproverEntity extends Entity {

    public String approvingOfficer1Name;
    public String approvingOfficer2Name;
    public String approvingOfficer3Name;
}
