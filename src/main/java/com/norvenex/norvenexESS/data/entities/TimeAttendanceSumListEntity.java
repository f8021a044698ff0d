package com.norvenex.norvenexESS.data.entities;

import java.util.List;

/**
 * The employee's COA and OT requests. Each list stays null when the server sent none. otList is
 * raw because TimeAttenSumJsonMapper builds it as a List<AttendanceSumEntity> that in fact holds
 * OTTimeAttendenceSumEntity items; csList is never filled.
 */
public class TimeAttendanceSumListEntity extends Entity {

    public List<TimeAttendanceSumEntity> coaList;
    public List otList;
    public List csList;
}
