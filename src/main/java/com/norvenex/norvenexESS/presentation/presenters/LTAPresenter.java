/*
 * Runs a travel-allowance (LTA) reimbursement claim screen. It loads the claim setup from the
 * network and keeps one tab per claim, each holding header field values and attachments. It checks
 * the tabs, saves a draft as JSON in preferences under the entity's payEleCode, and uploads the
 * claim on submit. Loading runs from the constructor through LTADataSubscriber into handleSuccess,
 * which restores the draft or adds a blank tab. Submitting validates, builds up to two PDFs,
 * base64-encodes each into base64StringArray, and uploads once every needed slot is filled. A
 * successful upload clears the draft and reloads. claimRecords, payableType, entity and
 * base64StringArray are shared by all these steps.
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
import android.text.TextUtils;
import android.view.Window;

import com.norvenex.norvenexESS.AuthenticationHandler;
import com.norvenex.norvenexESS.FileUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;
import com.norvenex.norvenexESS.data.entities.ReimbursementUploadResponseEntity;
import com.norvenex.norvenexESS.data.entities.mapper.LTAJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.ReimbersementResponseJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Base64GenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.LTAInteractor;
import com.norvenex.norvenexESS.domain.interactors.PdfGenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.ReimbursementUploadInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.LTAReimTabItem;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.LTAView;
import com.norvenex.norvenexESS.presentation.ui.fragments.BaseFragment;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits between LTAView and the LTA, PDF, base64 and upload interactors, keeping all claim state in
 * its fields. Its public methods are the view's event handlers.
 */
public class LTAPresenter extends Presenter {
    /**
     * The three request codes are 4096, 4097 and 4098, distinct values the host fragment can match
     * in its permission and activity results.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 1 << 12;
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 1 << 12 | 1;
    public static final int REQUEST_CODE_TAKE_PHOTO = 1 << 12 | 2;
    private final Context context;

    /**
     * Tags passed as viewEvent to validateClaimDetails. Only ADD changes the checks, by refusing a
     * second tab for the taxable payable type.
     */
    private static final String SAVE = "save";
    private static final String SUBMIT = "submit";
    private static final String ADD = "add";

    private LTAView mView;
    private Interactor lTAInteractor;
    private ReimbursementUploadInteractor reimUploadInteractor;
    /**
     * Null until LTADataSubscriber.onSuccess stores it. Methods that read payEleCode,
     * payableTypeMap or payableTypeList depend on that load having finished.
     */
    private LTAEntity entity;
    /**
     * One item per tab, and a tab's position equals its list index. The view's selected tab index
     * is used directly as an index into this list.
     */
    private List<LTAReimTabItem> claimRecords = new ArrayList<>();
    /**
     * Null or empty means no type has been picked yet, which validation rejects. It is compared
     * case-insensitively against the taxable string resource to choose the taxable or non-taxable
     * path.
     */
    private String payableType;
    /**
     * Set by openCamera to the file the camera writes into, and read back by saveCameraImage.
     */
    private Uri attaqachmentUri;
    /**
     * Reused buffer that getPathList clears and refills, so each call returns this same list
     * object.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Slot 0 holds the encoded claims PDF and slot 1 the encoded declaration PDF. submitClicked
     * empties both, and requestUpload checks them before uploading.
     */
    private String[] base64StringArray = new String[2];
    /**
     * Set by DeclarationListener or setSignedDeclaration. It must be non-blank before submitting.
     */
    private String declarationPath;
    private Dialog dialog;

    /**
     * The order matters: context must be set before initDialog builds the Dialog, and both
     * interactors must exist before getLTAData shows the dialog and starts the load.
     */
    public LTAPresenter(LTAView view) {
        super(view);
        this.mView = view;
        context = mView.getViewContext();
        initDialog();
        // Each interactor gets its own NetworkRepository with its own JSON mapper, so the load and
        // upload responses are parsed separately.
        lTAInteractor = new LTAInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new LTADataSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new LTAJsonMapper(view.getViewContext())));
        reimUploadInteractor = new ReimbursementUploadInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new ReimbursementUploadSubscriber(authHandler), new NetworkRepository(mView.getViewContext(), new ReimbersementResponseJsonMapper()));
        getLTAData();
    }

    /**
     * Shows the non-cancelable progress dialog. Each LTADataSubscriber callback hides it again.
     */
    private void getLTAData() {
        showProgrss();
        lTAInteractor.execute();
    }

    /**
     * Turns the first failed check into an error shown on the view. It returns true only when no
     * check threw.
     */
    private boolean validateClaimDetails(boolean isSubmitting, String viewEvent) {
        try {
            validateClaimsData(isSubmitting, viewEvent);
            return true;
        } catch (Exception e) {
            mView.showError(e.getMessage());
        }
        return false;
    }

    /**
     * Runs the ADD checks on the existing tabs before adding another, so a taxable claim or
     * incomplete fields block the new tab.
     */
    public void addClaimClicked() {
        if (validateClaimDetails(false, ADD)) {
            mView.resetDataChangedFlag();
            addDefaultTab();
        }
    }

    /**
     * The new tab inherits the current payableType. When the type is null, as after deleting the
     * last claim, the header list stays as LTAReimTabItem.newInstance built it. The new tab is the
     * last one, so with two tabs it is selected at index 2.
     */
    private void addDefaultTab(){
        LTAReimTabItem defaultItem = LTAReimTabItem.newInstance();
        defaultItem.moduleType = payableType;
        if (payableType != null) {
            // The field template is looked up in payableTypeMap for the current type.
            defaultItem.claimHeaderEntityList = Utils.copyList(entity.claimHeaderEntity.payableTypeMap.get(payableType));
        }
        claimRecords.add(defaultItem);
        mView.setPayableType(payableType);
        mView.updateTabsCount(claimRecords.size());
        mView.refreshTabs();
        mView.selectTab(claimRecords.size() - 1, defaultItem);
    }

    /**
     * The checks run in this order, and the first failure throws its message: a type is chosen;
     * when not submitting, a taxable claim refuses ADD; every field is non-empty; fare and age are
     * valid; attachments exist; the total fare is within the limit; and when submitting, a
     * declaration is present.
     */
    private void validateClaimsData(boolean isSubmitting, String viewEevent) throws Exception {
        if (TextUtils.isEmpty(payableType)) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_select_payable_type_to_proceed));
        }

        if (!isSubmitting) {
            if (payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
                if (viewEevent.equalsIgnoreCase(ADD)) {
                    throw new Exception(context.getString(R.string.lta_reimb_msg_can_not_create_more_than_one_taxable_claim));
                }
            }
        }

        // Every tab's fields are checked, since earlier tabs can still be edited after later ones
        // are added.
        for (LTAReimTabItem item : claimRecords) {
        // Any empty value fails. The fare check tests only the exact strings "0" and ".", and
        // other text is parsed later by getTotalClaimedAmount.
        for (ClaimHeaderEntity headerEntity : item.claimHeaderEntityList) {
            if (headerEntity.value.isEmpty()) {
                throw new Exception(context.getString(R.string.lta_reimb_msg_all_fields_are_mandatory));
            }
            if (headerEntity.id.equalsIgnoreCase("fare")) {
                if (headerEntity.value.equalsIgnoreCase("0") || headerEntity.value.equalsIgnoreCase(".")) {
                    throw new Exception(context.getString(R.string.lta_reimb_msg_invalid_age_entered));
                }
            } else if (headerEntity.id.equalsIgnoreCase("age")) {
                if (headerEntity.value.equalsIgnoreCase("0")) {
                    throw new Exception(context.getString(R.string.lta_reimb_msg_invalid_age_entered));
                }
            }
        }
        }

        // Taxable claims never need attachments. isAttachmentExist also returns at once unless
        // submitting, so saving and adding never require them.
        if (!payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
            isAttachmentExist(isSubmitting);
        }

        // The available limit is the fourth element of claimDetailsEntities, parsed as a float.
        // For example, fares 1200 and 800 total 2000, which exceeds a limit of "1500" and throws.
        // Non-numeric text here or in a fare throws NumberFormatException, which
        // validateClaimDetails also catches and shows.
        if (getTotalClaimedAmount() > Float.valueOf(entity.claimDetailsEntities.get(3).value)) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_claimed_amount_is_exceeding_available_limit));
        }

        if (isSubmitting) {
            if (declarationPath == null || declarationPath.trim().isEmpty()) {
                throw new Exception(context.getString(R.string.lta_reimb_msg_declaration_not_found));
            }
        }
    }

    /**
     * Despite the name, it throws instead of returning a result. The message numbers the tab from
     * 1: a second tab with no attachments reports "2".
     */
    private void isAttachmentExist(boolean isSubmitting) throws Exception {
        if (!isSubmitting) {
            return;
        }

        for (LTAReimTabItem item : claimRecords) {
            if (item.attachmentEntityList.size() == 0) {
                throw new Exception(String.format(context.getString(R.string.lta_reimb_msg_no_attachment_found_for_claim), String.valueOf(claimRecords.indexOf(item) + 1)));
            }
        }
    }

    /**
     * Returns true when the view reports edited data or any tab holds attachments, so a true
     * result marks unsaved work.
     */
    public boolean onBackPressed() {
        return mView.hasAdapterDataChanged() || hasAttachments();
    }

    private boolean hasAttachments() {
        for (LTAReimTabItem reimTabItem : claimRecords) {
            if (reimTabItem.attachmentEntityList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds only the first "fare" field of each tab; the break skips any later one, and a tab with
     * no fare field adds nothing. Tabs with 1200.5 and 300 give 1500.5. The result feeds the limit
     * check and the upload's currentClaims.
     */
    private float getTotalClaimedAmount() {
        float total = 0;

        for (LTAReimTabItem item : claimRecords) {
            for (ClaimHeaderEntity headerEntity : item.claimHeaderEntityList) {
                if (headerEntity.id.equalsIgnoreCase("fare")) {
                    total = total + Float.valueOf(headerEntity.value).floatValue();
                    break;
                }
            }
        }
        return total;
    }

    /**
     * Left empty; load and upload errors are handled by the subscribers below.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * tabIndex must be a valid position in claimRecords.
     */
    public void tabClicked(int tabIndex) {
        mView.selectTab(tabIndex, claimRecords.get(tabIndex));
    }

    /**
     * The no-data dialog covers missing claim details, but the saved draft is still mapped in both
     * branches.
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
     * An empty saved array gives one blank tab, and a non-empty one rebuilds the tabs. If the
     * stored text does not parse as a JSON array, the exception is printed and no tab is created.
     */
    private void mapSavedDataIfAvailable() {
        String savedData = Preferences.getInstance(mView.getViewContext()).getClaim(entity.payEleCode);
        try {
            JSONArray array = new JSONArray(savedData);

            if (array.length() == 0) {
                addDefaultList();
            } else {
                mapSavedData(savedData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each saved object becomes a tab whose fields come from the template for its moduleType. Each
     * field value is read from the key with the same id, and optString gives "" for a missing key.
     * Attachments are not part of the draft, so restored tabs have none. payableType ends up as
     * the last object's moduleType, and the picker is locked.
     */
    private void mapSavedData(String json) throws JSONException {

        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            LTAReimTabItem tabItem = LTAReimTabItem.newInstance();
            tabItem.moduleType = object.optString("moduleType");
            payableType = tabItem.moduleType;
            tabItem.claimHeaderEntityList.addAll(Utils.copyList(entity.claimHeaderEntity.payableTypeMap.get(tabItem.moduleType)));
            for (ClaimHeaderEntity headerEntity : tabItem.claimHeaderEntityList) {
                headerEntity.value = object.optString(headerEntity.id);
            }
            claimRecords.add(tabItem);
        }
        mView.setPayableType(payableType);
        mView.setPayableTypeEnabled(false);
        mView.showDeclarationLayout(claimRecords);
        mView.setTabsData(claimRecords);
        mView.refreshTabs();
    }

    /**
     * Adds one untyped tab with no fields set, without selecting it.
     */
    private void addDefaultList() {
        LTAReimTabItem defaultItem = LTAReimTabItem.newInstance();
        claimRecords.add(defaultItem);
        mView.showDeclarationLayout(claimRecords);
        mView.setTabsData(claimRecords);
        mView.updateTabsCount(claimRecords.size());
        mView.refreshTabs();
        mView.updateAttachmentCount(defaultItem.attachmentEntityList.size());
    }

    /**
     * Returns the number of tabs in the saved draft, or 0 when the stored text fails to parse.
     */
    private int savedDataSize() {
        String savedData = Preferences.getInstance(mView.getViewContext()).getClaim(entity.payEleCode);
        try {
            JSONArray array = new JSONArray(savedData);
            return array.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Does nothing before a type is chosen. After the user confirms, the draft is rewritten so the
     * preferences match the shortened list.
     */
    public void deleteClaimClicked(final int position) {

        if (TextUtils.isEmpty(payableType)) {
            return;
        }
        Utils.showConfirmationDialog(mView.getViewContext(), context.getString(R.string.lta_reimb_msg_are_you_sure_to_delete_claim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                deleteClaim(position);
                saveDataToPreference();
            }
        });
    }

    /**
     * position must be in range. With tabs left, the first one is selected. Removing the last tab
     * resets the type and adds a fresh untyped tab, so the view always keeps at least one tab.
     */
    private void deleteClaim(int position) {
        claimRecords.remove(position);
        if (claimRecords.size() > 0) {
            mView.selectTab(0, claimRecords.get(0));
            mView.updateTabsCount(claimRecords.size());
            mView.refreshTabs();
        } else {
            resetPayableType();
            payableType = null;
            addDefaultTab();
            mView.showDeclarationLayout(claimRecords);
        }
    }

    /**
     * Shows the hint text in place of a type and unlocks the picker again.
     */
    private void resetPayableType() {
        mView.setPayableType(context.getString(R.string.reimbursement_hint_select));
        mView.setPayableTypeEnabled(true);
    }

    public void viewClaimDetailsClicked() {

        new Navigator(mView.getViewContext()).showClaimDetails(entity.payEleCode);
    }

    /**
     * The && operators bind tighter than ||: below API 23 the picker opens at once, and otherwise
     * all three permissions must be granted or a request is made with code 4096.
     */
    public void getImagePicker(boolean openGallery) {
        //check if we have  permission
        if (Build.VERSION.SDK_INT < 23 || ContextCompat
                .checkSelfPermission(mView.getViewContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat
                .checkSelfPermission(mView.getViewContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat
                .checkSelfPermission(mView.getViewContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                ) {
            openImagePicker(openGallery);
        } else {
            mView.requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
        }
    }

    /**
     * Toggles the picker: shown if hidden, hidden if shown.
     */
    private void openImagePicker(boolean openGallery) {
        mView.showImagePicker(!mView.isImagePickerShow());
    }


    public void cancelImagePickerClicked() {
        mView.showImagePicker(false);
    }

    /**
     * The picker is hidden before the camera opens, so it is not still showing when the user
     * returns.
     */
    public void takePhotoClicked(BaseFragment baseFragment) {
        mView.showImagePicker(false);
        openCamera(baseFragment);
    }

    /**
     * Same as takePhotoClicked, but it opens the gallery instead of the camera.
     */
    public void choosePhotoClicked(BaseFragment baseFragment) {
        mView.showImagePicker(false);
        openGallery(baseFragment);
    }

    /**
     * Applies the type to the selected tab, or to a new tab when none exist. Its header list is
     * replaced with the type's template, which discards values typed earlier. The picker is
     * locked, and attachments are enabled or disabled to match the type.
     */
    public void payableTypeSelected(String type) {
        payableType = type;
        mView.hideTypePicker();
        cancelImagePickerClicked();
        mView.setPayableType(type);
        mView.setPayableTypeEnabled(false);
        LTAReimTabItem item;
        if (claimRecords.size() == 0) {
            item = LTAReimTabItem.newInstance();
            claimRecords.add(item);
        } else {
            item = claimRecords.get(mView.getSeletedTab());
        }
        item.moduleType = payableType;
        item.claimHeaderEntityList.clear();
        item.claimHeaderEntityList.addAll(Utils.copyList(entity.claimHeaderEntity.payableTypeMap.get(payableType)));
        mView.showDeclarationLayout(claimRecords);
        mView.setTabsData(claimRecords);
        mView.selectTab(mView.getSelectedTab(), claimRecords.get(mView.getSelectedTab()));
        mView.refreshTabs();
        updateActionButtons();
    }

    /**
     * Launches the gallery with code 4097. saveImagePath is the method that turns a picked Uri
     * into an attachment.
     */
    public void openGallery(BaseFragment baseFragment) {
        Navigator navigator = new Navigator(mView.getViewContext());
        navigator.navigateToGallery(baseFragment, REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Resets the in-memory tabs to one blank tab and leaves the screen. The saved draft in
     * preferences is left alone, so mapSavedDataIfAvailable can restore it on the next load.
     */
    public void discardDataClicked() {
        claimRecords.clear();

        addDefaultList();
        backClicked();
    }

    public void backClicked() {
        new Navigator(mView.getViewContext()).goBack();
    }

    /**
     * The target file is created first and its Uri stored, so saveCameraImage can find the photo
     * after the camera returns under code 4098. If creating the file throws IOException, only the
     * stack trace is printed and no camera is opened.
     */
    public void openCamera(BaseFragment baseFragment) {

        try {
            File attachmentFile = FileUtils.crateFileForAttachImage(mView.getViewContext());
            attaqachmentUri = Uri.fromFile(attachmentFile);
            Navigator navigator = new Navigator(mView.getViewContext());
            navigator.navigateToCamera(baseFragment, REQUEST_CODE_TAKE_PHOTO, attaqachmentUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the attachments popup, as captureBillImage does.
     */
    public void viewAttachmentsClicked() {
        mView.showAttachmentsPopup(!mView.isShowingAttachmentsPopupWindow());
    }

    public void captureBillImage() {
        mView.showAttachmentsPopup(!mView.isShowingAttachmentsPopupWindow());
    }

    /**
     * Uses the non-submitting checks, so a draft can be saved without attachments or a
     * declaration.
     */
    public void saveClicked() {
        if (validateClaimDetails(false, SAVE)) {
            mView.resetDataChangedFlag();
            saveDataToPreference();
            Utils.showToast(mView.getViewContext(), context.getString(R.string.lta_reimb_msg_saved_successfully_click_submit_to_process_your_claim));
        }
    }

    private void saveDataToPreference() {
        JSONArray jsonArray = getJsonForSaveData();
        Preferences.getInstance(mView.getViewContext()).saveClaim(entity.payEleCode, jsonArray.toString());
    }

    /**
     * Each tab becomes an object with moduleType plus its non-empty field values keyed by field
     * id. An object with at most one key is dropped, so tabs with nothing filled in are not saved.
     * Attachments are never stored.
     */
    private JSONArray getJsonForSaveData() {
        JSONArray array = new JSONArray();
        for (LTAReimTabItem tabItem : this.claimRecords) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("moduleType", tabItem.moduleType);
                for (ClaimHeaderEntity headerEntity : tabItem.claimHeaderEntityList) {

                    if (headerEntity.value.isEmpty()) {
                        continue;
                    }
                    jsonObject.put(headerEntity.id, headerEntity.value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject.length() > 1) {
                array.put(jsonObject);
            }
        }

        return array;
    }

    private void setLTAEntity(LTAEntity entity) {
        this.entity = entity;
    }

    /**
     * A Uri that FileUtils cannot resolve to a path is ignored.
     */
    public void saveImagePath(Uri data) {
        String finalPath = FileUtils.getPathFromUri(data, mView.getViewContext());

        if (finalPath != null) {

            populateMedAttachEntity(finalPath);
        }
    }

    /**
     * The display name is the last "/" segment: "/storage/DCIM/a.jpg" gives "a.jpg", and a path
     * with no slash is used whole. The attachment goes to the selected tab, and the view's count
     * is updated.
     */
    private void populateMedAttachEntity(String finalPath) {
        String[] pathArr = finalPath.split("/");
        MedAttachmentEntity attachmentEntity = new MedAttachmentEntity();
        attachmentEntity.imagePath = finalPath;
        if (pathArr.length != 1) {
            attachmentEntity.imageName = pathArr[pathArr.length - 1];
        } else {
            attachmentEntity.imageName = finalPath;
        }
        claimRecords.get(mView.getSelectedTab()).attachmentEntityList.add(attachmentEntity);
        mView.updateAttachmentCount(claimRecords.get(mView.getSelectedTab()).attachmentEntityList.size());
    }

    /**
     * Returns the selected tab's own list, so changes made through it change claimRecords too.
     */
    public List<MedAttachmentEntity> getImageAttachmentData() {
        return claimRecords.get(mView.getSelectedTab()).attachmentEntityList;
    }

    /**
     * Clearing both slots first keeps requestUpload from reusing strings left by an earlier
     * attempt. Non-taxable claims build slot 0 from every tab's images, and the declaration always
     * fills slot 1. The two pipelines run on their own, and the upload waits for whichever
     * finishes last.
     */
    public void submitClicked() {
        if (validateClaimDetails(true, SUBMIT)) {
            mView.resetDataChangedFlag();
            showProgrss();
            Arrays.fill(base64StringArray, null);
            if (!payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
                generatePdf(0, FileUtils.getLTAClaimsPdfPath(mView.getViewContext()), getPathList());
            }
            // Validation has already ensured declarationPath is non-blank, so this one-item list
            // holds a real path.
            generatePdf(1, FileUtils.getDeclarationPdfPath(mView.getViewContext()), Arrays.asList(declarationPath));
        }
    }

    /**
     * index travels through the callback into generateBase64String, which uses it to choose the
     * base64StringArray slot.
     */
    private void generatePdf(final int index, String outPutPath, List<String> pathList) {
        PdfGenerationInteractor pdfGenerationInteractor = new PdfGenerationInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new PdfGenerationInteractor.PdfGenerationSubscriber() {
            @Override
            public void onComplete(String pdfPath) {
                generateBase64String(index, pdfPath);
            }
        });
        pdfGenerationInteractor.generatePdf(outPutPath, pathList);
    }

    /**
     * Collects image paths tab by tab, in attachment order, into the shared pathList.
     */
    private List<String> getPathList() {
        pathList.clear();
        for (LTAReimTabItem tabItem : claimRecords) {
            for (MedAttachmentEntity medAttachmentEntity : tabItem.attachmentEntityList) {
                pathList.add(medAttachmentEntity.imagePath);
            }
        }
        return pathList;
    }

    /**
     * The size check runs before encoding. A null path or a file over 1.5 MB hides the progress
     * dialog, shows the error and leaves the slot empty, so no upload happens.
     */
    private void generateBase64String(final int index, String pdfPath) {

        try {
            validatePdfSize(pdfPath);
        } catch (Exception e) {
            hideProgrss();
            mView.showError(e.getMessage());
            return;
        }

        new Base64GenerationInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new Base64GenerationInteractor.Base64GenerationSubscriber() {
            @Override
            public void onComplete(String base64Pdf) {
                base64StringArray[index] = base64Pdf;
                requestUpload();

            }
        }).generateBase64StringPdf(pdfPath);
    }

    private void validatePdfSize(String pdfPath) throws Exception {
        if (pdfPath == null) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_pdf_generation_failed));
        }
        File f = new File(pdfPath);
        // Converts bytes to megabytes by dividing by 1048576. For example, 1,700,000 bytes is
        // about 1.62 and is rejected, while 1,500,000 is about 1.43 and passes.
        double size = f.length() / (double) (1024 * 1024);
        if (size > 1.5) {
            throw new Exception(context.getString(R.string.lta_reimb_msg_attachments_are_exceeding_maximum_size));
        }
    }

    /**
     * Runs after each encoding finishes. The declaration slot is always required, and non-taxable
     * claims also need slot 0. If the claims PDF finishes first, this call returns, and the
     * declaration's later call sends the upload.
     */
    private void requestUpload() {
        if (TextUtils.isEmpty(base64StringArray[1])) {
            return;
        }

        if (payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
            hideProgrss();
            showProgrss();
            reimUploadInteractor.upload(getUploadBody());
        } else if (!TextUtils.isEmpty(base64StringArray[0])) {
            hideProgrss();
            showProgrss();
            reimUploadInteractor.upload(getUploadBody());
        }
    }


    /**
     * Non-taxable claims add LTADates and LTAData, and every claim carries the employee block. A
     * JSONException is printed, and whatever was built so far is still returned.
     */
    private String getUploadBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (!payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
                jsonObject.put("LTADates", getLTADates());
                jsonObject.put("LTAData", getJsonForLTAData());
            }
            jsonObject.put("employee", getAttachmentData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public JSONArray getJsonForLTAData() throws JSONException {
        JSONArray array = new JSONArray();
        for (LTAReimTabItem tabItem : claimRecords) {
            array.put(getJsonForLTADataObject(tabItem));
        }
        return array;
    }

    /**
     * Fields are found by id through getValue. A null result leaves that key out, since org.json's
     * put removes the key when the value is null.
     */
    public JSONObject getJsonForLTADataObject(LTAReimTabItem tabItem) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("Travelfromdate", getValue(tabItem, "Travelfromdate"));
        object.put("Traveltodate", getValue(tabItem, "Traveltodate"));
        object.put("placeFrom", getValue(tabItem, "placeFrom"));
        object.put("placeTo", getValue(tabItem, "placeTo"));
        object.put("noOfKM", getValue(tabItem, "noOfKM"));
        object.put("modeOfTravel", getValue(tabItem, "modeOfTravel"));
        object.put("LTAtravelers", getJsonForLTATravellers(tabItem));
        return object;
    }

    /**
     * Each tab describes exactly one traveller, so the array always holds a single object.
     */
    public JSONArray getJsonForLTATravellers(LTAReimTabItem item) throws JSONException {
        JSONArray arrayTraveller = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("age", getValue(item, "age"));
        object.put("fare", getValue(item, "fare"));
        object.put("relationship", getValue(item, "relationship"));
        object.put("traveler", getValue(item, "traveler"));
        arrayTraveller.put(object);
        return arrayTraveller;
    }

    /**
     * Adds one FromDate/ToDate pair per tab, in tab order.
     */
    public JSONArray getLTADates() throws JSONException {
        JSONArray array = new JSONArray();
        for (LTAReimTabItem item : claimRecords) {
            JSONObject traveller = new JSONObject();
            traveller.put("FromDate", getValue(item, "FromDate"));
            traveller.put("ToDate", getValue(item, "ToDate"));
            array.put(traveller);
        }
        return array;
    }

    /**
     * Returns the first field whose id matches the key, ignoring case, or null when the tab has no
     * such field.
     */
    public String getValue(LTAReimTabItem item, String key) {
        for (ClaimHeaderEntity entity : item.claimHeaderEntityList) {
            if (entity.id.equalsIgnoreCase(key)) {
                return entity.value;
            }
        }
        return null;
    }

    /**
     * Combines stored credentials with the tokens from the loaded entity. Taxable claims send no
     * fileString and documentNum "1", while non-taxable claims send the claims PDF and the total
     * attachment count. currentClaims is the float total as text, such as "2000.0".
     */
    private JSONArray getAttachmentData() {
        Preferences preferences = Preferences.getInstance(mView.getViewContext());
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("pin", preferences.getPin());

            object.put("empId", preferences.getEmployeeId());
            object.put("token", preferences.getToken());
            object.put("reqToken", entity.reqToken);
            object.put("payEleCode", entity.payEleCode);
            int attachmentCount = 1;
            if (!payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
                object.put("fileName", "UploadClaim_json.pdf");
                object.put("fileString", base64StringArray[0]);
                attachmentCount = getAttachmentCount();
            }
            object.put("declarationString", base64StringArray[1]);
            object.put("documentNum", String.valueOf(attachmentCount));
            object.put("currentClaims", String.valueOf(getTotalClaimedAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        array.put(object);
        return array;
    }

    /**
     * Counts attachments across all tabs, not just the selected one.
     */
    private int getAttachmentCount() {
        int attachmentCount = 0;
        for (LTAReimTabItem tabItem : claimRecords) {
            attachmentCount = attachmentCount + tabItem.attachmentEntityList.size();
        }
        return attachmentCount;
    }

    /**
     * position indexes the selected tab's attachment list.
     */
    public void deleteAttachmentClicked(int position) {
        claimRecords.get(mView.getSelectedTab()).attachmentEntityList.remove(position);
        mView.refreshattachmentList();
    }

    /**
     * Reads the photo from the Uri that openCamera stored; an unresolved path is ignored.
     */
    public void saveCameraImage() {
        String finalPath = FileUtils.getPathFromUri(attaqachmentUri, mView.getViewContext());

        if (finalPath != null) {
            populateMedAttachEntity(finalPath);
        }
    }

    /**
     * Needs entity to be loaded to supply the type list.
     */
    public void payableTypeClicked() {
        mView.showTypePicker(entity.payableTypeList);
    }

    /**
     * Taxable claims never take attachments, matching the skipped attachment check.
     */
    private void updateActionButtons() {
        if (payableType.equalsIgnoreCase(context.getString(R.string.lta_payavletype_taxable))) {
            mView.enableAttachment(false);
        } else {
            mView.enableAttachment(true);
        }
    }

    /**
     * The lifecycle hooks below do nothing.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void stop() {

    }

    /**
     * Passes the declaration's name and a listener that records the signed file's path.
     */
    public void declarationClicked() {
        new Navigator(mView.getViewContext()).navigateToDeclarationPage(entity.claimDeclaration.name, new DeclarationListener());
    }

    /**
     * Sets the path without updating the view's declaration indicator, unlike DeclarationListener.
     */
    public void setSignedDeclaration(String path) {
        declarationPath = path;
    }

    /**
     * Handles the upload response. Errors keep the tabs and draft as they are, so the user can
     * submit again.
     */
    class ReimbursementUploadSubscriber extends ResponseSubscriber<ReimbursementUploadResponseEntity> {

        ReimbursementUploadSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(ReimbursementUploadResponseEntity data) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), String.format(context.getString(R.string.lta_reimb_msg_details_inserted_successfully_voucher_no), data.VoucherNo));
            handleUploadSuccess();
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Stores the entity before handleSuccess, which reads it. A failure shows the no-data dialog.
     */
    class LTADataSubscriber extends ResponseSubscriber<LTAEntity> {

        LTADataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(LTAEntity data) {
            setLTAEntity(data);
            hideProgrss();
            handleSuccess();
        }

        @Override
        public void onError(String error) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(), error);
            mView.showNoDataDialog();
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * The draft is cleared before reloading, so the reload's mapSavedDataIfAvailable does not
     * restore the claims just sent.
     */
    private void handleUploadSuccess() {
        Preferences.getInstance(mView.getViewContext()).clearClaim(entity.payEleCode);
        claimRecords.clear();
        this.resetPayableType();
        payableType = null;
        refreshData();
    }

    private void refreshData() {
        getLTAData();
    }

    /**
     * Builds a progress dialog once, with no title and a transparent background, for showProgrss
     * and hideProgrss to reuse.
     */
    public void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Back presses and outside touches cannot dismiss it, so only hideProgrss closes it.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }

    /**
     * Records the path and tells the view whether a declaration now exists.
     */
    class DeclarationListener implements LTASignaturePresenter.DeclarationListner {
        private DeclarationListener() {
        }

        @Override
        public void onDeclarationFinished(String path) {
            declarationPath = path;
            mView.setDeclarationFound(!TextUtils.isEmpty(declarationPath));
        }
    }
}
