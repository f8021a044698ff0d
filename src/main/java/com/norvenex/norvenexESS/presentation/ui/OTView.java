/*
 * Screen contract for monthly attendance data with a month label, an empty state and scrolling to
 * a position.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;

public interface OTView extends View {
    void showAttendanceData(TimeAttendenceDailyEntity attendance);

    void showMonth(String monthFullName);

    void showNoData();

    void scrollToPosition(int position);
}
