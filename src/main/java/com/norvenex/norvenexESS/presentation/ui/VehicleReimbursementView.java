/*
 * Screen contract for a tabbed vehicle reimbursement claim with attachments: callers select and
 * refresh tabs, update counts, toggle an attachment popup and image picker, request storage
 * permission, and render claim details or a no-data dialog.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.ModuleEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;
import com.norvenex.norvenexESS.presentation.VehicleReimTabItem;

import java.util.List;

public interface VehicleReimbursementView extends View {


    void selectTab(int pos, VehicleReimTabItem tabItem);

    void setTabsData(List<VehicleReimTabItem> tabItem);

    void refreshTabs();

    int getSelectedTab();

    void refreshattachmentList();

    void showAttachmentsPopup(boolean show);

    boolean isShowingAttachmentsPopupWindow();

    void showImagePicker(boolean show);

    boolean isImagePickerShow();

    void updateAttachmentCount(final int count);

    void updateTabsCount(int newCount);

    void requestStoragePermission(int requestCode);

    void showClaimDetails(VehicleReimbursementEntity claimDetails);


    void showNoDataDialog();

    boolean hasAdapterDataChanged();

    /**
     * Calls this when data changes have been consumers
     */
    void resetDataChangedFlag();

    void setModuleType(String moduleType);

    void showTab(VehicleReimTabItem mOdometerReimTabItem);

    /**
     * Shows a picker over the given module entities; hideTypePicker closes it, and setModuleType
     * sets the type text.
     */
    void showTypePicker(List<ModuleEntity> claimModuleList);

    void hideTypePicker();

    int getSeletedTab();

    /**
     * showDeclaration toggles the declaration by flag, and setDeclarationFound passes whether one
     * was found.
     */
    void showDeclaration(boolean isShow);

    void setDeclarationFound(boolean isDeclarationFound);
}
