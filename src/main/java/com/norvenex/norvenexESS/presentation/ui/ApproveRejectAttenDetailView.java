/*
 * Screen contract that shows one attendance record and returns the request, date and employee
 * identifiers it holds.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

public interface ApproveRejectAttenDetailView extends View {
    void showAttendanceData(DailyAttendanceEntity attendance);
    String getAttenReqOid();
    String getDateApplied();
    String getEmpOid();
    void gobackPreviousScreen();

}
