/*
 * Screen contract with one argument-free method that returns nothing.
 */
package com.norvenex.norvenexESS.presentation.ui;

public interface TimeAttendanceSumView extends View {
    void getAttenSumData();
}
