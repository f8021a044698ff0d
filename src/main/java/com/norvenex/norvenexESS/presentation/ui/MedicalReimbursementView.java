/*
 * Screen contract for a tabbed medical reimbursement claim with attachments: it selects, fills and
 * refreshes tabs, updates counts, toggles an attachment popup and image picker, requests storage
 * permission and renders claim details or a no-data dialog.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;
import com.norvenex.norvenexESS.presentation.MedicalReimTabItem;

import java.util.List;

public interface MedicalReimbursementView extends View {


    void selectTab(int pos, MedicalReimTabItem tabItem);

    void setTabsData(List<MedicalReimTabItem> tabItem);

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

    void showClaimDetails(MedicalReimbursementEntity claimDetails);


    void showNoDataDialog();

    /**
     * Check this, act on the changed adapter data, then call resetDataChangedFlag so later checks
     * see only newer changes.
     */
    boolean hasAdapterDataChanged();

    /**
     * Calls this when data changes have been consumers
     */
    void resetDataChangedFlag();

}
