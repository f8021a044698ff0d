/*
 * Drives a communication-reimbursement claim screen: it loads the claim template and limits
 * through an interactor, keeps one tab per claim record in claimRecords, and passes every change
 * on to the view. Records are checked field by field, against the available limit and for
 * duplicates, and are saved as JSON in Preferences under the claim's payEleCode, then rebuilt from
 * that JSON on the next load. Submitting validates with attachments required, merges every tab's
 * images into one PDF, Base64-encodes it, and uploads a JSON body holding the records and that
 * file. The entity field is set only by the data callback, so the methods that read it need the
 * first load to have finished.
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
import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;
import com.norvenex.norvenexESS.data.entities.ReimbursementUploadResponseEntity;
import com.norvenex.norvenexESS.data.entities.VehicleClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.mapper.CommunicationReimbJSONMapper;
import com.norvenex.norvenexESS.data.entities.mapper.ReimbersementResponseJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Base64GenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.CommunicationReimInteractor;
import com.norvenex.norvenexESS.domain.interactors.Interactor;
import com.norvenex.norvenexESS.domain.interactors.PdfGenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.ReimbursementUploadInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.presentation.CommunicationReimTabItem;
import com.norvenex.norvenexESS.presentation.VehicleReimTabItem;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.CommunicationReimbursementView;
import com.norvenex.norvenexESS.presentation.ui.fragments.BaseFragment;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter holding the tab records, their attachments and the loaded claim entity, with one modal
 * progress dialog shared by every asynchronous step.
 */
public class CommunicationReimPresenter extends Presenter{

    private final Context context;
    /**
     * Built once in initDialog, then shown and hidden around each network, PDF and Base64 step.
     */
    private Dialog dialog;
    private Interactor communicationInteractor;
    private CommunicationReimbursementView mView;
    /**
     * Null until CommReimDataSubscriber.onSuccess stores the server response, and replaced after
     * each reload.
     */
    private CommClaimEntity entity;
    /**
     * Set by openCamera before the camera starts, so saveCameraImage can read the photo back from
     * this file when the result arrives.
     */
    private Uri attaqachmentUri;
    /**
     * One item per claim tab, with the tab position as the list index; validation, saving and
     * upload all walk this list in order.
     */
    private List<CommunicationReimTabItem> claimRecords = new ArrayList<>();
    private ReimbursementUploadInteractor reimUploadInteractor;
    /**
     * Set by the Base64 callback just before requestUpload, which reads it into the upload body.
     */
    private String base64String;

    /**
     * The three request codes are 4096, 4097 and 4098, so permission, gallery and camera results
     * can be told apart.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 4096;
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 4096 + 1;
    public static final int REQUEST_CODE_TAKE_PHOTO = 4096 + 2;

    /**
     * Reused buffer that getPathList clears and refills on each submit.
     */
    private List<String> pathList = new ArrayList<>();

    /**
     * initDialog must run before getCommunicationReimbursementData, which shows the dialog, and
     * both interactors must exist before the fetch starts.
     */
    public CommunicationReimPresenter(CommunicationReimbursementView mView){
        super(mView);
        this.mView = mView;
        context = mView.getViewContext();
        initDialog();
        communicationInteractor = new CommunicationReimInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),new CommReimDataSubscriber(authHandler),
                new NetworkRepository(context, new CommunicationReimbJSONMapper(context)));
        reimUploadInteractor = new ReimbursementUploadInteractor(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),new ReimbursementUploadSubscriber(authHandler),
                new NetworkRepository(context, new ReimbersementResponseJsonMapper()));
        getCommunicationReimbursementData();
    }

    /**
     * Asynchronous: the result reaches CommReimDataSubscriber, which fills entity and then builds
     * the tabs.
     */
    public void getCommunicationReimbursementData(){
        showProgrss();
        communicationInteractor.execute();
    }

    /**
     * A new tab is added only when all existing tabs pass validation; attachments are not required
     * at this stage.
     */
    public void addClaimClicked() {

        if(!validateClaimDetails(false)){
            return;
        }

        mView.resetDataChangedFlag();
        addDefaultTab();
    }

    /**
     * Each new tab gets a fresh list copied by Utils.copyList from the template headers, then it
     * is refreshed and selected as the last tab.
     */
    private void addDefaultTab(){
        CommunicationReimTabItem reimTabItem = CommunicationReimTabItem.newInstance();
        List<CommClaimHeaderEntity> claimHeaderEntityList = Utils.copyList(entity.claimHeaderEntities);
        reimTabItem.claimHeaderEntityList.addAll(claimHeaderEntityList);
        claimRecords.add(reimTabItem);
        mView.setTabsData(claimRecords);
        mView.updateTabsCount(claimRecords.size());
        mView.refreshTabs();
        mView.selectTab(claimRecords.size() - 1, reimTabItem);
    }

    /**
     * Any exception is caught here and its message is shown, including a parse failure. Callers
     * only see false.
     */
    private boolean validateClaimDetails(boolean shouldCheckForAttachments) {
        try {
            validateClaimsData(shouldCheckForAttachments);
            return true;
        }catch (Exception e){
            mView.showError(e.getMessage());
            return false;
        }
    }

    /**
     * Field checks run on every record, since earlier tabs may have been edited after the next tab
     * was added. They must pass before the limit check, since Float.valueOf on an empty or
     * non-numeric amount throws.
     */
    private void validateClaimsData(boolean shouldCheckForAttachments) throws Exception{

        // Flattens every tab's headers into one list so each field, on every tab, goes through the
        // same checks.
        List<CommClaimHeaderEntity> headerEntityList = new ArrayList<>();
        for (CommunicationReimTabItem item : claimRecords) {
            headerEntityList.addAll(item.claimHeaderEntityList);
        }

        for (CommClaimHeaderEntity claimHeaderEntity : headerEntityList) {
            if(TextUtils.isEmpty(claimHeaderEntity.value)){
                throw new Exception(context.getString(R.string.all_fields_validation));
            }
            else if(claimHeaderEntity.id.equalsIgnoreCase("phoneNum")){
                // A phone number must not be "0" and must be 10 to 13 characters long: "98765" (5
                // characters) fails, "9876543210" (10 characters) passes.
                if((claimHeaderEntity.value.equalsIgnoreCase("0"))
                        || (claimHeaderEntity.value.length() < 10)
                        || (claimHeaderEntity.value.length() > 13)
                        ){
                    throw new Exception(context.getString(R.string.communication_invalid_phone_number));
                }
            }else if(claimHeaderEntity.id.equalsIgnoreCase("billNo")){
                if(claimHeaderEntity.value.equalsIgnoreCase("0")){
                    throw new Exception(context.getString(R.string.communication_invalid_bill_number));
                }
            }else if(claimHeaderEntity.id.equalsIgnoreCase("amount")){
                // Only the exact strings "0" and "." are rejected here; other bad amounts fail
                // later, when getTotalClaimedAmount parses them.
                if((claimHeaderEntity.value.equalsIgnoreCase("0"))
                        || (claimHeaderEntity.value.equalsIgnoreCase("."))){
                    throw new Exception(context.getString(R.string.communication_invalid_amount_entered));
                }
            }
        }

        validateAttachments(shouldCheckForAttachments);

        // The limit is the value of the fourth claim-details entry, parsed as a float; when it
        // fails, the later duplicate checks are not reached, so only the first failing check shows
        // its message.
        if(getTotalClaimedAmount() > Float.valueOf(entity.claimDetailsEntities.get(3).value)){
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_claimed_amount_is_exceeding_available_limit));
        }else if(hasDuplicateBillNo()){
            throw new Exception(context.getString(R.string.med_reimb_claims_contain_duplicate_bill_no));
        }else if(hasDuplicatemonthPhoneNo()){
            throw new Exception(context.getString(R.string.communication_same_month_phone));
        }
    }

    /**
     * Builds one key per tab from its effectMonth and phoneNum values, each followed by ":", in
     * the order the headers appear. Two tabs that both give "Jan:9876543210:" leave one key for
     * two tabs, so the method returns true.
     */
    private boolean hasDuplicatemonthPhoneNo() {

        Set<String> uniqueSet = new HashSet<>();

        int size = 0;

        for (CommunicationReimTabItem item : claimRecords) {

            size++;
            String billNo = "";
            for (CommClaimHeaderEntity entity : item.claimHeaderEntityList) {
               if(entity.id.equalsIgnoreCase("effectMonth")){
                   billNo += entity.value + ":";
               }else if(entity.id.equalsIgnoreCase("phoneNum")){
                   billNo += entity.value + ":";
               }
            }
            uniqueSet.add(billNo);
        }

        return uniqueSet.size() != size;
    }

    /**
     * Builds a vehicleNo, billNo and billDate key for a vehicle tab, adds it to the set and
     * returns that same set.
     */
    private Set<String> addToSet(Set<String> uniqueSet, VehicleReimTabItem item) {
        String billNo = "";
        for (VehicleClaimHeaderEntity entity : item.claimHeaderEntityList) {
            if(entity.id.equalsIgnoreCase("vehicleNo")){
                billNo += entity.value + ":";
            }else if(entity.id.equalsIgnoreCase("billNo")){
                billNo += entity.value + ":";
            }else if(entity.id.equalsIgnoreCase("billDate")){
                billNo += entity.value + ":";
            }
        }
        uniqueSet.add(billNo);
        return uniqueSet;
    }

    private void validateAttachments(boolean shouldCheckForAttachments) throws Exception{
        if(!shouldCheckForAttachments){
            return;
        }
        // The error message ends with the 1-based number of the first tab that has no attachment,
        // from indexOf plus one.
        for (CommunicationReimTabItem item : claimRecords) {
            if(item.attachmentEntityList.size() == 0){
                throw new Exception(context.getString(R.string.communication_no_attachment_found) + (claimRecords.indexOf(item) + 1));
            }
        }
    }

    /**
     * Returns true when the view reports unsaved edits or any tab holds an attachment, so leaving
     * the screen could lose work.
     */
    public boolean onBackPressed() {
        return mView.hasAdapterDataChanged() || hasAttachments();
    }

    /**
     * An unsaved extra tab counts as a change only when the tab count differs from the saved count
     * and the last tab has a non-empty field: with 2 records saved, 3 tabs open and a phone typed
     * on the third, this returns true. Attachments count in any case.
     */
    private boolean hasChanges(){
        boolean hasChanged = false;
        if(claimRecords.size() != savedDataSize()){
            for (CommClaimHeaderEntity entity : claimRecords.get(claimRecords.size() - 1).claimHeaderEntityList) {
                if(!TextUtils.isEmpty(entity.value)){
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged || hasAttachments();
    }

    private boolean hasAttachments() {
        for (CommunicationReimTabItem item : claimRecords) {
            if(item.attachmentEntityList.size() > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first billNo from each tab. Equal bill numbers collapse in the set, and a tab with
     * no billNo entry adds nothing, so either makes the set smaller than the tab count.
     */
    private boolean hasDuplicateBillNo() {

        Set<String> uniqueSet = new HashSet<>();

        for (CommunicationReimTabItem item : claimRecords) {
            for (CommClaimHeaderEntity entity : item.claimHeaderEntityList) {
                if(entity.id.equalsIgnoreCase("billNo")){
                    uniqueSet.add(entity.value);
                    break;
                }
            }
        }

        return uniqueSet.size() < claimRecords.size();
    }

    /**
     * Adds up the first amount field of each tab as floats, for example "1200" and "300.5" give
     * 1500.5. A non-numeric value throws NumberFormatException.
     */
    private float getTotalClaimedAmount() {
        float val = 0;
        for (CommunicationReimTabItem item : claimRecords) {
            for (CommClaimHeaderEntity entity : item.claimHeaderEntityList) {
                if(entity.id.equalsIgnoreCase("amount")){
                    val += Float.valueOf(entity.value);
                    break;
                }
            }
        }
        return val;
    }

    public void tabClicked(int position) {
        mView.selectTab(position, claimRecords.get(position));
    }

    /**
     * With claimDetailsEntities null, the no-data dialog is shown, but saved records are still
     * mapped into tabs after it.
     */
    private void handleSuccess() {
        if(entity.claimDetailsEntities == null){
            mView.showNoDataDialog();
        }else {
            mView.showClaimDetails(entity);
        }
        mapSavedDataIfAvailable();
    }

    /**
     * An empty saved array gives one blank tab; otherwise each saved object becomes a tab. A
     * JSONException is only logged, which leaves no tabs.
     */
    private void mapSavedDataIfAvailable() {
        String savedData = Preferences.getInstance(context).getClaim(entity.payEleCode);
        try {
            JSONArray jsonArray = new JSONArray(savedData);
            if(jsonArray.length() == 0) {
                addDefaultList();
            }else {
                mapSavedData(savedData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of saved records for this claim code, or 0 when the stored text cannot be parsed as a
     * JSON array.
     */
    private int savedDataSize() {
        String savedData = Preferences.getInstance(context).getClaim(entity.payEleCode);
        try {
            JSONArray jsonArray = new JSONArray(savedData);
            return jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike addDefaultTab, this neither refreshes nor selects the tab, and it also resets the
     * attachment count shown for the new tab.
     */
    private void addDefaultList(){
        CommunicationReimTabItem reimTabItem = CommunicationReimTabItem.newInstance();
        List<CommClaimHeaderEntity> claimHeaderEntityList = Utils.copyList(entity.claimHeaderEntities);
        reimTabItem.claimHeaderEntityList.addAll(claimHeaderEntityList);
        claimRecords.add(reimTabItem);
        mView.setTabsData(claimRecords);
        mView.updateAttachmentCount(reimTabItem.attachmentEntityList.size());
        mView.updateTabsCount(claimRecords.size());
    }

    /**
     * Each saved object fills a fresh header list: value is read by the field id, then valueId is
     * read using that value as the key, matching how getJsonForSaveData writes them. With
     * {"effectMonth":"Jan","Jan":"01"}, the field gets value "Jan" and valueId "01"; a missing key
     * reads as an empty string.
     */
    private void mapSavedData(String savedData) throws JSONException {
        JSONArray jsonArray = new JSONArray(savedData);

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            CommunicationReimTabItem reimTabItem = CommunicationReimTabItem.newInstance();

            List<CommClaimHeaderEntity> claimHeaderEntityList = Utils.copyList(this.entity.claimHeaderEntities);

            reimTabItem.claimHeaderEntityList.addAll(claimHeaderEntityList);

            for (CommClaimHeaderEntity entity : reimTabItem.claimHeaderEntityList) {
                entity.value = jsonObject.optString(entity.id);
                entity.valueId = jsonObject.optString(entity.value);
            }

            claimRecords.add(reimTabItem);
        }

        mView.setTabsData(claimRecords);
    }

    /**
     * Does nothing when there are no unsaved changes and nothing is saved. Otherwise, after
     * confirmation, the tab is removed and the saved JSON is rewritten from the remaining tabs.
     */
    public void deleteClaimClicked(final int position) {

        if(!hasChanges() && !hasSavedData()){
            return;
        }
        Utils.showConfirmationDialog(context
                , context.getString(R.string.vehicle_reimb_msg_are_you_sure_to_delete_claim)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteClaim(position);
                        updatePreference();
                    }
                });
    }

    /**
     * Selects the first remaining tab after removal; when the last tab goes, a fresh blank tab is
     * added so there is always at least one.
     */
    private void deleteClaim(int position) {
        claimRecords.remove(position);

        if(claimRecords.size() > 0){
            mView.updateTabsCount(claimRecords.size());
            mView.selectTab(0,claimRecords.get(0));
            mView.refreshTabs();
        } else addDefaultTab();
    }

    private void updatePreference() {
        saveDataToPreference();
    }

    private boolean hasSavedData() {
        return savedDataSize() > 0;
    }

    public void viewClaimDetailsClicked() {
        Navigator navigator = new Navigator(context);
        navigator.showClaimDetails(entity.payEleCode);
    }

    /**
     * On API 23 and later, a missing write-storage, read-storage or camera permission leads to a
     * request with code 4096; otherwise the picker is toggled open or closed.
     */
    public void getImagePicker() {
        if (Build.VERSION.SDK_INT >= 23 && (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED))
            mView.requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
        else openImagePicker();
    }

    private void openImagePicker() {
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
        Navigator navigator = new Navigator(context);
        navigator.navigateToGallery(fragment, REQUEST_CODE_CHOOSE_PHOTO);
    }

    public void discardDataClicked() {
        claimRecords.clear();
        addDefaultList();
        backClicked();
    }

    public void backClicked() {
        Navigator navigator = new Navigator(context);
        navigator.goBack();
    }

    /**
     * If the image file cannot be created, the IOException is only logged and the camera is not
     * launched.
     */
    public void openCamera(BaseFragment fragment) {
        try {
            File file = FileUtils.crateFileForAttachImage(context);
            attaqachmentUri = Uri.fromFile(file);
            Navigator navigator = new Navigator(context);
            navigator.navigateToCamera(fragment, REQUEST_CODE_TAKE_PHOTO, attaqachmentUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void viewAttachmentsClicked() {
        mView.showAttachmentsPopup(!mView.isShowingAttachmentsPopupWindow());
    }

    /**
     * Saving checks fields, limit and duplicates but not attachments, and only the header values
     * are written to Preferences.
     */
    public void saveClicked() {
        if(validateClaimDetails(false)){
            saveDataToPreference();
            mView.resetDataChangedFlag();
            Utils.showToast(mView.getViewContext(),context.getString(R.string.vehicle_reimb_msg_saved_successfully_click_submit_to_process_your_claim));
        }
    }

    /**
     * Replaces the whole saved array for this payEleCode with the current tabs.
     */
    private void saveDataToPreference() {
        Preferences.getInstance(context).saveClaim(entity.payEleCode,getJsonForSaveData().toString());
    }

    private void setMedicalReimbursementEntity(CommClaimEntity entity) {
        this.entity = entity;
    }

    /**
     * A URI that FileUtils cannot turn into a path is ignored, and no attachment is added.
     */
    public void saveImagePath(Uri data) {
        String path = FileUtils.getPathFromUri(data, context);
        if (path != null)
            populateMedAttachEntity(path);
    }

    /**
     * The display name is the last path segment, so "/storage/pics/img.jpg" gives "img.jpg"; a
     * path with no "/" is used whole. The attachment goes to whichever tab is selected at that
     * moment.
     */
    private void populateMedAttachEntity(String path) {

        String str[] = path.split("/");

        MedAttachmentEntity entity = new MedAttachmentEntity();
        entity.imagePath = path;
        if(str.length != 1){
            entity.imageName = str[str.length - 1];
        }
        else{
            entity.imageName = path;
        }
        claimRecords.get(mView.getSelectedTab()).attachmentEntityList.add(entity);
        mView.updateAttachmentCount(claimRecords.get(mView.getSelectedTab()).attachmentEntityList.size());
    }

    /**
     * Returns the selected tab's attachment list itself, so changes made through it show up in
     * claimRecords.
     */
    public ArrayList<MedAttachmentEntity> getImageAttachmentData() {
        return claimRecords.get(mView.getSelectedTab()).attachmentEntityList;
    }

    /**
     * Submit runs in this order: validation with attachments required, then PDF generation, Base64
     * encoding and upload, each step starting from the previous one's callback.
     */
    public void submitClicked() {

        if(!validateClaimDetails(true)){
            return;
        }

        mView.resetDataChangedFlag();
        generatePdfForAttachments();
    }

    /**
     * The dialog shown here stays up through the size check and Base64 encoding until the upload
     * callback hides it, or until generateBase64String fails.
     */
    private void generatePdfForAttachments() {
        showProgrss();
        PdfGenerationInteractor interactor
                = new PdfGenerationInteractor(ThreadExecutor.getInstance()
                , MainThreadImpl.getInstance(),
                new PdfGenerationInteractor.PdfGenerationSubscriber() {
                    @Override
                    public void onComplete(String path) {
                        generateBase64String(path);
                    }
                });
        interactor.generatePdf(FileUtils.getCommunicationPdfPath(context),getPathList());
    }

    /**
     * Collects every tab's image paths in tab order, so all attachments go into one PDF.
     */
    private List<String> getPathList() {
        pathList.clear();
        for (CommunicationReimTabItem item : claimRecords) {
            for (MedAttachmentEntity entity : item.attachmentEntityList) {
                pathList.add(entity.imagePath);
            }
        }
        return pathList;
    }

    /**
     * A null path or an oversized PDF stops the chain here, and the dialog is hidden with the
     * error shown.
     */
    private void generateBase64String(String path) {
        try {
            validatePdfSize(path);
        } catch (Exception e) {
            hideProgrss();
            mView.showError(e.getMessage());
            return;
        }
        Base64GenerationInteractor interactor
                = new Base64GenerationInteractor(ThreadExecutor.getInstance()
                , MainThreadImpl.getInstance()
                ,new Base64GenerationInteractor.Base64GenerationSubscriber() {
            @Override
            public void onComplete(String str) {
                base64String = str;
                requestUpload();
            }
        });
        interactor.generateBase64StringPdf(path);
    }

    private void validatePdfSize(String path) throws Exception {
        if(path == null){
            throw new Exception(context.getString(R.string.lta_reimb_msg_pdf_generation_failed));
        }
        File file = new File(path);
        long fileSizeInBytes = file.length();
        // The limit is 1536 * 1024 = 1,572,864 bytes; File.length returns 0 for a missing file, so
        // that case passes this check.
        if(fileSizeInBytes > (1536 * 1024)){
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_attachments_are_exceeding_maximum_size));
        }
    }

    /**
     * Hiding and then showing again leaves the progress dialog visible while the upload runs.
     */
    private void requestUpload() {
        hideProgrss();
        showProgrss();
        reimUploadInteractor.upload(getUploadBody());
    }

    /**
     * A JSONException is only logged, so the returned body can lack one or both keys.
     */
    private String getUploadBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("communicationDetails",getJsonForCommunicationData());
            jsonObject.put("employee",getAttachmentData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
        }

    /**
     * Each field with a value is written under its id, and when it also has a valueId that is
     * stored under the value as key, so mapSavedData can restore it. Tabs with no filled fields
     * are left out, so the saved count can be lower than the tab count.
     */
    private JSONArray getJsonForSaveData() {
        JSONArray jsonArray = new JSONArray();
        for (CommunicationReimTabItem item : claimRecords) {

            JSONObject jsonObject = new JSONObject();

            for (CommClaimHeaderEntity entity : item.claimHeaderEntityList) {

                if(TextUtils.isEmpty(entity.value)){
                    continue;
                }

                try {
                    if (!TextUtils.isEmpty(entity.valueId)) {
                        jsonObject.put(entity.value, entity.valueId);
                    }
                    jsonObject.put(entity.id, entity.value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(jsonObject.length() > 0){
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Unlike the saved form, the upload puts the valueId under the field id when there is one, and
     * the shown value only when there is not.
     */
    private JSONArray getJsonForCommunicationData() {
        JSONArray jsonArray = new JSONArray();
        for (CommunicationReimTabItem item : claimRecords) {

            JSONObject jsonObject = new JSONObject();

            for (CommClaimHeaderEntity entity : item.claimHeaderEntityList) {

                if(TextUtils.isEmpty(entity.value)){
                    continue;
                }

                try {
                    if(!TextUtils.isEmpty(entity.valueId)) {
                        jsonObject.put(entity.id, entity.valueId);
                    }else{
                        jsonObject.put(entity.id,entity.value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(jsonObject.length() > 0){
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Builds a one-element array holding credentials from Preferences, the claim's reqToken and
     * payEleCode, the attachment count across all tabs, the claimed total as a float string such
     * as "1500.0", and the Base64 PDF.
     */
    private JSONArray getAttachmentData() {

        Preferences preferences = Preferences.getInstance(context);

        JSONArray attachmentArray = new JSONArray();

        JSONObject attachmentObject = new JSONObject();

        try {
            attachmentObject.put("pin",preferences.getPin());
            attachmentObject.put("empId",preferences.getEmployeeId());
            attachmentObject.put("token",preferences.getToken());
            attachmentObject.put("reqToken",entity.reqToken);
            attachmentObject.put("payEleCode",entity.payEleCode);
            attachmentObject.put("documentNum",String.valueOf(getAttachmentCount()));
            attachmentObject.put("reportType","COM");
            attachmentObject.put("currentClaims",String.valueOf(getTotalClaimedAmount()));
            attachmentObject.put("fileName","UploadClaim_json.pdf");
            attachmentObject.put("fileString",base64String);

        }catch (Exception e){
            e.printStackTrace();
        }

        attachmentArray.put(attachmentObject);
        return attachmentArray;
    }

    private int getAttachmentCount() {
        int count = 0;
        for (CommunicationReimTabItem item : claimRecords) {
           count += item.attachmentEntityList.size();
        }
        return count;
    }

    /**
     * Removes from the selected tab's list; the attachment count in the view is not updated here.
     */
    public void deleteAttachmentClicked(int position) {
        claimRecords.get(mView.getSelectedTab()).attachmentEntityList.remove(position);
        mView.refreshattachmentList();
    }

    public void saveCameraImage() {
        String path = FileUtils.getPathFromUri(attaqachmentUri, context);
        if (path != null)
            populateMedAttachEntity(path);
    }

    /**
     * Receives the claim template load: the entity is stored before handleSuccess reads it, and
     * every outcome hides the progress dialog.
     */
    class CommReimDataSubscriber extends ResponseSubscriber<CommClaimEntity>{
        CommReimDataSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(CommClaimEntity medicalReimbursementEntity) {
            setMedicalReimbursementEntity(medicalReimbursementEntity);
            hideProgrss();
            handleSuccess();
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(),message);
            mView.showNoDataDialog();
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Handles the upload result; only success clears the saved claim and starts a reload.
     */
    class ReimbursementUploadSubscriber extends ResponseSubscriber<ReimbursementUploadResponseEntity>{
        ReimbursementUploadSubscriber(AuthenticationHandler authenticationHandler) {
            super(authenticationHandler);
        }

        @Override
        protected void onSuccess(ReimbursementUploadResponseEntity reimbursementUploadResponseEntity) {
            hideProgrss();
            Utils.showToast(mView.getViewContext()
                    , String.format(context.getString(R.string.vehicle_reimb_msg_details_inserted_successfully_voucher_no),reimbursementUploadResponseEntity.VoucherNo));
            handleUploadSuccess();
        }

        @Override
        public void onError(String message) {
            hideProgrss();
            Utils.showToast(mView.getViewContext(),message);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Clears the saved records and the tabs before refetching, so the reload starts from an empty
     * list when it builds the tabs again.
     */
    private void handleUploadSuccess() {
        Preferences.getInstance(context).clearClaim(entity.payEleCode);
        claimRecords.clear();
        refreshData();
    }

    private void refreshData() {
        getCommunicationReimbursementData();
    }

    /**
     * The lifecycle hooks and onError below have empty bodies.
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

    @Override
    public void onError(String message) {

    }

    /**
     * Builds a titleless dialog with a transparent background around the progress layout.
     */
    public void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable so neither the back key nor a touch outside dismisses it while work is
     * in progress.
     */
    public void showProgrss() {
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        dialog.dismiss();
    }
}
