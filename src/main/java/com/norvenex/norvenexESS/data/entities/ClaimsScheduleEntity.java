package com.norvenex.norvenexESS.data.entities;

import com.norvenex.norvenexESS.DateUtils;

import java.util.ArrayList;

/**
 * Windows in which claims and personal-info edits are open, one Schedule per module.
 */
public class ClaimsScheduleEntity extends Entity {

    public ArrayList<Schedule> scheduleDates = new ArrayList<>();

    /**
     * One module's window. moduleId is the schedule code (SCH_ID_...), moduleType its display
     * name; effFrmDate and effToDate are "dd/MM/yyyy" dates as the server sent them.
     */
    public static class Schedule {

        public String moduleId;
        public String moduleType;
        public String effFrmDate;
        public String effToDate;

        public long getEffFrmDateInMillis() {
            return DateUtils.parseDDMMYYYYToMillis(effFrmDate);
        }

        public long getEffToDateInMillis() {
            return DateUtils.parseDDMMYYYYToMillis(effToDate);
        }
    }
}
