/*
 * Runs a medical reimbursement claim screen: it loads the claim setup from the network and keeps
 * one tab per claim, each with header field values and image attachments. It validates those tabs,
 * saves drafts as JSON in Preferences keyed by payEleCode, and submits them. The constructor
 * starts the load, and its subscriber either restores the saved drafts or adds one blank tab.
 * Submitting runs a chain of steps: validate including attachments, merge all images into one PDF,
 * check its size, encode it as Base64, then upload a JSON body. A successful upload clears the
 * draft and reloads. One non-cancelable progress dialog is shown and hidden around the
 * asynchronous steps.
 */
package com.norvenex.norvenexESS.presentation.presenters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;
import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.ReimbursementUploadResponseEntity;
import com.norvenex.norvenexESS.data.entities.mapper.MedicalReimJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.ReimbersementResponseJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Base64GenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.MedicalReimInteractor;
import com.norvenex.norvenexESS.domain.interactors.PdfGenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.ReimbursementUploadInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.MedicalReimTabItem;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.MedicalReimbursementView;
import com.norvenex.norvenexESS.presentation.ui.fragments.BaseFragment;
import com.norvenex.norvenexESS.threading.MainThreadImpl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view supplies context, the selected tab index and all UI work, while claimRecords is the
 * only model of the tabs. Tab positions from the view are used directly as indexes into
 * claimRecords, so both must keep the same order.
 */
public class MedicalReimbursementPresenter extends Presenter {
    /**
     * Taken once from the view and used for string resources and for building the progress dialog.
     */
    private final Context context;
    /**
     * Null until the first load succeeds, and replaced on every reload; payEleCode,
     * claimHeaderEntities and claimDetailsEntities are all read from it.
     */
    private MedicalReimbursementEntity entity;
    private MedicalReimbursementView mView;
    private Interactor medicalReimInteractor;
    private ReimbursementUploadInteractor reimUploadInteractor;
    /**
     * These request codes are passed to the view and Navigator with permission, gallery and camera
     * requests; Android returns the same code with each result.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 4096;
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 4097;
    public static final int REQUEST_CODE_TAKE_PHOTO = 4098;
    /**
     * One element per tab, in tab order, so index 0 is the first tab shown.
     */
    private List<MedicalReimTabItem> claimRecords = new ArrayList<>();
    private Dialog dialog;
    /**
     * Written by openCamera before the camera is launched and read later by saveCameraImage, so
     * that photo result depends on this field still holding the same Uri.
     */
    private Uri attaqachmentUri;
    /**
     * A reused buffer that getPathList clears and refills on each submit.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Set by the Base64 step and read by getAttachmentData when the upload body is built, so the
     * upload must start only after this is assigned.
     */
    private String base64String;

    public MedicalReimbursementPresenter(MedicalReimbursementView mView) {
        super(mView);
        this.mView = mView;
        context = mView.getViewContext();
        // Must run before getMedicalReimbursementData below, because that method calls showProgrss
        // on this dialog.
        initDialog();
        // Each interactor gets its own NetworkRepository, built with the JSON mapper for its
        // response type, and its own subscriber for the results.
        medicalReimInteractor = new MedicalReimInteractor(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new MedicalReimDataSubscriber(authHandler),
                new NetworkRepository(mView.getViewContext(), new MedicalReimJsonMapper(mView.getViewContext())));
        reimUploadInteractor = new ReimbursementUploadInteractor(
                ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(), new ReimbursementUploadSubscriber(authHandler),
                new NetworkRepository(mView.getViewContext(), new ReimbersementResponseJsonMapper()));
        // The load starts as soon as the presenter is built, so the view must be ready to show
        // progress at that point.
        getMedicalReimbursementData();
    }

    private void getMedicalReimbursementData() {
        showProgrss();
        medicalReimInteractor.execute();
    }

    /**
     * Handles the result of the claim setup load on the thread provided by MainThreadImpl.
     */
    class MedicalReimDataSubscriber extends ResponseSubscriber<MedicalReimbursementEntity> {

        MedicalReimDataSubscriber(AuthenticationHandler handler) {
            super(handler);
        }

        @Override
        protected void onSuccess(MedicalReimbursementEntity response) {
            // The entity is stored before handleSuccess runs, because handleSuccess and the draft
            // restore both read it.
            setMedicalReimbursementEntity(response);
            hideProgrss();
            handleSuccess();
        }

        @Override
        public void onError(String message) {
            // The entity keeps its previous value (null on the first load), and no tabs are
            // created.
            hideProgrss();
            Utils.showToast(mView.getViewContext(), message);
            mView.showNoDataDialog();
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * A new tab is added only when every existing tab passes validation without the attachment
     * check, so a blank tab blocks adding another.
     */
    public void addClaimClicked() {
        boolean isValidated = validateClaimDetails(false);
        if (isValidated) {
            mView.resetDataChangedFlag();
            addDefaultTab();
        }
    }

    /**
     * Header fields come from the entity template through Utils.copyList. The new tab becomes the
     * last one and is selected; with two tabs already present it lands at index 2.
     */
    private void addDefaultTab() {
        MedicalReimTabItem tabItem = MedicalReimTabItem.newInstance();
        tabItem.claimHeaderEntityList.addAll(Utils.copyList(entity.claimHeaderEntities));
        claimRecords.add(tabItem);
        mView.setTabsData(claimRecords);
        mView.updateTabsCount(claimRecords.size());
        mView.refreshTabs();
        mView.selectTab(claimRecords.size() - 1, tabItem);
    }

    /**
     * Used on first load when no draft exists. Unlike addDefaultTab it does not update the tab
     * count or select a tab; it only reports the new tab's attachment count.
     */
    private void addDefaultList() {
        MedicalReimTabItem tabItem = MedicalReimTabItem.newInstance();
        tabItem.claimHeaderEntityList.addAll(Utils.copyList(entity.claimHeaderEntities));
        claimRecords.add(tabItem);
        mView.setTabsData(claimRecords);
        mView.updateAttachmentCount(tabItem.attachmentEntityList.size());
    }

    /**
     * Turns the first validation exception into a false result and shows that exception's message
     * through the view.
     */
    private boolean validateClaimDetails(boolean attachmentValidation) {
        boolean isValidated = false;
        try {
            validateClaimsData(attachmentValidation);
            isValidated = true;
        } catch (Exception e) {
            mView.showError(e.getMessage());
        }
        return isValidated;
    }

    /**
     * Checks run in this order: empty fields, bad amount or bill number values, attachments, the
     * total against the limit, and duplicate bill numbers. The first failure stops the rest.
     */
    private void validateClaimsData(boolean attachmentValidation) throws Exception {
        // Every tab's fields are checked here, since earlier tabs can still be edited after later
        // ones are added.
        for (MedicalReimTabItem model : claimRecords) {
        // This loop variable hides the entity field, which is why the limit check below uses
        // this.entity.
        for (ClaimHeaderEntity entity : model.claimHeaderEntityList) {
            if (entity.value.isEmpty()) {
                throw new Exception(context.getString(R.string.lta_reimb_msg_all_fields_are_mandatory));
            }
            if (entity.id.equalsIgnoreCase("amount")) {
                // An amount of "0" throws the invalid amount message, and a bill number of "0"
                // throws the invalid bill number message.
                if (entity.value.equalsIgnoreCase("0") || entity.value.equalsIgnoreCase(".")) {
                    throw new Exception(context.getString(R.string.lta_reimb_msg_invalid_amount_entered));
                }
            } else if (entity.id.equalsIgnoreCase("billno") && entity.value.equalsIgnoreCase("0")) {
                throw new Exception(context.getString(R.string.vehicle_reimb_msg_invalid_bill_number));
            }
        }
        }
        validateAttachments(attachmentValidation);
        // The sum of every tab's amount is compared with element 3 of claimDetailsEntities, parsed
        // as a float. For example, tabs of 500 and 700 total 1200 and fail against 1000. A
        // NumberFormatException from parsing is also caught by validateClaimDetails and its
        // message shown.
        if (getTotalClaimedAmount() > Float.valueOf(this.entity.claimDetailsEntities.get(3).value)) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_claimed_amount_is_exceeding_available_limit));
        }
        if (hasDuplicateBillNo()) {
            throw new Exception(context.getString(R.string.med_reimb_claims_contain_duplicate_bill_no));
        }
    }

    /**
     * Runs only for submit, which passes true. The reported claim number is 1-based, so an empty
     * third tab produces "3" in the message.
     */
    private void validateAttachments(boolean attachmentValidation) throws Exception {
        if (!attachmentValidation) {
            return;
        }
        for (MedicalReimTabItem block : claimRecords) {
            if (block.attachmentEntityList.size() == 0) {
                throw new Exception(String.format(context.getString(R.string.lta_reimb_msg_no_attachment_found_for_claim),
                        String.valueOf(claimRecords.indexOf(block) + 1)));
            }
        }
    }

    /**
     * Returns true when the adapter data has changed or any claim has attachments.
     *
     * @return boolean
     */
    public boolean onBackPressed() {

        if (mView.hasAdapterDataChanged() || hasAttachments()) {
            return true;
        }
        return false;
    }

    /**
     * True when the tab count differs from the saved draft count and the last tab has any
     * non-empty field, or when any tab has attachments. For example, 2 saved drafts and 3 tabs
     * with an amount typed in the last tab gives true.
     */
    private boolean hasChanges() {
        boolean isChanged = false;
        if (claimRecords.size() != savedDataSize()) {
            for (ClaimHeaderEntity data : claimRecords.get(claimRecords.size() - 1).claimHeaderEntityList) {
                if (!data.value.isEmpty()) {
                    isChanged = true;
                    break;
                }
            }
        }
        return isChanged || hasAttachments();
    }

    private boolean hasAttachments() {
        for (MedicalReimTabItem tabItem : claimRecords) {
            if (tabItem.attachmentEntityList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes only the first bill number field of each tab, matching the id without regard to case.
     * If the set ends up smaller than the tab count, two tabs shared a value: "A1", "A1", "B2"
     * gives a set of 2 against 3 tabs, so the result is true.
     */
    private boolean hasDuplicateBillNo() {
        Set<String> billNoList = new HashSet<>();
        for (MedicalReimTabItem model : claimRecords) {
            for (ClaimHeaderEntity entity : model.claimHeaderEntityList) {
                if (entity.id.equalsIgnoreCase("billNo")) {
                    billNoList.add(entity.value);
                    break;
                }
            }
        }
        return billNoList.size() < claimRecords.size();
    }

    /**
     * Each tab's first amount field is parsed with Float.valueOf. validateClaimsData checks for
     * empty values before calling this, and getAttachmentData calls it only after validation.
     */
    private float getTotalClaimedAmount() {
        float amount = 0;
        for (MedicalReimTabItem model : claimRecords) {
            for (ClaimHeaderEntity item : model.claimHeaderEntityList) {
                if (item.id.equalsIgnoreCase("amount")) {
                    amount = amount + Float.valueOf(item.value);
                    break;
                }
            }
        }
        return amount;
    }

    public void tabClicked(int position) {
        // Selects the tab at this index using the matching claimRecords entry.
        mView.selectTab(position, claimRecords.get(position));
    }

    /**
     * Drafts are restored even when claimDetailsEntities is null and the no-data dialog is shown.
     */
    private void handleSuccess() {
        if (entity.claimDetailsEntities == null) {
            mView.showNoDataDialog();
        } else {
            mView.showClaimDetails(entity);
        }
        mapSavedDataIfAvailable();
    }

    /**
     * An empty saved array gives one blank tab; otherwise each saved claim becomes a tab. If
     * parsing fails, the error is only logged and no tab is added.
     */
    private void mapSavedDataIfAvailable() {
        String response = Preferences.getInstance(mView.getViewContext()).getClaim(entity.payEleCode);
        try {
            if (new JSONArray(response).length() == 0) {
                addDefaultList();
            } else {
                mapSavedData(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the stored text cannot be parsed as a JSON array.
     */
    private int savedDataSize() {
        String response = Preferences.getInstance(mView.getViewContext()).getClaim(entity.payEleCode);
        try {
            return new JSONArray(response).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * optString returns "" for keys that are absent. This matches getJsonForSaveData, which drops
     * empty values, so fields that were blank when saved come back blank.
     */
    private void mapSavedData(String response) throws JSONException {
        JSONArray savedClaims = new JSONArray(response);
        for (int position = 0; position < savedClaims.length(); position++) {
            JSONObject claim = savedClaims.getJSONObject(position);
            MedicalReimTabItem tabItem = MedicalReimTabItem.newInstance();
            tabItem.claimHeaderEntityList.addAll(Utils.copyList(entity.claimHeaderEntities));
            for (ClaimHeaderEntity data : tabItem.claimHeaderEntityList) {
                data.value = claim.optString(data.id);
            }
            claimRecords.add(tabItem);
        }
        mView.setTabsData(claimRecords);
    }

    public void deleteClaimClicked(final int position) {
        // Returns without asking when there is nothing unsaved and no stored draft to remove.
        if (!hasChanges() && !hasSavedData()) {
            return;
        }
        Utils.showConfirmationDialog(mView.getViewContext(),
                context.getString(R.string.vehicle_reimb_msg_are_you_sure_to_delete_claim),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion and the rewrite of the stored draft happen only after the user
                        // confirms.
                        deleteClaim(position);
                        updatePreference();
                    }
                });
    }

    /**
     * After a removal the first tab is selected. Removing the only tab adds a blank one, so the
     * view always has at least one tab.
     */
    private void deleteClaim(int position) {
        claimRecords.remove(position);
        if (claimRecords.size() > 0) {
            mView.updateTabsCount(claimRecords.size());
            mView.selectTab(0, claimRecords.get(0));
            mView.refreshTabs();
        } else {
            addDefaultTab();
        }
    }

    private void updatePreference() {
        saveDataToPreference();
    }

    private boolean hasSavedData() {
        return (savedDataSize() > 0);
    }

    public void viewClaimDetailsClicked() {
        new Navigator(mView.getViewContext()).showClaimDetails(entity.payEleCode);
    }

    public void getImagePicker() {
        // Checks storage write, storage read and camera permissions on API 23 and above. If any
        // one is missing, the permission request is made and the picker is not opened by this
        // call.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mView.getViewContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getViewContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mView.getViewContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                mView.requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
                return;
            }
        }
        openImagePicker();
    }

    private void openImagePicker() {
        // Toggles the picker based on the view's current state rather than always opening it.
        mView.showImagePicker(!mView.isImagePickerShow());
    }

    public void cancelImagePickerClicked() {
        mView.showImagePicker(false);
    }

    public void takePhotoClicked(BaseFragment fragment) {
        mView.showImagePicker(false);
        openCamera(fragment);
    }

    public void choosePhotoClicked(BaseFragment fragment) {
        mView.showImagePicker(false);
        openGallery(fragment);
    }

    public void openGallery(BaseFragment fragment) {
        new Navigator(mView.getViewContext()).navigateToGallery(fragment, REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Resets the tabs to one blank tab and leaves the screen; the draft stored in Preferences is
     * left unchanged.
     */
    public void discardDataClicked() {
        claimRecords.clear();
        addDefaultTab();
        backClicked();
    }

    public void backClicked() {
        new Navigator(mView.getViewContext()).goBack();
    }

    /**
     * Creates the target image file and keeps its Uri for saveCameraImage. If file creation throws
     * IOException, the error is logged and the camera is not launched.
     */
    public void openCamera(BaseFragment fragment) {
        try {
            attaqachmentUri = Uri.fromFile(FileUtils.crateFileForAttachImage(mView.getViewContext()));
            new Navigator(mView.getViewContext()).navigateToCamera(fragment, REQUEST_CODE_TAKE_PHOTO,
                    attaqachmentUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void viewAttachmentsClicked() {
        // Toggles the attachments popup for the selected tab; captureBillImage below does the
        // same.
        mView.showAttachmentsPopup(!mView.isShowingAttachmentsPopupWindow());
    }

    public void captureBillImage() {
        mView.showAttachmentsPopup(!mView.isShowingAttachmentsPopupWindow());
    }

    /**
     * Validates without requiring attachments. The saved draft holds only header field values, not
     * attachments.
     */
    public void saveClicked() {
        boolean isValidated = validateClaimDetails(false);
        if (isValidated) {
            saveDataToPreference();
            mView.showError(context.getString(R.string.lta_reimb_msg_saved_successfully_click_submit_to_process_your_claim));
            mView.resetDataChangedFlag();
        }
    }

    private void saveDataToPreference() {
        // Each pay element code has its own draft, keyed by entity.payEleCode.
        Preferences.getInstance(mView.getViewContext()).saveClaim(entity.payEleCode,
                getJsonForSaveData().toString());
    }

    /**
     * Empty values are skipped, and tabs with no filled field are left out entirely, so three tabs
     * with a blank last one give a two-element array. The same array is sent as MedicalData on
     * upload.
     */
    private JSONArray getJsonForSaveData() {
        JSONArray claims = new JSONArray();
        for (MedicalReimTabItem data : claimRecords) {
            JSONObject claim = new JSONObject();
            for (ClaimHeaderEntity entity : data.claimHeaderEntityList) {
                if (entity.value.isEmpty()) {
                    continue;
                }
                try {
                    claim.put(entity.id, entity.value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (claim.length() > 0) {
                claims.put(claim);
            }
        }
        return claims;
    }

    private void setMedicalReimbursementEntity(MedicalReimbursementEntity entity){
        this.entity = entity;
    }

    /**
     * Handles a gallery result; a Uri that FileUtils cannot turn into a path is ignored.
     */
    public void saveImagePath(Uri uri) {
        String path = FileUtils.getPathFromUri(uri, mView.getViewContext());
        if (path != null) {
            populateMedAttachEntity(path);
        }
    }

    /**
     * Clears Picasso's cached image for this path so a new image written to the same file is not
     * shown from cache. The name is the last segment after "/": "/sdcard/x/bill.jpg" gives
     * "bill.jpg", and a path with no slash is used whole.
     */
    private void populateMedAttachEntity(String path) {
        Picasso.with(mView.getViewContext()).invalidate(path);
        String nameSeparator[] = path.split("/");
        MedAttachmentEntity attachmentEntity = new MedAttachmentEntity();
        attachmentEntity.imagePath = path;
        if (nameSeparator.length != 1) {
            attachmentEntity.imageName = nameSeparator[nameSeparator.length - 1];
        } else {
            attachmentEntity.imageName = path;
        }
        // The attachment goes to the tab currently selected in the view.
        claimRecords.get(mView.getSelectedTab()).attachmentEntityList.add(attachmentEntity);
        mView.updateAttachmentCount(claimRecords.get(mView.getSelectedTab()).attachmentEntityList.size());
    }

    public ArrayList<MedAttachmentEntity> getImageAttachmentData() {

        // Returns the selected tab's own list, so changes made by the caller affect the
        // presenter's data.
        return claimRecords.get(mView.getSelectedTab()).attachmentEntityList;
    }

    public void submitClicked() {
        // Validation here includes the attachment check, which the add and save paths skip.
        boolean isValidated = validateClaimDetails(true);
        if (isValidated) {
            mView.resetDataChangedFlag();
            generatePdfForAttachments();
        }
    }

    private void generatePdfForAttachments() {
        // This progress dialog stays up until the size check fails or the upload subscriber hides
        // it.
        showProgrss();
        PdfGenerationInteractor interactor = new PdfGenerationInteractor(
                ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new PdfGenerationInteractor.PdfGenerationSubscriber() {
                    @Override
                    public void onComplete(String pdfPath) {
                        generateBase64String(pdfPath);
                    }
                });
        // All attachment images from every tab are merged into one PDF at the path FileUtils
        // provides.
        interactor.generatePdf(FileUtils.getLTAClaimsPdfPath(mView.getViewContext()), getPathList());
    }

    /**
     * Paths are collected tab by tab in claimRecords order, and attachments within a tab keep
     * their list order.
     */
    private List<String> getPathList() {
        pathList.clear();
        for (MedicalReimTabItem item : claimRecords) {
            for (MedAttachmentEntity data : item.attachmentEntityList) {
                pathList.add(data.imagePath);
            }
        }
        return pathList;
    }

    private void generateBase64String(String pdfPath) {
        // A null PDF path or an oversized file hides progress, shows the error and ends the submit
        // chain.
        try {
            validatePdfSize(pdfPath);
        } catch (Exception e) {
            hideProgrss();
            mView.showError(e.getMessage());
            return;
        }
        Base64GenerationInteractor interactor = new Base64GenerationInteractor(
                ThreadExecutor.getInstance(), MainThreadImpl.getInstance(),
                new Base64GenerationInteractor.Base64GenerationSubscriber() {
                    @Override
                    public void onComplete(String base64) {
                        base64String = base64;
                        requestUpload();
                    }
                });
        interactor.generateBase64StringPdf(pdfPath);
    }

    private void validatePdfSize(String pdfPath) throws Exception {
        if (pdfPath == null) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_pdf_generation_failed));
        }
        File file = new File(pdfPath);
        // maximum attachments size: 1.5 MB
        if (file.length() > 1.5 * 1024 * 1024) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_attachments_are_exceeding_maximum_size));
        }
    }

    private void requestUpload() {
        // Hides and then reshows the same dialog before the network upload starts.
        hideProgrss();
        showProgrss();
        reimUploadInteractor.upload(getUploadBody());
    }

    /**
     * Builds a body shaped like {"MedicalData": [claims...], "employee": [{...}]}. A JSONException
     * is only logged, leaving whatever keys were already added.
     */
    private String getUploadBody() {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("MedicalData", getJsonForSaveData());
            requestObj.put("employee", getAttachmentData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObj.toString();
    }

    /**
     * Builds a single-element array holding the stored pin, employee id and token, the entity's
     * request token and pay code, the Base64 PDF, and the attachment count and claimed total as
     * strings.
     */
    private JSONArray getAttachmentData() {
        Preferences preference = Preferences.getInstance(mView.getViewContext());
        JSONArray attachmentArray = new JSONArray();
        JSONObject attachmentData = new JSONObject();
        try {
            attachmentData.put("pin", preference.getPin());
            attachmentData.put("empId", preference.getEmployeeId());
            attachmentData.put("token", preference.getToken());
            attachmentData.put("reqToken", entity.reqToken);
            attachmentData.put("payEleCode", entity.payEleCode);
            attachmentData.put("fileName", "UploadClaim_json.pdf");
            attachmentData.put("fileString", base64String);
            attachmentData.put("documentNum", String.valueOf(getAttachmentCount()));
            attachmentData.put("currentClaims", String.valueOf(getTotalClaimedAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachmentArray.put(attachmentData);
        return attachmentArray;
    }

    /**
     * Counts the attachments across all tabs, which is the number of images merged into the PDF.
     */
    private int getAttachmentCount() {
        int count = 0;
        for (MedicalReimTabItem item : claimRecords) {
            count = count + item.attachmentEntityList.size();
        }
        return count;
    }

    public void deleteAttachmentClicked(int position) {
        // Removes the attachment from the selected tab only, using the position shown in the
        // attachments list.
        claimRecords.get(mView.getSelectedTab()).attachmentEntityList.remove(position);
        mView.refreshattachmentList();
    }

    public void saveCameraImage() {
        // Uses the Uri saved by openCamera, because the camera result is written to that file.
        String path = FileUtils.getPathFromUri(attaqachmentUri, mView.getViewContext());
        if (path != null) {
            populateMedAttachEntity(path);
        }
    }

    public void initDialog() {
        // Builds the progress dialog with no title and a transparent background.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void showProgrss() {
        // The dialog is made non-cancelable, so the user cannot dismiss it while a load or submit
        // step runs.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * Handles the upload result on the thread provided by MainThreadImpl.
     */
    class ReimbursementUploadSubscriber extends ResponseSubscriber<ReimbursementUploadResponseEntity> {
        ReimbursementUploadSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(ReimbursementUploadResponseEntity response) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(),
                    String.format(context.getString(R.string.lta_reimb_msg_details_inserted_successfully_voucher_no), response.VoucherNo));
            handleUploadSuccess();
        }

        @Override
        public void onError(String message) {
            // Tabs and the stored draft are kept, so the same claims can be submitted again.
            hideProgrss();
            Utils.showToast(mView.getViewContext(), message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Clears the stored draft and the tabs, then reloads from the network; the reload rebuilds the
     * tabs through handleSuccess.
     */
    private void handleUploadSuccess() {
        Preferences.getInstance(mView.getViewContext()).clearClaim(entity.payEleCode);
        claimRecords.clear();
        refreshData();
    }

    private void refreshData() {
        getMedicalReimbursementData();
    }

    /**
     * The lifecycle callbacks required by Presenter do nothing here.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Does nothing; errors from the two interactors are handled in their own subscribers.
     */
    @Override
    public void onError(String message) {

    }
}
