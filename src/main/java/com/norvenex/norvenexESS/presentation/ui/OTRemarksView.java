/*
 * Screen contract that supplies remarks, in and out times, and shift text.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface OTRemarksView extends View{
    String getRemarks();
    void clearRemarks();

    String getInTime();

    String getOutTime();

    String getShift();
}
