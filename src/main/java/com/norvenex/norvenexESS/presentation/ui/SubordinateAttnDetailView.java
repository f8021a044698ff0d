/*
 * Screen contract that shows daily attendance data, a month name or an empty state.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

public interface SubordinateAttnDetailView extends View {
    void showAttendanceData(DailyAttendanceEntity attendance);

    void showMonth(String monthFullName);

    void showNoData();
}
