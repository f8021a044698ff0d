/*
 * Screen contract that receives one attendance approver entity to display.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.AttendanceApproverEntity;

public interface AttendanceApproverView extends View {
    void setAproverInfo(AttendanceApproverEntity attendanceApproverEntityList);
}
