/*
 * Screen contract that shows an approve or reject attendance list and supplies an int flag for it.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;

import java.util.ArrayList;

public interface TimeApproveRejectAttenView extends View {
    void showApproveRejectAttenData(ArrayList<TimeApproveRejAttenListEntity> attenList);
    int getOTCOAFlag();
}
