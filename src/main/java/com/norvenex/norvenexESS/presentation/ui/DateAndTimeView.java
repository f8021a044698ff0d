/*
 * Screen contract like the other monthly views, but fed a list of date-and-time entities instead
 * of a single entity.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.DateAndTimeEntity;

import java.util.List;

public interface DateAndTimeView extends View {
    void showAttendanceData(List<DateAndTimeEntity> attendanceList);

    void showMonth(String monthFullName);

    void showNoData();

    void scrollToPosition(int position);
}
