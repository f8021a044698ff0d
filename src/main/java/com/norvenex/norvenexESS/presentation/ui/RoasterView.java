/*
 * Screen contract that renders daily attendance data and a month name.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

public interface RoasterView extends View {
    void showAttendanceData(DailyAttendanceEntity attendance);

    void showMonth(String monthFullName);
}
