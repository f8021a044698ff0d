/*
 * Holds a roster month's attendance data and reads the month, year and date from two calendars:
 * initialDate for the starting point and currDate for the one being moved. Both must be set before
 * any getter runs.
 */
package com.norvenex.norvenexESS.data.entities.mapper;

import com.norvenex.norvenexESS.data.entities.AttendanceEntity;
import com.norvenex.norvenexESS.data.entities.Entity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds the roaster attendance data.
 */
public class RoasterAttendanceEntity extends Entity {

    public Calendar initialDate;
    public Calendar currDate;
    public int month;
    public int date;
    public int year;
    public Map<String, String> legandColorCodeMap;
    public boolean payFront;
    public List<AttendanceEntity> attendanceEntityList;
    public String currentDate;
    public boolean attendaceFlag;
    public int payFrontRegEnabledPostion = -1;
    /**
     * Calendar months are zero-based, so January is 0.
     */
    public int getCurrentMonth() {
        return currDate.get(Calendar.MONTH);
    }

    /**
     * Changes currDate in place. With a lenient Calendar, month 12 becomes January of the next
     * year.
     */
    public void setCurrentMonth(int month) {
        this.currDate.set(Calendar.MONTH, month);
    }

    public int getCurrentYear() {
        return currDate.get(Calendar.YEAR);
    }

    public int getInitialMonth() {
        return initialDate.get(Calendar.MONTH);
    }

    public int getInitialYear() {
        return initialDate.get(Calendar.YEAR);
    }

    public Date getCurrentDate() {
        return currDate.getTime();
    }
}
