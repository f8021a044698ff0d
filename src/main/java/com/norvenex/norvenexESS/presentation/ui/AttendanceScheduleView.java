/*
 * Screen contract exposing two commands that switch which schedule sub-view is shown.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface AttendanceScheduleView extends View {
    void changeShiftView();

    void showRoasterView();
}
