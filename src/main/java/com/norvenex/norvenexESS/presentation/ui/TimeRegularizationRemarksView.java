/*
 * Screen contract supplying remarks, in and out times, a shift type oid and shift text.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface TimeRegularizationRemarksView extends View{

    String getRemarks();
    void clearRemarks();

    String getInTime();

    String getOutTime();

    String getShiftTypeOid();

    String getShift();
}
