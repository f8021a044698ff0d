/*
 * Detail screen contract that shows approve or reject data, supplies an int flag and two
 * identifiers, and navigates back given that flag.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.AppRejDetEntity;

public interface TimeApproveRejectAttenDetailView extends View {
    void showAttenDetData(AppRejDetEntity appRejData);
    int getOTCOAFlag();
    String getotId();
    String getcoaId();
    void gobackPreviousScreen(int OTCOAFlag);

}
