/*
 * Screen contract that receives a list of attendance entries to render for approval or rejection.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.ApproveRejAttenListEntity;

import java.util.ArrayList;

public interface ApproveRejectAttenView extends View {

    void showApproveRejectAttenData(ArrayList<ApproveRejAttenListEntity> attendance);

}
