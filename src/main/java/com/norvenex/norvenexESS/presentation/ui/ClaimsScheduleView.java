/*
 * Screen contract that receives the nested Schedule entries of a claims schedule entity to
 * display.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;

import java.util.ArrayList;

public interface ClaimsScheduleView extends View {
    void showClaimsSchedule(ArrayList<ClaimsScheduleEntity.Schedule> claimsScheduleList);
}
