/*
 * Screen contract for a tabbed claim form with attachments, a payable type, a type picker and a
 * declaration layout; callers drive tab selection, counts, popups, storage permission requests and
 * claim detail rendering.
 */
package com.norvenex.norvenexESS.presentation.ui;

import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.presentation.LTAReimTabItem;

import java.util.List;

public interface LTAView extends View {


    void selectTab(int pos, LTAReimTabItem tabItem);

    void setTabsData(List<LTAReimTabItem> tabItem);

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

    void showClaimDetails(LTAEntity claimDetails);


    void showNoDataDialog();

    boolean hasAdapterDataChanged();

    /**
     * Calls this when data changes have been consumers
     */
    void resetDataChangedFlag();

    /**
     * enableAttachment and setPayableTypeEnabled switch input controls on or off, while
     * setPayableType fills in the value shown.
     */
    void enableAttachment(boolean enable);

    void setPayableTypeEnabled(boolean enable);

    void setPayableType(String payableType);

    void showDeclarationLayout(List<LTAReimTabItem> mLtaReimTabItem);

    /**
     * Shows a picker built from the given type names; hideTypePicker closes it.
     */
    void showTypePicker(List<String> tabItemList);

    void hideTypePicker();

    int getSeletedTab();

    /**
     * Takes an Android widget, written fully qualified because this package's own View type
     * shadows android.view.View.
     */
    void removeTab(android.view.View view);

    void setDeclarationFound(boolean isDeclarationFound);
}
