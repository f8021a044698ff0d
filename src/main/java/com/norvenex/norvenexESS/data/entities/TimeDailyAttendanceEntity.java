package com.norvenex.norvenexESS.data.entities;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A subordinate's month of time-attendance rows with the subordinate's name and number.
 * initialDate and currDate must be set before any getter is called.
 */
public class TimeDailyAttendanceEntity extends Entity {

    public Calendar initialDate;
    public Calendar currDate;
    public String currentDate;
    public String empName;
    public String empNo;
    public String description;
    public List<AttendanceEntity> attendanceEntityList;

    /**
     * 0-based, as in Calendar.
     */
    public int getCurrentMonth() {
        return currDate.get(Calendar.MONTH);
    }

    /**
     * Only the month of currDate changes; Calendar is lenient, so 12 rolls into the next year.
     */
    public void setCurrentMonth(int month) {
        currDate.set(Calendar.MONTH, month);
    }

    public int getCurrentYear() {
        return currDate.get(Calendar.YEAR);
    }

    public Date getCurrentDate() {
        return currDate.getTime();
    }

    public int getInitialMonth() {
        return initialDate.get(Calendar.MONTH);
    }
}
