/*
 * Screen contract that shows a time daily attendance entity, a month name or an empty state.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.TimeDailyAttendanceEntity;

public interface TimeSubAttnDetailView extends View {
    void showAttendanceData(TimeDailyAttendanceEntity attendance);

    void showMonth(String monthFullName);

    void showNoData();
}
