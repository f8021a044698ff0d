package com.norvenex.norvenexESS.data.entities.mapper;

/**
 * Reads the bundled assets/dateTimeAttendence.json, which has the shape of the attendancelist
 * service that TimeAttendanceDailyJsonMapper parses: {"Status":"success", "dispMessage":"",
 * "approvingOfficer1":"...", "approvingOfficer2":"...", "approvingOfficer3":"...",
 * "empAssociateAttendance":[{"empAttendance":[{"workDate":"01/03/2024 Fri", "dayType":"Regular
 * Day", "shift":"0900-1800", "timeInOut":"0858-1805", "calculatedTime":"9.12"}, ...],
 * "empData":[{"empName":"...", "empNo":"..."}]}]}. The result is a TimeAttendenceDailyEntity,
 * which is the ListReturnEntity RestApiImpl hands out.
 */
public class DateAndTimeAttendenceJsonMapper extends TimeAttendanceDailyJsonMapper {
}
