/*
 * Screen contract for a monthly attendance entity with an empty state, a month name and scrolling
 * to a position.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;

public interface TimeAttendanceDailyView extends View {
    void showAttendanceData(TimeAttendenceDailyEntity attendanceEntities);

    void showNoData();

    void showMonth(String monthFullName);

    void scrollToPosition(int position);
}
