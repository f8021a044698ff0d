/*
 * Screen contract with four commands, each switching to one time-attendance sub-view.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface TimeAttendenceTabView extends View {

    void showDailyAttendanceView();

    void showCOAView();

    void showOvertimeView();

    void showApprovaerOfficerView();
}
