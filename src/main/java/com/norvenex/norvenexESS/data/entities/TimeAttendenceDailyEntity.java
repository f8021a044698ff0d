package com.norvenex.norvenexESS.data.entities;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month of time-attendance rows for the daily, COA and OT screens, with the employee's three
 * approving officers. It is a ListReturnEntity because RestApiImpl hands the offline copy
 * (timeAttnDaily.json) out as one. initialDate and currDate must be set before any getter is
 * called.
 */
public class TimeAttendenceDailyEntity extends ListReturnEntity {

    public Calendar initialDate;
    public Calendar currDate;
    public String currentDate;
    public String approvingOfficer1;
    public String approvingOfficer2;
    public String approvingOfficer3;
    public List<TimeAttendenceEntity> attendanceEntityList;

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

    public int getInitialDay() {
        return initialDate.get(Calendar.DAY_OF_MONTH);
    }

    public int getInitialMonth() {
        return initialDate.get(Calendar.MONTH);
    }

    public int getInitialYear() {
        return initialDate.get(Calendar.YEAR);
    }
}
