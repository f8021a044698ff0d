package com.norvenex.norvenexESS.data.entities;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The attendance month returned after marking today's attendance, in the same form as the daily
 * attendance fetch.
 */
public class SubmitAttendanceEntity extends Entity {

    public Calendar initialDate;
    public Calendar currDate;
    public String currentDate;
    public boolean payFront;
    public boolean attendaceFlag;
    public Map<String, String> legandColorCodeMap;
    public List<AttendanceEntity> attendanceEntityList;
}
