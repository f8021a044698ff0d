/*
 * Screen contract that receives a list of medical reimbursement detail entities to render.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.MedReimDetailsEntity;

import java.util.ArrayList;

public interface MedReimDetailsView extends View {

    void showMedReimDetails(ArrayList<MedReimDetailsEntity> medReimDetailsList);

}
