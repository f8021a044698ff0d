/*
 * Screen contract with four commands, each switching the tab to one attendance sub-view.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface AttendanceTabView extends View {
    void showDailyAttendanceView();

    void showRegularizationView();

    void showOvertimeView();

    void showApprovaerOfficerView();
}
