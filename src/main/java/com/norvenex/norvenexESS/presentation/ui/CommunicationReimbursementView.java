/*
 * Screen contract for a tabbed reimbursement claim form with attachments: it selects and refreshes
 * tabs, tracks counts, shows or hides an attachment popup and image picker, requests storage
 * permission, and renders claim details or a no-data dialog.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimHeaderEntity;
import com.norvenex.norvenexESS.presentation.CommunicationReimTabItem;

import java.util.List;

public interface CommunicationReimbursementView extends View {


    void selectTab(int pos, CommunicationReimTabItem tabItem);

    void setTabsData(List<CommunicationReimTabItem> tabItem);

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

    void showClaimDetails(CommClaimEntity claimDetails);

    void showTab(List<CommClaimHeaderEntity> claimHeaders);

    void showNoDataDialog();

    /**
     * Pairs with resetDataChangedFlag so a caller can check for adapter edits and then clear the
     * flag.
     */
    boolean hasAdapterDataChanged();

    /**
     * Calls this when data changes have been consumers
     */
    void resetDataChangedFlag();
}
