/*
 * Screen contract declaring the same four methods as TimeAttendanceDailyView: attendance data,
 * empty state, month name, scroll position.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;

public interface TimeAttendenceDailyView extends View {
    void showAttendanceData(TimeAttendenceDailyEntity attendanceEntities);

    void showNoData();

    void showMonth(String monthFullName);

    void scrollToPosition(int position);
}
