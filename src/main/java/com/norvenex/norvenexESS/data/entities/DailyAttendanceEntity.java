package com.norvenex.norvenexESS.data.entities;

import com.norvenex.norvenexESS.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A month of self-service attendance (daily attendance, roaster, regularization and a
 * subordinate's detail). initialDate is the server's current date and stays put; currDate is the
 * month being browsed. Both must be set before any getter is called.
 */
public class DailyAttendanceEntity extends Entity {

    public Calendar initialDate;
    public Calendar currDate;
    /**
     * The server's date as "dd/MM/yyyy". It starts as the device's date, because
     * NavigationAttendanceJsonMapper builds its calendars from it without setting it.
     */
    public String currentDate = DateUtils.parseMillisToDDMMYYYY(System.currentTimeMillis());
    public String numberOfDays;
    public boolean payFront;
    public boolean attendaceFlag;
    /**
     * Row that may still be regularized when payFront is on; -1 means none.
     */
    public int payFrontRegEnabledPostion = -1;
    public Map<String, String> legandColorCodeMap;
    public List<AttendanceEntity> attendanceEntityList;

    public String yearToDisplay;
    public String monthToDisplay;
    public String name;
    public String empCode;
    public String department;
    public String description;

    /**
     * 0-based, as in Calendar.
     */
    public int getCurrentMonth() {
        return currDate.get(Calendar.MONTH);
    }

    /**
     * Only the month of currDate changes; the day is kept, or clamped to the last day of a shorter
     * month. Calendar is lenient, so 12 rolls into January of the
     * next year and -1 into December of the previous one.
     */
    public void setCurrentMonth(int month) {
        int day = currDate.get(Calendar.DAY_OF_MONTH);
        currDate.set(Calendar.DAY_OF_MONTH, 1);
        currDate.set(Calendar.MONTH, month);
        currDate.set(Calendar.DAY_OF_MONTH, Math.min(day, currDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public int getCurrentYear() {
        return currDate.get(Calendar.YEAR);
    }

    public Date getCurrentDate() {
        return currDate.getTime();
    }

    public int getInitialDay() {
        return initialDate.get(Calendar.DAY_OF_MONTH);
    }

    public int getInitialMonth() {
        return initialDate.get(Calendar.MONTH);
    }
}
