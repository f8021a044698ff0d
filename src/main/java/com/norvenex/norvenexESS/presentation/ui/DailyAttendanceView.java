/*
 * Screen contract for a month of daily attendance: the data, a month name, an empty state and
 * scrolling to a position.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.DailyAttendanceEntity;

public interface DailyAttendanceView extends View {
    void showAttendanceData(DailyAttendanceEntity attendance);

    void showMonth(String monthFullName);

    void showNoData();

    void scrollToPosition(int position);
}
