package com.norvenex.norvenexESS.data.entities;

/**
 * One day of an attendance month. The self-service screens use id (day of month, "1".."31"),
 * value (legend key) and regStatus; the time-attendance screens use the day type, shift, time
 * in/out, work date and total time. selected marks a day ticked for regularization or COA/OT.
 */
public class AttendanceEntity extends Entity {

    public String id;
    public String value;
    public String regStatus;
    public String dayType;
    public String timeInOut;
    public String shift;
    public String workDate;
    public String totalTime;
    public boolean selected;
}
