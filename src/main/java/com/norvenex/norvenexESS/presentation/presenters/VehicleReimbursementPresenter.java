/*
 * Runs a vehicle reimbursement claim screen: it fetches claim settings from the network, keeps the
 * claim tabs in memory, validates them, saves drafts to preferences and submits them. The
 * constructor starts the fetch, and VehicleReimDataSubscriber stores the result in entity before
 * restoring saved tabs for its payEleCode or adding one blank tab. Each tab collects image
 * attachments from the camera or gallery. On submit, every attachment becomes one PDF and, when
 * any tab is a driver claim, the signed declaration becomes a second PDF; each is converted to
 * Base64 into its own slot of base64StringArray. requestUpload sends the body only after all
 * needed slots are filled, and a successful upload clears the draft and fetches again.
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
import com.norvenex.norvenexESS.data.entities.MedAttachmentEntity;
import com.norvenex.norvenexESS.data.entities.ModuleEntity;
import com.norvenex.norvenexESS.data.entities.ReimbursementUploadResponseEntity;
import com.norvenex.norvenexESS.data.entities.VehicleClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;
import com.norvenex.norvenexESS.data.entities.mapper.ReimbersementResponseJsonMapper;
import com.norvenex.norvenexESS.data.entities.mapper.VehicleReimJsonMapper;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.domain.executor.impl.ThreadExecutor;
import com.norvenex.norvenexESS.domain.interactors.Base64GenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.PdfGenerationInteractor;
import com.norvenex.norvenexESS.domain.interactors.ReimbursementUploadInteractor;
import com.norvenex.norvenexESS.domain.interactors.ResponseSubscriber;
import com.norvenex.norvenexESS.domain.interactors.VehicleReimInteractor;
import com.norvenex.norvenexESS.presentation.VehicleReimTabItem;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.VehicleReimbursementView;
import com.norvenex.norvenexESS.presentation.ui.fragments.BaseFragment;
import com.norvenex.norvenexESS.threading.MainThreadImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only this presenter changes claimRecords, and it pushes the list to the view after each change,
 * so the tab adapter always shows this list.
 */
public class VehicleReimbursementPresenter extends Presenter {

    /**
     * Request codes passed to the view and Navigator so the storage permission, gallery and camera
     * results can be told apart; they only need to differ from each other.
     */
    public static final int REQUEST_PERMISSION_CODE_STORAGE = 0x1000;
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 0x1001;
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x1002;


    /**
     * One progress dialog, built in initDialog and reused by showProgrss and hideProgrss.
     */
    private Dialog dialog;
    private final Context context;
    private VehicleReimbursementView view;
    /**
     * Server data for the screen: null until the first fetch succeeds, then replaced on every
     * reload; most claim actions read it.
     */
    private VehicleReimbursementEntity entity;
    private VehicleReimInteractor vehicleReimInteractor;
    private ReimbursementUploadInteractor reimUploadInteractor;
    /**
     * File path of the signed declaration set by DeclarationListener; on submit it is required
     * only when some tab has the driverDetails module type.
     */
    private String declarationPath;
    /**
     * Slot 0 holds the Base64 of the claims PDF and slot 1 that of the declaration PDF; both are
     * cleared at each submit so requestUpload can tell which conversions have finished.
     */
    private String[] base64StringArray = new String[2];
    /**
     * One entry per claim tab; list indexes match the view's tab positions, which tabClicked,
     * deleteClaim and populateMedAttachEntity depend on.
     */
    private List<VehicleReimTabItem> claimRecords = new ArrayList<>();
    /**
     * Buffer that getPathList clears and refills on each submit.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Uri of the file created in openCamera; saveCameraImage reads it after the camera returns,
     * and it stays null until the camera has been opened once.
     */
    private Uri attaqachmentUri;


    /**
     * The dialog is built before the fetch because getVehicleReimbursementData shows it at once.
     * Each interactor gets its own NetworkRepository with the mapper for its response type, and
     * both subscribers share the authHandler inherited from Presenter.
     */
    public VehicleReimbursementPresenter(VehicleReimbursementView view) {
        super(view);
        this.view = view;
        context = view.getViewContext();
        initDialog();
        vehicleReimInteractor = new VehicleReimInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new VehicleReimDataSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new VehicleReimJsonMapper()));
        reimUploadInteractor = new ReimbursementUploadInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new ReimbursementUploadSubscriber(authHandler), new NetworkRepository(view.getViewContext(), new ReimbersementResponseJsonMapper()));
        // Loading starts during construction, so the view must already be able to show progress
        // and take data.
        getVehicleReimbursementData();
    }

    private void getVehicleReimbursementData() {
        showProgrss();
        vehicleReimInteractor.getVehicleReimbursementData();
    }

    /**
     * A new tab is added only if every existing tab passes save-level validation, so one
     * unfinished tab blocks adding another.
     */
    public void addClaimClicked() {
        if (validateClaimDetails(false)) {
            view.resetDataChangedFlag();
            addDefaultTab();
        }
    }

    /**
     * Appends a fresh tab and selects it as the last position, e.g. index 2 once there are three
     * tabs; the declaration section then follows the new tab's module type.
     */
    private void addDefaultTab() {
        VehicleReimTabItem reimTabItem = VehicleReimTabItem.newInstance();
        claimRecords.add(reimTabItem);
        view.setTabsData(claimRecords);
        view.updateTabsCount(claimRecords.size());
        view.refreshTabs();
        view.selectTab(claimRecords.size() - 1, reimTabItem);
        updateDeclarationVisibility(reimTabItem);
    }

    /**
     * Used when loading finds no saved tabs: unlike addDefaultTab it neither selects nor refreshes
     * tabs, but it resets the attachment count to the new tab's list size.
     */
    private void addDefaultList() {
        VehicleReimTabItem tabItem = VehicleReimTabItem.newInstance();
        claimRecords.add(tabItem);
        view.setTabsData(claimRecords);
        view.updateAttachmentCount(tabItem.attachmentEntityList.size());
        view.updateTabsCount(claimRecords.size());
    }

    /**
     * Any exception from the checks is caught and its message is shown through the view, so
     * callers only see true or false.
     */
    private boolean validateClaimDetails(boolean isFromSubmit) {
        try {
            validateClaimsData(isFromSubmit);
            return true;
        } catch (Exception e) {
            view.showError(e.getMessage());
            return false;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: every tab's fields, attachments
     * (submit only), the total against the limit, the declaration (submit only), then duplicates
     * per module type.
     */
    private void validateClaimsData(boolean isFromSubmit) throws Exception {

        // Every tab item's fields are validated, since earlier tabs can still be edited.
        for (VehicleReimTabItem record : claimRecords) {
        // Each tab needs a module type before its header fields are checked.
        if (TextUtils.isEmpty(record.moduleType)) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_vehicle_reimb_error_select_module_type));
        }
        for (VehicleClaimHeaderEntity item : record.claimHeaderEntityList) {
            // Every header field must hold a value, whatever its id.
            if (item.value.isEmpty()) {
                /*throw the message if any of module data is empty*/
                throw new Exception(context.getString(R.string.vehicle_reimb_msg_all_fields_are_mandatory));
            }
            // The comparison is textual, so only the exact text "0" is refused; "00" passes this
            // check.
            if (item.id.equalsIgnoreCase("billNo")) {
                if (item.value.equalsIgnoreCase("0")) {
                    throw new Exception(context.getString(R.string.vehicle_reimb_msg_invalid_bill_number));
                }
            } else if (item.id.equalsIgnoreCase("amount")) {
                // Same textual rule for amount, which also refuses a lone ".".
                if (item.value.equalsIgnoreCase("0") || item.value.equalsIgnoreCase(".")) {
                    throw new Exception(context.getString(R.string.vehicle_reimb_msg_invalid_amount_entered));
                }
            }
        }
        }

        // This returns at once on save, so attachments are only required on submit.
        validateAttachments(isFromSubmit);

        // verify claimed amount is exceeding the available limit or not
        if (getTotalClaimedAmount() > Float.valueOf(entity.claimDetailsEntities.get(3).value)) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_claimed_amount_is_exceeding_available_limit));
        }

        // The declaration is needed once for the whole submission, as soon as any tab is a driver
        // claim.
        if (isFromSubmit && hasDriverDetails()) {
            // a declaration is required when driver details are claimed
            if (declarationPath == null || declarationPath.trim().isEmpty()) {
                throw new Exception(context.getString(R.string.vehicle_reimb_msg_declaration_not_found));
            }
        }

        // Duplicates are looked for within each module type only, so an identical bill under two
        // different module types is not caught here.
        if (hasDuplicateDataForVehRep()) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_vehicle_maintenance_can_not_contain_duplicate_data));
        }
        if (hasDuplicateDataTwoWhFuel()) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_two_wheeler_fuel_reimbursement_can_not_contain_duplicate_data));
        }
        if (hasDuplicateDataFourWhFuel()) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_four_wheeler_fuel_reimbursement_can_not_contain_duplicate_data));
        }
        if (hasDuplicateDataForDriver()){
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_driver_details_can_not_contain_duplicate_data));
        }
        }

    /**
     * Counts driverDetails tabs in n and adds one signature per such tab to the set; equal
     * signatures collapse, so e.g. three driver tabs with two identical give a set of 2 against n
     * = 3 and report a duplicate.
     */
    private boolean hasDuplicateDataForDriver() {
        boolean retVal = false;
        int n = 0;
        Set<String> set = new HashSet<String>();
        for (VehicleReimTabItem item : claimRecords) {
            if (item.moduleType.equalsIgnoreCase("driverDetails")) {
                n++;
                set = (addToSetDriverdata(set, item));
            }

        }
        if (set.size() != n) retVal = true;
        return retVal;
    }


    /**
     * Same count-versus-set test for fuelDetails tabs, using the vehicleNo, billNo and billDate
     * signature.
     */
    private boolean hasDuplicateDataFourWhFuel() {
        boolean retVal = false;
        int n = 0;
        Set<String> set = new HashSet<String>();
        for (VehicleReimTabItem item : claimRecords) {
            if (item.moduleType.equalsIgnoreCase("fuelDetails")) {
                n++;
                set = (addToSet(set, item));
            }
        }
        if (set.size() != n) retVal = true;
        return retVal;
    }

    /**
     * Same test for twoWheelerDetails tabs.
     */
    private boolean hasDuplicateDataTwoWhFuel() {
        boolean retVal = false;
        int n = 0;
        Set<String> set = new HashSet<String>();
        for (VehicleReimTabItem item : claimRecords) {
            if (item.moduleType.equalsIgnoreCase("twoWheelerDetails")) {
                n++;
                set = (addToSet(set, item));
            }
        }
        if (set.size() != n) retVal = true;
        return retVal;
    }

    /**
     * Same test for repairMaintDetails tabs.
     */
    private boolean hasDuplicateDataForVehRep() {
        boolean retVal = false;
        int n = 0;
        Set<String> set = new HashSet<String>();
        for (VehicleReimTabItem item : claimRecords) {
            if (item.moduleType.equalsIgnoreCase("repairMaintDetails")) {
                n++;
                set = (addToSet(set, item));
            }
        }
        if (set.size() != n) retVal = true;
        return retVal;
    }

    /**
     * Builds the signature from vehicleNo, billNo and billDate in header order, each followed by
     * ":", e.g. "V1", "42" and "D" give "V1:42:D:". Other fields are ignored, so two tabs that
     * differ only in amount still collide. Returns the same set it was given.
     */
    private Set<String> addToSet(Set<String> set, VehicleReimTabItem item) {
        String billSignature = "";
        for (VehicleClaimHeaderEntity entity : item.claimHeaderEntityList) {
            if (entity.id.equalsIgnoreCase("vehicleNo")) {
                billSignature += entity.value + ":";
            } else if (entity.id.equalsIgnoreCase("billNo")) {
                billSignature += entity.value + ":";
            } else if (entity.id.equalsIgnoreCase("billDate")) {
                billSignature += entity.value + ":";
            }
        }
        set.add(billSignature);
        return set;
    }
    /**
     * Same as addToSet but keyed on vehicleNo, driverLicenceNo and salary.
     */
    private Set<String> addToSetDriverdata(Set<String> set, VehicleReimTabItem item) {
        String billSignature = "";
        for (VehicleClaimHeaderEntity entity : item.claimHeaderEntityList) {
            if (entity.id.equalsIgnoreCase("vehicleNo")) {
                billSignature += entity.value + ":";
            }
            else if (entity.id.equalsIgnoreCase("driverLicenceNo")) {
                billSignature += entity.value + ":";
            }
            else if (entity.id.equalsIgnoreCase("salary")) {
                billSignature += entity.value + ":";
            }
        }
        set.add(billSignature);
        return set;
    }

    private void validateAttachments(boolean isFromSubmit) throws Exception {
        // Attachments are only validated on submit, not on save.
        if (!isFromSubmit) {

            return;
        }

        /*check for each item in tab*/
        for (VehicleReimTabItem item : claimRecords) {
            // The tab number in the message is 1-based: a first tab without attachments reports
            // "1".
            if (item.attachmentEntityList.size() == 0) {
                throw new Exception(String.format(context.getString(R.string.vehicle_reimb_msg_no_attachment_found_for_claim), String.valueOf(claimRecords.indexOf(item) + 1)));
            }
        }
    }

    /**
     * Returns true when leaving would lose something, so the caller can ask for confirmation.
     * Attachments count even after a save, because getJsonForSaveData does not store them.
     */
    public boolean onBackPressed() {
        // If data of tabs or attachments are changed then show the dialog box for confirmation of discarding changes.
        return view.hasAdapterDataChanged() || hasAttachments();
    }

    /**
     * True as soon as any tab has at least one attachment.
     */
    private boolean hasAttachments() {
        for (VehicleReimTabItem item : claimRecords) {
            if (item.attachmentEntityList.size() > 0)
                return true;
        }
        return false;
    }

    /**
     * Puts driverLicenceNo values of driver tabs and the first billNo of every other tab into one
     * set, and reports a duplicate when the set has fewer entries than there are tabs.
     */
    private boolean hasDuplicateBillNo() {
        Set<String> set = new HashSet<>();
        for (VehicleReimTabItem item : claimRecords) {
            for (VehicleClaimHeaderEntity entity : item.claimHeaderEntityList) {
                if (item.moduleType.equalsIgnoreCase("driverDetails")) {
                    if (entity.id.equalsIgnoreCase("driverLicenceNo")) {
                        set.add(entity.value);
                    }
                } else {
                    if (entity.id.equalsIgnoreCase("billNo")) {
                        set.add(entity.value);
                        break;
                    }
                }
            }
        }
        return set.size() < claimRecords.size();
    }

    /**
     * Adds the first amount field of each tab; a tab without one adds nothing. Float.valueOf
     * throws NumberFormatException on text it cannot parse, which validateClaimDetails turns into
     * a shown error.
     */
    private float getTotalClaimedAmount() {
        float amount = 0;
        for (VehicleReimTabItem item : claimRecords) {
            for (VehicleClaimHeaderEntity entity : item.claimHeaderEntityList) {
                if (entity.id.equalsIgnoreCase("amount")) {
                    amount += Float.valueOf(entity.value);
                    break;
                }
            }
        }
        return amount;
    }

    /**
     * position must be a valid index into claimRecords.
     */
    public void tabClicked(int position) {
        VehicleReimTabItem tabItem = claimRecords.get(position);
        view.selectTab(position, tabItem);
        updateDeclarationVisibility(tabItem);
    }

    /**
     * The declaration section is shown only for driverDetails tabs; a null module type hides it.
     */
    private void updateDeclarationVisibility(VehicleReimTabItem tabItem) {
        if (tabItem.moduleType != null && tabItem.moduleType.equalsIgnoreCase("driverDetails")) {
            view.showDeclaration(true);
        } else {
            view.showDeclaration(false);
        }
    }


    /**
     * Saved tabs are restored even when the no-data dialog is shown.
     */
    private void handleSuccess() {
        if (entity.claimDetailsEntities == null) {
            view.showNoDataDialog();
        } else {
            view.showClaimDetails(entity);
        }
        mapSavedDataIfAvailable();
    }

    /**
     * Drafts are stored per payEleCode as a JSON array string. An empty array adds one blank tab,
     * and a non-empty one is rebuilt into tabs; text that does not parse as an array is printed
     * and no tab is added.
     */
    private void mapSavedDataIfAvailable() {
        String preferenceData = Preferences.getInstance(view.getViewContext()).getClaim(entity.payEleCode);
        try {
            JSONArray jsonArray = new JSONArray(preferenceData);
            if (jsonArray.length() == 0) {
                addDefaultList();
            } else {
                mapSavedData(preferenceData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of saved tabs for the current payEleCode, or 0 when the stored text does not parse.
     */
    private int savedDataSize() {
        String preferenceData = Preferences.getInstance(view.getViewContext()).getClaim(entity.payEleCode);
        int jsonLength = 0;
        try {
            JSONArray jsonArray = new JSONArray(preferenceData);
            jsonLength = jsonArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonLength;
    }

    /**
     * Each saved object becomes a tab whose header fields come from the moduleTypeMap template for
     * its module type and are filled by field id. valueId is read back using the field's value as
     * key, matching how getJsonForSaveData writes it; missing keys give "" through optString.
     */
    private void mapSavedData(String preferenceData) throws JSONException {
        JSONArray jsonArray = new JSONArray(preferenceData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            VehicleReimTabItem tabItem = VehicleReimTabItem.newInstance();
            tabItem.moduleType = jsonObject.optString("moduleType");
            tabItem.moduleTypeValue = jsonObject.optString("moduleTypeValue");
            tabItem.claimHeaderEntityList.addAll(Utils.copyList(entity.vehicleHeaderEntity.moduleTypeMap.get(tabItem.moduleType)));
            for (VehicleClaimHeaderEntity headerEntity : tabItem.claimHeaderEntityList) {
                headerEntity.value = jsonObject.optString(headerEntity.id);
                headerEntity.valueId = jsonObject.optString(headerEntity.value);
            }
            claimRecords.add(tabItem);

        }
        view.setTabsData(claimRecords);
        // The array is non-empty here, since mapSavedDataIfAvailable calls this only when its
        // length is above 0.
        updateDeclarationVisibility(claimRecords.get(0));
    }

    /**
     * A single tab without a module type is left alone, as deleting it would only bring back a
     * blank tab. Otherwise the tab is removed after confirmation, and the draft is rewritten from
     * the tabs that remain.
     */
    public void deleteClaimClicked(final int position) {

        if (claimRecords.size() == 1 && TextUtils.isEmpty(claimRecords.get(0).moduleType)) return;

        Utils.showConfirmationDialog(view.getViewContext(), context.getString(R.string.vehicle_reimb_msg_are_you_sure_to_delete_claim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteClaim(position);
                updatePreference();
                view.resetDataChangedFlag();
            }
        });
    }

    /**
     * After removal the first tab is selected; if none remain a blank tab is added, so
     * claimRecords still holds a first tab when the declaration is updated.
     */
    private void deleteClaim(int position) {

        claimRecords.remove(position);
        if (claimRecords.size() > 0) {
            view.selectTab(0, claimRecords.get(0));
            view.updateTabsCount(claimRecords.size());
            view.refreshTabs();
        } else {
            addDefaultTab();
        }

        updateDeclarationVisibility(claimRecords.get(0));
    }

    private void updatePreference() {
        saveDataToPreference();
    }


    public void viewClaimDetailsClicked() {
        new Navigator(view.getViewContext()).showClaimDetails(entity.payEleCode);
    }

    /**
     * From Android 6.0 (API 23) on, write storage, read storage and camera must all be granted; if
     * any is missing, the view requests them with REQUEST_PERMISSION_CODE_STORAGE instead of
     * opening the picker. Older versions grant them at install.
     */
    public void getImagePicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(view.getViewContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(view.getViewContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(view.getViewContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                view.requestStoragePermission(REQUEST_PERMISSION_CODE_STORAGE);
            } else
                openImagePicker();
        } else {
            openImagePicker();
        }
    }

    /**
     * Toggles the picker, so a second tap closes it.
     */
    private void openImagePicker() {
        view.showImagePicker(!view.isImagePickerShow());
    }

    public void cancelImagePickerClicked() {
        view.showImagePicker(false);
    }

    /**
     * The picker is hidden before the camera opens.
     */
    public void takePhotoClicked(BaseFragment baseFragment) {
        view.showImagePicker(false);
        openCamera(baseFragment);
    }

    /**
     * The picker is hidden before the gallery opens.
     */
    public void choosePhotoClicked(BaseFragment baseFragment) {
        view.showImagePicker(false);
        openGallery(baseFragment);
    }


    public void openGallery(BaseFragment baseFragment) {
        new Navigator(view.getViewContext()).navigateToGallery(baseFragment, REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * Clears all tabs and leaves the screen without touching preferences, so the last saved draft
     * comes back the next time the screen loads.
     */
    public void discardDataClicked() {
        claimRecords.clear();
        addDefaultTab();
        backClicked();
    }

    public void backClicked() {
        new Navigator(view.getViewContext()).goBack();
    }

    /**
     * Creates the output file and keeps its Uri so saveCameraImage can find the photo; if file
     * creation throws IOException, the camera is not launched and the Uri keeps its earlier value.
     */
    public void openCamera(BaseFragment baseFragment) {
        // Open default camera
        try {
            attaqachmentUri = Uri.fromFile(FileUtils.crateFileForAttachImage(view.getViewContext()));
            new Navigator(view.getViewContext()).navigateToCamera(baseFragment, REQUEST_CODE_TAKE_PHOTO, attaqachmentUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void viewAttachmentsClicked() {
        view.showAttachmentsPopup(!view.isShowingAttachmentsPopupWindow());
    }

    /**
     * Toggles the attachments popup, like viewAttachmentsClicked.
     */
    public void captureBillImage() {
        view.showAttachmentsPopup(!view.isShowingAttachmentsPopupWindow());

    }

    /**
     * Uses save-level validation, so attachments and the declaration are not needed to save a
     * draft.
     */
    public void saveClicked() {
        if (validateClaimDetails(false)) {
            saveDataToPreference();
            Utils.showToast(view.getViewContext(), context.getString(R.string.vehicle_reimb_msg_saved_successfully_click_submit_to_process_your_claim));
            view.resetDataChangedFlag();
        }
    }

    private void saveDataToPreference() {
        Preferences.getInstance(view.getViewContext()).saveClaim(entity.payEleCode, getJsonForSaveData().toString());
    }

    /**
     * Each tab becomes an object with moduleType, moduleTypeValue and every non-empty field keyed
     * by its id; a non-empty valueId is stored under the field's value as key. E.g. vehicleNo "V1"
     * with valueId "7" gives {"vehicleNo":"V1","V1":"7"}.
     */
    private JSONArray getJsonForSaveData() {
        JSONArray claimDataArray = new JSONArray();
        for (VehicleReimTabItem item : claimRecords) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("moduleType", item.moduleType);
                jsonObject.put("moduleTypeValue", item.moduleTypeValue);
                for (VehicleClaimHeaderEntity headerEntity : item.claimHeaderEntityList) {
                    if (headerEntity.value.isEmpty()) continue;
                    jsonObject.put(headerEntity.id, headerEntity.value);
                    if (!TextUtils.isEmpty(headerEntity.valueId)) {
                        jsonObject.put(headerEntity.value, headerEntity.valueId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An object with only the two module keys has no filled field, so that tab is left out
            // of the draft.
            if (jsonObject.length() > 2) {
                claimDataArray.put(jsonObject);
            }
        }
        return claimDataArray;
    }

    private void setMedicalReimbursementEntity(VehicleReimbursementEntity entity) {
        this.entity = entity;
    }

    /**
     * Paths that cannot be resolved from the Uri are ignored.
     */
    public void saveImagePath(Uri uri) {
        String path = FileUtils.getPathFromUri(uri, view.getViewContext());
        if (path != null) {
            populateMedAttachEntity(path);
        }
    }

    /**
     * The name is the text after the last "/", e.g. "/sdcard/a/b.jpg" gives "b.jpg", while a path
     * without "/" is used whole. The attachment goes to the tab the view reports as selected.
     */
    private void populateMedAttachEntity(String path) {
        String image[] = path.split("/");
        MedAttachmentEntity attachment = new MedAttachmentEntity();
        attachment.imagePath = path;
        if (image.length != 1)
            attachment.imageName = image[image.length - 1];
        else attachment.imageName = path;
        claimRecords.get(view.getSeletedTab()).attachmentEntityList.add(attachment);
        view.updateAttachmentCount(claimRecords.get(view.getSeletedTab()).attachmentEntityList.size());
    }

    /**
     * Returns the selected tab's own list, not a copy, so changes by the caller change the tab.
     */
    public List<MedAttachmentEntity> getImageAttachmentData() {
        return claimRecords.get(view.getSeletedTab()).attachmentEntityList;

    }

    /**
     * True if any tab's module type is driverDetails; every tab's moduleType must be non-null
     * here.
     */
    private boolean hasDriverDetails() {
        boolean hasDeclaration = false;
        for (VehicleReimTabItem item : claimRecords) {
            if (item.moduleType.equalsIgnoreCase("driverDetails")) {
                hasDeclaration = true;
                break;
            }
        }
        return hasDeclaration;
    }

    /**
     * After full validation the slots are cleared, the attachment PDF goes to slot 0 and, for
     * driver claims, the declaration PDF goes to slot 1. Both run asynchronously, and whichever
     * finishes last triggers the upload; the progress dialog stays up until requestUpload or an
     * error hides it.
     */
    public void submitClicked() {
        if (validateClaimDetails(true)) {
            view.resetDataChangedFlag();
            showProgrss();
            Arrays.fill(base64StringArray, null);
            generatePdf(0, FileUtils.getLTAClaimsPdfPath(view.getViewContext()), getPathList());
            if (hasDriverDetails()) {
                generatePdf(1, FileUtils.getDeclarationPdfPath(view.getViewContext()), Arrays.asList(declarationPath));
            }
        }
    }

    /**
     * Builds a PDF at savePath from the given image paths and passes the result path, with the
     * same slot index, to generateBase64String.
     */
    private void generatePdf(final int index, String savePath, List<String> pathList) {
        new PdfGenerationInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new PdfGenerationInteractor.PdfGenerationSubscriber() {
            @Override
            public void onComplete(String pdfPath) {
                generateBase64String(index, pdfPath);
            }
        }).generatePdf(savePath, pathList);
    }

    /**
     * A null path or a file over 1.5 × 1024 × 1024 = 1,572,864 bytes ends this submission with an
     * error. The other slot may still finish, but requestUpload sends nothing while this slot is
     * empty.
     */
    private void generateBase64String(final int index, String pdfPath) {
        try {
            validatePdfSize(pdfPath);
        } catch (Exception e) {
            hideProgrss();
            view.showError(e.getMessage());
            return;
        }
        new Base64GenerationInteractor(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), new Base64GenerationInteractor.Base64GenerationSubscriber() {
            @Override
            public void onComplete(String base64String) {
                // The slot is filled before requestUpload runs so it can see which conversions are
                // done.
                base64StringArray[index] = base64String;
                requestUpload();
            }
        }).generateBase64StringPdf(pdfPath);
    }

    /**
     * Collects the attachment paths of all tabs, in tab order, into the shared pathList.
     */
    private List<String> getPathList() {
        pathList.clear();
        for (VehicleReimTabItem item : claimRecords) {
            for (MedAttachmentEntity entity : item.attachmentEntityList) {
                pathList.add(entity.imagePath);
            }
        }
        return pathList;
    }

    private void validatePdfSize(String pdfPath) throws Exception {
        if (pdfPath == null) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_pdf_generation_failed));
        }
        File file = new File(pdfPath);
        if (file.length() > 1.5 * 1024 * 1024) {
            throw new Exception(context.getString(R.string.vehicle_reimb_msg_attachments_are_exceeding_maximum_size));
        }
    }

    /**
     * Called once per finished conversion but uploads only after the last: with a driver tab, the
     * first callback returns early here and the second one sends.
     */
    private void requestUpload() {
        if (TextUtils.isEmpty(base64StringArray[0]))
            return;
        if (hasDriverDetails() && TextUtils.isEmpty(base64StringArray[1]))
            return;
        hideProgrss();
        showProgrss();
        reimUploadInteractor.upload(getUploadBody());
    }

    /**
     * The body has one array per module type holding the claim fields, plus "employee" holding the
     * single attachment object; a JSONException is printed and the partly built body is still
     * returned.
     */
    private String getUploadBody() {
        JSONObject body = new JSONObject();
        try {
            addClaimsData(body);
            body.put("employee", getAttachmentData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * Tabs with the same module type share one array under that key, e.g. two fuelDetails tabs
     * give "fuelDetails": [{...}, {...}]. Each field sends its valueId when present, otherwise its
     * displayed value.
     */
    private void addClaimsData(JSONObject body) throws JSONException {
        for (VehicleReimTabItem item : claimRecords) {
            JSONObject claimObject = new JSONObject();
            for (VehicleClaimHeaderEntity entity : item.claimHeaderEntityList) {
                String value = TextUtils.isEmpty(entity.valueId) ? entity.value : entity.valueId;
                claimObject.put(entity.id, value);
            }
            JSONArray jsonArray = body.optJSONArray(item.moduleType);
            if (jsonArray != null) {
                jsonArray.put(claimObject);
            } else {
                jsonArray = new JSONArray();
                jsonArray.put(claimObject);
                body.put(item.moduleType, jsonArray);
            }
        }
    }

    /**
     * Credentials come from Preferences and request data from the fetched entity. documentNum
     * counts attachments across all tabs, and currentClaims is the float total as text, e.g. 1200
     * + 800 gives "2000.0".
     */
    private JSONArray getAttachmentData() {
        Preferences preference = Preferences.getInstance(view.getViewContext());
        JSONArray attachmentDataArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("pin", preference.getPin());
            dataObject.put("empId", preference.getEmployeeId());
            dataObject.put("token", preference.getToken());
            dataObject.put("reqToken", entity.reqToken);
            dataObject.put("payEleCode", entity.payEleCode);
            dataObject.put("reportType", "VEH");
            dataObject.put("fileName", "UploadClaim_json.pdf");
            dataObject.put("fileString", base64StringArray[0]);
            if (hasDriverDetails()) {
                dataObject.put("declarationString", base64StringArray[1]);
            }
            dataObject.put("documentNum", String.valueOf(getAttachmentCount()));
            dataObject.put("currentClaims", String.valueOf(getTotalClaimedAmount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        attachmentDataArray.put(dataObject);
        return attachmentDataArray;
    }

    /**
     * Total number of attachments over all tabs.
     */
    private int getAttachmentCount() {
        int n = 0;
        for (VehicleReimTabItem item : claimRecords) {
            n += item.attachmentEntityList.size();
        }
        return n;
    }


    /**
     * Removes by position from the selected tab's list; pos must be a valid index in that list.
     */
    public void deleteAttachmentClicked(int pos) {
        claimRecords.get(view.getSelectedTab()).attachmentEntityList.remove((pos));
        view.refreshattachmentList();
    }

    /**
     * Reads back the file the camera wrote to; a path that cannot be resolved is ignored.
     */
    public void saveCameraImage() {
        String path = FileUtils.getPathFromUri(attaqachmentUri, view.getViewContext());
        if (path != null) {
            populateMedAttachEntity(path);
        }
    }

    /**
     * The choices come from the fetched entity's modulesList.
     */
    public void moduleTypeClicked() {
        view.showTypePicker(entity.modulesList);
    }

    /**
     * With no tabs, a new one is created first. Choosing a type removes the selected tab's
     * previous fields and loads the template list for that type from moduleTypeMap, then updates
     * the declaration section for the new type.
     */
    public void onModuleTypeSelected(ModuleEntity moduleEntity) {
        view.hideTypePicker();
        view.setModuleType(moduleEntity.name);
        VehicleReimTabItem tabItem;
        if (claimRecords.size() == 0) {
            tabItem = VehicleReimTabItem.newInstance();
            claimRecords.add(tabItem);
        } else {
            tabItem = claimRecords.get(view.getSeletedTab());
        }
        tabItem.moduleType = moduleEntity.id;
        tabItem.moduleTypeValue = moduleEntity.name;
        tabItem.claimHeaderEntityList.clear();
        tabItem.claimHeaderEntityList.addAll(Utils.copyList(entity.vehicleHeaderEntity.moduleTypeMap.get(moduleEntity.id)));
        view.refreshTabs();
        updateDeclarationVisibility(tabItem);
    }


    /**
     * The declaration page gets its text from declarationEntity and returns a file path through
     * DeclarationListener.
     */
    public void declarationClicked() {
        new Navigator(view.getViewContext()).navigateToDeclarationPage(entity.declarationEntity.value, new DeclarationListener());
    }

    public void generalClick() { // hides the open pickers
        view.hideTypePicker();
        view.showImagePicker(false);
    }

    /**
     * After a successful upload, the draft for this payEleCode and all tabs are removed and the
     * data is fetched again, so the screen restarts from fresh server data.
     */
    private void handleUploadSuccess() {
        Preferences.getInstance(view.getViewContext()).clearClaim(entity.payEleCode);
        claimRecords.clear();
        view.showDeclaration(false);
        refreshData();
    }

    private void refreshData() {
        getVehicleReimbursementData();
    }

    class VehicleReimDataSubscriber extends ResponseSubscriber<VehicleReimbursementEntity> {

        VehicleReimDataSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(VehicleReimbursementEntity responseEntity) {
            // The entity is stored before handleSuccess, because handleSuccess and everything it
            // calls read it.
            setMedicalReimbursementEntity(responseEntity);
            hideProgrss();
            handleSuccess();
        }

        @Override
        public void onError(String errMsg) {
            // On failure the entity keeps its previous value and the no-data dialog is shown.
            hideProgrss();
            Utils.showToast(view.getViewContext(), errMsg);
            view.showNoDataDialog();
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    class ReimbursementUploadSubscriber extends ResponseSubscriber<ReimbursementUploadResponseEntity> {

        ReimbursementUploadSubscriber(AuthenticationHandler authHandler) {
            super(authHandler);
        }

        @Override
        protected void onSuccess(ReimbursementUploadResponseEntity responseEntity) {
            hideProgrss();
            // The voucher number from the response is shown before the tabs and draft are cleared.
            Utils.showToast(view.getViewContext(), String.format(context.getString(R.string.vehicle_reimb_msg_details_inserted_successfully_voucher_no), responseEntity.VoucherNo));
            handleUploadSuccess();
        }

        @Override
        public void onError(String errMsg) {
            // On error the tabs and the draft stay as they are, so the user can submit again.
            hideProgrss();
            Utils.showToast(view.getViewContext(), errMsg);
        }

        @Override
        public void onUnauthenticated() {
            hideProgrss();
        }
    }

    /**
     * Receives the declaration path; a null or empty path marks the declaration as not found.
     */
    class DeclarationListener implements LTASignaturePresenter.DeclarationListner {

        private DeclarationListener() {
        }

        @Override
        public void onDeclarationFinished(String path) {
            declarationPath = path;
            view.setDeclarationFound(!TextUtils.isEmpty(declarationPath));
        }
    }

    /**
     * Builds the progress dialog from progress_dialog with no title and a transparent window
     * background.
     */
    public void initDialog() {
        dialog = new Dialog(view.getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * Back presses and touches outside do not close the dialog while a request runs.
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
     * The lifecycle callbacks from Presenter do nothing here, because no work is paused or
     * released.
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
     * Left empty; request errors are handled by the two subscribers instead.
     */
    @Override
    public void onError(String errorMsg) {

    }
}
