package com.norvenex.norvenexESS.data.entities;

/**
 * One row of the time-attendance list (COA, OT and daily screens). id is the 1-based position in
 * the server list, workDate reads "dd/MM/yyyy EE" and totalTime is the worked hours as a number.
 * selected marks a row ticked for a COA or OT request.
 */
public class TimeAttendenceEntity extends Entity {

    public String id;
    public String dayType;
    public String timeInOut;
    public String workDate;
    public String shift;
    public String totalTime;
    public boolean selected;
}
