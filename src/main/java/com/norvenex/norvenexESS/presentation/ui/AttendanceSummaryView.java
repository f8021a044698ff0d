/*
 * Screen contract whose one method takes an attendance summary entity and returns nothing.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.AttendanceSumEntity;

public interface AttendanceSummaryView extends View {
    void getAttenSumData(AttendanceSumEntity attendance);
}
