/*
 * Shows an employee's personal, other and bank details as a row of tab tiles above one
 * RecyclerView, lets the user edit one tab at a time, and posts the edited values as JSON.
 * loadPersonalInfoDetails builds a tile per object, tags it with the object's id and clicks the
 * first one. A tile click swaps the list between PersonalInfoAdapter and BankInfoListAdapter and
 * re-arms the edit icon, which toggles editableMode and on save validates rows and calls
 * presenter.saveClicked. mSelectedNameTab, editableMode and bankNameIfscInfoList are shared by the
 * handlers, and the success and discard paths reset them before the presenter reloads or resets.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.BankNameIFSCEntity;
import com.norvenex.norvenexESS.data.entities.BankRecordsHeaderEntity;
import com.norvenex.norvenexESS.data.entities.BankRecordsItemEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoObjectsEntity;
import com.norvenex.norvenexESS.data.entities.PersonalInfoRecordsEntity;
import com.norvenex.norvenexESS.data.entities.UpdateInfoEntity;
import com.norvenex.norvenexESS.presentation.presenters.PersonalInfoPresenter;
import com.norvenex.norvenexESS.presentation.ui.PersonalInfoView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.adapters.BankInfoListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.PersonalInfoAdapter;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's PersonalInfoView, so the presenter drives it through
 * loadPersonalInfoDetails, updateInfoDetailsSuccess, requestStoragePermission, showProfileImage,
 * setName and setCompanyName.
 */
public class PersonalInfoFragment extends BaseFragment implements PersonalInfoView {

    /**
     * Title given at construction. It is null when the framework re-creates the fragment through
     * the no-argument constructor; the arguments bundle still holds the title then.
     */
    private final String title;
    private PersonalInfoPresenter presenter;
    private LinearLayout tabLayout, linearLayoutHeader;
    private RecyclerView personalInfoRecyclerView;
    /**
     * Tile of the tab now shown. Its tag is the tab object's id, which the edit and save handlers
     * read to pick a branch. It is null after a successful save or a discard, and the edit icon
     * does nothing while it is null.
     */
    private View mSelectedNameTab;
    private PersonalInfoAdapter personalInfoAdapter;
    private BankInfoListAdapter bankInfoListAdapter;
    private Preferences mPreference;
    private View underLineView, mView;
    private TextView emptyView;
    /**
     * True from the edit tap that enabled editing until the next save, discard or success reset.
     * While it is true, Back and a tap on another tile ask before anything is thrown away.
     */
    private boolean editableMode;
    private TextView personalInfoTitle, empName, orgName;
    private ImageView personalInfoEditIcon, listTitleIcon;
    private CharSequence[] genderItems;
    private CircularImageView profilepicIv;
    /**
     * Bank names with IFSC data, taken from the bank tab's object when that tab opens. The bank
     * dialogs, getIfscEntity and getBankCode all read it, so it stays null until the bank tab has
     * been shown.
     */
    private ArrayList<BankNameIFSCEntity> bankNameIfscInfoList;
    /**
     * Endpoint chosen by the save branch for the current tab and passed to presenter.saveClicked
     * together with the request body.
     */
    private String updateInfoUrl;
    private BankNameIFSCEntity bankNameIfscInfo;
    private LayoutInflater inflater;

    public PersonalInfoFragment() {
        this.title = null;
    }

    /**
     * Stores the title in the arguments bundle as well as the field, so a fragment the framework
     * re-creates from its arguments still has the title even though this constructor does not run
     * again.
     */
    public PersonalInfoFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    /**
     * Factory used by callers that want a titled instance; it returns the BaseFragment type.
     */
    public static BaseFragment getInstance(String title) {
        return new PersonalInfoFragment(title);
    }

    @Override
    public String onSetTitle() {
        // Gives argument() both the field and the bundle key, so it can fall back on the bundle
        // when the field is null.
        return argument(title, "title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.fragment_personal_info, null);
        initViews(mView);
        // Created after initViews so the widgets and adapters exist before the presenter can call
        // back into this view; onResume relies on this field already being set.
        presenter = new PersonalInfoPresenter(this);
        return mView;
    }

    private void initViews(View view) {
        tabLayout = (LinearLayout) view.findViewById(R.id.personal_info_scroll_layout);
        personalInfoRecyclerView = (RecyclerView) view.findViewById(R.id.personalInfoList);
        // Both adapters are built once here and later swapped on this single RecyclerView by the
        // tile click handler, so their records live across tab switches.
        personalInfoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        linearLayoutHeader = (LinearLayout) view.findViewById(R.id.linearLayoutHeader);
        mPreference = Preferences.getInstance(getActivity());
        underLineView = view.findViewById(R.id.headerUnderLine);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        personalInfoTitle = (TextView) view.findViewById(R.id.personalInfoTitle);
        listTitleIcon = (ImageView) view.findViewById(R.id.listTitleIcon);
        personalInfoEditIcon = (ImageView) view.findViewById(R.id.personalInfoEditIcon);
        empName = (TextView) view.findViewById(R.id.empName);
        orgName = (TextView) view.findViewById(R.id.orgName);
        personalInfoAdapter = new PersonalInfoAdapter(getActivity());
        // Row taps in the personal adapter go to personalInfoListListener, which opens the date
        // and gender pickers.
        personalInfoAdapter.setPersonalInfoListListener(personalInfoListListener);
        bankInfoListAdapter = new BankInfoListAdapter(getActivity());
        // Row taps in the bank adapter go to bankInfoListListener, which opens the bank-name
        // pickers.
        bankInfoListAdapter.setBankInfoListListener(bankInfoListListener);
        personalInfoRecyclerView.setAdapter(personalInfoAdapter);
        profilepicIv = (CircularImageView) view.findViewById(R.id.profile_image_view);
        profilepicIv.setOnClickListener(clickListener);
        view.findViewById(R.id.changePassword).setOnClickListener(clickListener);
        // Editing starts off; only the edit icon handler turns it on.
        editableMode = false;
        // Used both as the gender dialog items and as the text written into the sex row, which the
        // save path compares against the male and female strings.
        genderItems = getResources().getStringArray(R.array.genders_array);
    }

    public BankInfoListAdapter.BankInfoListListener bankInfoListListener = new BankInfoListAdapter.BankInfoListListener() {

        @Override
        public void onItemClickListener(int position) {
            ArrayList<BankRecordsHeaderEntity> bankItemRecords = bankInfoListAdapter.getRecords();
            // Rows are cast to BankRecordsItemEntity, so every bank row must be that subtype. Only
            // the salary and remittance bank-name rows open a picker; taps on other rows do
            // nothing here.
            if (((BankRecordsItemEntity) bankItemRecords.get(position)).updateId.equalsIgnoreCase("salBankCode")) {
                setSalBankNameDialog();
            } else if (((BankRecordsItemEntity) bankItemRecords.get(position)).updateId.equalsIgnoreCase("remBankCode")) {
                setRemBankNameDialog();
            }
        }
    };
    PersonalInfoAdapter.PersonalInfoListListener personalInfoListListener = new PersonalInfoAdapter.PersonalInfoListListener() {

        @Override
        public void onItemClickListener(int position) {
            ArrayList<PersonalInfoRecordsEntity> empItemRecords = personalInfoAdapter.getRecords();
            // Matching is case-insensitive. Only the doj, dob and sex rows open a picker; other
            // rows are edited inside the adapter or not at all.
            if (empItemRecords.get(position).updateId.equalsIgnoreCase("doj")) {
                setDateOfJoin();
            } else if (empItemRecords.get(position).updateId.equalsIgnoreCase("dob")) {
                setDateOfBirth();
            } else if (empItemRecords.get(position).updateId.equalsIgnoreCase("sex")) {
                showGenderDialog();
            }
        }
    };

    BankNamesFragment.BankNamesDialogListener salBankNameListener = new BankNamesFragment.BankNamesDialogListener() {

        @Override
        public void onListItemClick(int position) {
            // position indexes bankNameIfscInfoList, the same list setSalBankNameDialog built the
            // dialog from, so the tapped entry is the one picked.
            BankNameIFSCEntity bankNameIfscInfo = bankNameIfscInfoList.get(position);
            updateSalIfscEntity(bankNameIfscInfo);
            // Refreshes the list so the new bank name and IFSC prefix show at once.
            bankInfoListAdapter.notifyDataSetChanged();
        }
    };

    BankNamesFragment.BankNamesDialogListener remBankNameListener = new BankNamesFragment.BankNamesDialogListener() {

        @Override
        public void onListItemClick(int position) {
            // Same index mapping as the salary listener, but the result goes into the remittance
            // rows.
            BankNameIFSCEntity bankNameIfscInfo = bankNameIfscInfoList.get(position);
            updateRemIfscEntity(bankNameIfscInfo);
            bankInfoListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Writes the chosen bank's name into the salBankCode row and its ifscInitialCode into the
     * salIFSCCode row, then stores the entity on the adapter. Save-time validation of the salary
     * rows reads that entity back through getIfscEntity.
     */
    private void updateSalIfscEntity(BankNameIFSCEntity bankNameIfscInfo) {
        for (BankRecordsHeaderEntity record : bankInfoListAdapter.getRecords()) {
            if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("salBankCode")) {
                ((BankRecordsItemEntity) record).value = bankNameIfscInfo.bankName;
            }
            if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("salIFSCCode")) {
                ((BankRecordsItemEntity) record).value = bankNameIfscInfo.ifscInitialCode;
            }
        }
        bankInfoListAdapter.setSalIfscEntity(bankNameIfscInfo);
    }

    /**
     * Remittance counterpart: fills the remBankCode and remIFSCCode rows and stores the entity,
     * which validation and the remBankCode value read through getRemIfscEntity.
     */
    private void updateRemIfscEntity(BankNameIFSCEntity bankNameIfscInfo) {
        for (BankRecordsHeaderEntity record : bankInfoListAdapter.getRecords()) {
            if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("remBankCode")) {
                ((BankRecordsItemEntity) record).value = bankNameIfscInfo.bankName;
            }
            if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("remIFSCCode")) {
                ((BankRecordsItemEntity) record).value = bankNameIfscInfo.ifscInitialCode;
            }
        }
        bankInfoListAdapter.setRemIfscEntity(bankNameIfscInfo);
    }

    /**
     * Builds a new BankNamesFragment over bankNameIfscInfoList on each tap and shows it on the
     * activity's fragment manager; picks are routed to salBankNameListener.
     */
    private void setSalBankNameDialog() {
        BankNamesFragment bankNamesFrag = new BankNamesFragment(bankNameIfscInfoList);
        bankNamesFrag.setOnItemClickListener(salBankNameListener);
        bankNamesFrag.show(getActivity().getFragmentManager(), BankNamesFragment.TAG);
    }

    /**
     * Same dialog, but picks are routed to remBankNameListener so they update the remittance rows.
     */
    private void setRemBankNameDialog() {
        BankNamesFragment bankNamesFrag = new BankNamesFragment(bankNameIfscInfoList);
        bankNamesFrag.setOnItemClickListener(remBankNameListener);
        bankNamesFrag.show(getActivity().getFragmentManager(), BankNamesFragment.TAG);
    }

    /**
     * Picking an item writes its text into the sex row, and the save path later maps the male and
     * female strings to M and F. The negative button only closes the dialog and leaves the row
     * unchanged.
     */
    private void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.personal_info_select_gender_title));
        builder.setItems(genderItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ArrayList<PersonalInfoRecordsEntity> empItemRecords = personalInfoAdapter.getRecords();
                for (PersonalInfoRecordsEntity record : empItemRecords) {
                    if (record.updateId.equalsIgnoreCase("sex")) {
                        record.value = genderItems[item].toString();
                    }
                }
                personalInfoAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(getString(R.string.negative_button_name), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen lets the presenter resume, which is where data loading can
        // start again.
        presenter.resume();
    }

    @Override
    public void loadPersonalInfoDetails(PersonalInfoEntity personalInfoEntity) {
        // A null entity or an empty object list returns before the status check, so a failure
        // response that carries no objects shows no toast.
        if (personalInfoEntity == null) {
            return;
        }
        if ((personalInfoEntity.personalInfoObjectsEntity == null) || (personalInfoEntity.personalInfoObjectsEntity.size() == 0)) {
            return;
        }
        // Status is compared case-insensitively with both failure strings; either one shows the
        // server's display message and builds no tiles.
        if (personalInfoEntity.Status.equalsIgnoreCase(getResources().getString(R.string.failure)) ||
            personalInfoEntity.Status.equalsIgnoreCase(getResources().getString(R.string.authentication_failure))) {
            Toast.makeText(getActivity(), personalInfoEntity.dispMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // The header name and company come from stored preferences, not from this response.
        empName.setText(mPreference.getUserName());
        orgName.setText(mPreference.getGlobalCompanyName());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Looked up again from mView. Clearing it first keeps a reload from adding a second set of
        // tiles.
        LinearLayout tabLayout = (LinearLayout) mView.findViewById(R.id.personal_info_scroll_layout);
        tabLayout.removeAllViews();
        for (PersonalInfoObjectsEntity tabObject : personalInfoEntity.personalInfoObjectsEntity) {
            View tabView = layoutInflater.inflate(R.layout.personal_info_tile, tabLayout, false);
            // Each pass overwrites the field, so after the loop mSelectedNameTab points at the
            // last tile.
            mSelectedNameTab = tabView;
            TextView nameTv = (TextView) tabView.findViewById(R.id.nameTv);
            nameTv.setText(tabObject.headerName);
            tabLayout.addView(tabView);
            attachTabClickListener(tabView, tabObject);
            // The tag is the tab id that the edit and save handlers compare against bankDetails,
            // empDetails and otherDetails.
            mSelectedNameTab.setTag(tabObject.id);
        }
        // Simulates a tap on the first tile. Since mSelectedNameTab is left on the last tile, the
        // click first clears that tile's selection and then, with editableMode false, opens and
        // selects the first tab. The size check above means a child always exists here.
        tabLayout.getChildAt(0).performClick();
    }

    @Override
    public void updateInfoDetailsSuccess(UpdateInfoEntity updateInfoEntity) {
        // A completed update is reported through a modal dialog, whose OK button reloads the data.
        showDialog(updateInfoEntity);
    }

    private void showDialog(UpdateInfoEntity messageObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The server's message is shown only when a status came back; otherwise the dialog has
        // just the button.
        if (messageObject.Status != null) {
            builder.setMessage(messageObject.dispMessage);
        }
        // Not cancelable, so the positive button is the only way out, and the reset below always
        // runs.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.positive_button_name),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Clears the selection and edit state before the presenter fetches fresh data.
                    // mSelectedNameTab is set here because a save only starts from the edit icon,
                    // which returns early when no tile is selected.
                    mSelectedNameTab.setSelected(false);
                    mSelectedNameTab = null;
                    editableMode = false;
                    personalInfoEditIcon.setImageResource(R.drawable.personal_edit_icon);
                    presenter.getPersonalInfoData();
                    dialog.dismiss();
                }
            });
        builder.show();
    }

    @Override
    public void requestStoragePermission(int requestCode) {
        // Asks for storage read/write and camera together under the presenter's request code; the
        // answer comes back in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA}, requestCode);
    }

    @Override
    public void showProfileImage(String filePath) {
        // Uses the same default user drawable while loading and when the load fails.
        Picasso.with(getActivity()).load(filePath)
            .placeholder(R.drawable.home_menu_user_img)
            .error(R.drawable.home_menu_user_img)
            .into(profilepicIv);
    }

    @Override
    public void setName(String userName) {
        empName.setText(userName);
    }

    @Override
    public void setCompanyName(String companyName) {
        orgName.setText(companyName);
    }

    /**
     * Shared by the profile picture and the change-password control; each view id maps to one
     * presenter call, and any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.changePassword:
                    presenter.changePasswordClicked();
                    break;
                case R.id.profile_image_view:
                    presenter.profileImageClicked();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] decides the outcome. For a request made by
            // requestStoragePermission, that entry is WRITE_EXTERNAL_STORAGE, the first permission
            // in its array. Other request codes go to the superclass.
            case 4096:
                // An empty result array, as from an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.storagePermissionGranted();
                } else {
                    presenter.storagePermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Wires one tile. The handler captures its own tile and tab object, so each click knows which
     * tab to open without searching.
     */
    private void attachTabClickListener(final View tabView, final PersonalInfoObjectsEntity tabObject) {
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).hideKeyboard();

                if (mSelectedNameTab != null) {
                    // Leaving another tab while editing needs confirmation. A tap on the tile
                    // already shown goes on and reloads that tab's rows.
                    if (editableMode && tabView != mSelectedNameTab) {
                        showChangeTabDialog(view, tabObject);
                        return;
                    }
                    mSelectedNameTab.setSelected(false);
                    mSelectedNameTab = null;
                }
                // Shows the list by default; the bank branch below may hide it again when there
                // are no bank records.
                linearLayoutHeader.setVisibility(View.VISIBLE);
                personalInfoRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                personalInfoTitle.setText(tabObject.headerName);
                mSelectedNameTab = view;
                // Re-registers the edit icon handler on every tab open. The handler reads
                // mSelectedNameTab when it is tapped, not now.
                editButtonClicked();

                // Ids are compared case-insensitively, so OtherDetails here matches the
                // otherDetails checks in the edit handler. An id matching none of the three leaves
                // the previous adapter and rows in place.
                if (tabObject.id.equalsIgnoreCase("bankDetails")) {
                    // With no bank records the header and list are hidden in favour of the empty
                    // view, but the bank adapter is still attached and filled below.
                    if (tabObject.bankRecords == null){
                        linearLayoutHeader.setVisibility(View.GONE);
                        personalInfoRecyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        linearLayoutHeader.setVisibility(View.VISIBLE);
                        personalInfoRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                    // Must be assigned before the getIfscEntity calls below, which return null
                    // while this list is null.
                    bankNameIfscInfoList = tabObject.bankNameIFSCCode;
                    underLineView.setVisibility(View.GONE);
                    listTitleIcon.setImageResource(R.drawable.personal_bank_icon);
                    personalInfoRecyclerView.setAdapter(bankInfoListAdapter);
                    // A missing or empty MICR length from the server falls back to the default
                    // length string resource.
                    if ((tabObject.micrCodeLength != null) && (!tabObject.micrCodeLength.isEmpty())) {
                        bankInfoListAdapter.setData(tabObject.bankRecords, tabObject.reimbersmentSalarySame, bankNameIfscInfoList, tabObject.micrCodeLength);
                    } else {
                        bankInfoListAdapter.setData(tabObject.bankRecords, tabObject.reimbersmentSalarySame, bankNameIfscInfoList, getResources().getString(R.string.personal_info_micr_default_length));
                    }
                    // Seeds the adapter's salary and remittance IFSC entities from the banks
                    // already on record, so validation works even if the user never opens a bank
                    // picker.
                    bankInfoListAdapter.setSalIfscEntity(getIfscEntity("salBankCode",tabObject));
                    bankInfoListAdapter.setRemIfscEntity(getIfscEntity("remBankCode",tabObject));
                    // A freshly opened tab is always read-only until the edit icon is tapped.
                    bankInfoListAdapter.setEditable(false);

                } else if (tabObject.id.equalsIgnoreCase("empDetails")) {
                    listTitleIcon.setImageResource(R.drawable.personal_personalinfo_icon);
                    underLineView.setVisibility(View.VISIBLE);
                    personalInfoRecyclerView.setAdapter(personalInfoAdapter);
                    // Employee and other details share personalInfoAdapter, so only the open tab's
                    // records are held in it at a time.
                    personalInfoAdapter.setData(tabObject.records);
                    personalInfoAdapter.setEditable(false);

                } else if (tabObject.id.equalsIgnoreCase("OtherDetails")) {
                    listTitleIcon.setImageResource(R.drawable.personal_uanpan_icon);
                    underLineView.setVisibility(View.VISIBLE);
                    personalInfoRecyclerView.setAdapter(personalInfoAdapter);
                    personalInfoAdapter.setData(tabObject.records);
                    personalInfoAdapter.setEditable(false);
                }
                mSelectedNameTab.setSelected(true);
            }
        });
    }

    /**
     * Finds the row whose updateId equals keyName, then the first list entry whose bankName equals
     * that row's value ignoring case. For example, a salBankCode row with value "abc" matches an
     * entry named "ABC". It returns null when either list is null or nothing matches.
     */
    private BankNameIFSCEntity getIfscEntity(String keyName,PersonalInfoObjectsEntity tabObject){
        if (tabObject.bankRecords == null || bankNameIfscInfoList == null) {
            return null;
        }
        for(BankRecordsHeaderEntity bankEntity : tabObject.bankRecords){
            if (((BankRecordsItemEntity) bankEntity).updateId.equalsIgnoreCase(keyName)){
                for(BankNameIFSCEntity bankIfsc : bankNameIfscInfoList){
                    // The first matching bank wins; getBankCode, by contrast, keeps the last
                    // match.
                    if( bankIfsc.bankName.equalsIgnoreCase( ((BankRecordsItemEntity) bankEntity).value) ){
                        return bankIfsc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Yes discards through getOriginalData, which leaves no tab selected and asks the presenter to
     * reset. No closes the dialog and keeps edit mode and the current tab.
     */
    private void showChangeTabDialog(final View view, final PersonalInfoObjectsEntity tabObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.discard_changes));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes_string),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getOriginalData();
                    dialog.dismiss();
                }
            });

        builder.setNegativeButton(getString(R.string.no_string),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        builder.show();
    }

    /**
     * Returns false, so editing is allowed, only when the stored claim schedule is a JSON array
     * holding an object whose moduleId equals moduleName ignoring case and for which
     * DateUtils.compareDatesWithCurrent accepts its effFrmDate and effToDate. A missing schedule,
     * no match, or a JSONException from bad JSON or a missing key returns true, which the callers
     * treat as blocked.
     */
    private boolean checkEditModeFromSchedule(String moduleName){
        if(mPreference.getClaimSchedule() != null) {
            try {
                JSONArray scheduleArray = new JSONArray(mPreference.getClaimSchedule());
                for (int i = 0; i < scheduleArray.length(); i++) {
                    JSONObject scheduleObject = scheduleArray.optJSONObject(i);
                    if (scheduleObject.getString("moduleId").equalsIgnoreCase(moduleName) &&
                        DateUtils.compareDatesWithCurrent(scheduleObject.getString("effFrmDate"),
                            scheduleObject.getString("effToDate"))) {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * One handler serves both states of the icon: in view mode a tap enables editing for the
     * selected tab, and in edit mode a tap validates, leaves edit mode and sends the update.
     */
    private void editButtonClicked() {
        personalInfoEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while no tab is selected, such as after a reset and before the
                // next tile tap.
                if (mSelectedNameTab == null) {
                    return;
                }
                if (!editableMode) {
                    // The bank and other-details tabs are gated by the schedule under SCH_ID_2_1
                    // and SCH_ID_2_2; employee details are never gated. A blocked tap returns
                    // silently, with no state changed.
                    if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("bankDetails")) {
                        if(checkEditModeFromSchedule("SCH_ID_2_1")){
                            return;
                        }
                        bankInfoListAdapter.setEditable(true);
                    } else if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("empDetails")) {
                        personalInfoAdapter.setEditable(true);
                    } else if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("otherDetails")) {
                        if(checkEditModeFromSchedule("SCH_ID_2_2")){
                            return;
                        }
                        personalInfoAdapter.setEditable(true);
                    }
                    editableMode = true;
                    // The icon switches to the save image, so the next tap runs the save branch
                    // below.
                    personalInfoEditIcon.setImageResource(R.drawable.personal_save_icon);
                } else {
                    ((BaseActivity) getActivity()).hideKeyboard();
                    // Read from the personal adapter for every tab, but only the empDetails and
                    // otherDetails branches use it.
                    ArrayList<PersonalInfoRecordsEntity> headerItemRecords = personalInfoAdapter.getRecords();
                    if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("bankDetails")) {
                        // Rows before the salAcRemAcFlg row are validated against the salary IFSC
                        // entity. At the flag, a value other than the flag string resource
                        // switches the rest to the remittance entity; a value equal to it stops
                        // the loop, and the rows after it are not validated.
                        boolean isSalaryFlag = false;
                        for (BankRecordsHeaderEntity record : bankInfoListAdapter.getRecords()) {
                            try {
                                if (!((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("salAcRemAcFlg")) {
                                    if (isSalaryFlag) {
                                        ((BankRecordsItemEntity) record).validate(bankInfoListAdapter.getRemIfscEntity());
                                    } else {
                                        ((BankRecordsItemEntity) record).validate(bankInfoListAdapter.getIfscEntity());
                                    }
                                } else if (!(((BankRecordsItemEntity) record).value).
                                        equalsIgnoreCase(getString(R.string.personal_info_salAcRemAc_flag))) {
                                    isSalaryFlag = true;
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        bankInfoListAdapter.setEditable(false);
                    } else if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("empDetails")) {
                        for (PersonalInfoRecordsEntity record : headerItemRecords) {
                            try {
                                record.validate();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Rows are made read-only only after every row has passed.
                        personalInfoAdapter.setEditable(false);
                    } else if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("otherDetails")) {
                        for (PersonalInfoRecordsEntity record : headerItemRecords) {
                            try {
                                record.validate();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        personalInfoAdapter.setEditable(false);
                    }
                    // Edit mode is left before the request is built, so a failure reported later
                    // by the presenter does not return the tab to editing.
                    editableMode = false;
                    personalInfoEditIcon.setImageResource(R.drawable.personal_edit_icon);

                    JSONObject updateReobj = new JSONObject();
                    try {
                        // Every update carries pin, token and companyCode from preferences, plus
                        // tab-specific fields below.
                        updateReobj.put("pin", mPreference.getPin());
                        updateReobj.put("token", mPreference.getToken());
                        updateReobj.put("companyCode", mPreference.getCompanyCode());
                        if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("empDetails")) {
                            for (PersonalInfoRecordsEntity record : headerItemRecords) {
                                // Any row whose value equals the male or female string is sent as
                                // M or F, not just the sex row; all other values go as displayed,
                                // keyed by their updateId.
                                if (record.value.equalsIgnoreCase(getString(R.string.personal_info_gender_male))) {
                                    updateReobj.put(record.updateId, "M");
                                } else if (record.value.equalsIgnoreCase(getString(R.string.personal_info_gender_female))) {
                                    updateReobj.put(record.updateId, "F");
                                } else {
                                    updateReobj.put(record.updateId, record.value);
                                }
                            }
                            updateInfoUrl = "https://ess.hrportal.example/ESSMOB/REST/UpdateMobilePersonalDetails/Personalinformation";
                        } else if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("otherDetails")) {
                            // Other details add empId and reqToken, then every row keyed by its
                            // updateId.
                            updateReobj.put("empId", mPreference.getEmployeeId());
                            updateReobj.put("reqToken", mPreference.getReqToken());
                            for (PersonalInfoRecordsEntity record : headerItemRecords) {
                                updateReobj.put(record.updateId, record.value);
                            }
                            updateInfoUrl = "https://ess.hrportal.example/ESSMOB/REST/PanService/UPDATEMOBILEPAN";
                        } else if (((String) mSelectedNameTab.getTag()).equalsIgnoreCase("bankDetails")) {
                            updateReobj.put("empId", mPreference.getEmployeeId());
                            // The bank request sends the stored reqToken under the key
                            // securityToken.
                            updateReobj.put("securityToken", mPreference.getReqToken());
                            // index follows the row position. Once a salAcRemAcFlg row reads Y,
                            // index drops to 0, so each later row copies the value at the same
                            // offset from the start. With salBankCode, salIFSCCode, a third salary
                            // row, the flag Y, then remBankCode, remIFSCCode and a third
                            // remittance row: remBankCode gets the salary bank's code, remIFSCCode
                            // copies row 1 and the third remittance row copies row 2.
                            String tempBankNameCode = "";
                            int index = 0;
                            boolean remitSameAsSalary = false;
                            ArrayList<BankRecordsHeaderEntity> bankRecords = bankInfoListAdapter.getRecords();
                            for (BankRecordsHeaderEntity record : bankRecords) {
                                if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("salBankCode")) {
                                    // The displayed bank name is turned back into a bank code
                                    // through bankNameIfscInfoList; an unknown name sends an empty
                                    // string.
                                    tempBankNameCode = getBankCode(((BankRecordsItemEntity) record).value);
                                    addJsonValue(updateReobj, ((BankRecordsItemEntity) record).updateId, tempBankNameCode);
                                } else if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("remBankCode")) {
                                    // remBankCode sends a code from the adapter's IFSC entity: the
                                    // salary one when remittance mirrors salary, otherwise the
                                    // remittance one. The chosen entity must not be null here.
                                    if (remitSameAsSalary) {
                                        addJsonValue(updateReobj, ((BankRecordsItemEntity) record).updateId, bankInfoListAdapter.getIfscEntity().bankCode);
                                    } else {
                                        addJsonValue(updateReobj, ((BankRecordsItemEntity) record).updateId, bankInfoListAdapter.getRemIfscEntity().bankCode);
                                    }
                                } else {
                                    if (remitSameAsSalary) {
                                        addJsonValue(updateReobj, ((BankRecordsItemEntity) record).updateId, ((BankRecordsItemEntity) bankRecords.get(index)).value);
                                    } else {
                                        addJsonValue(updateReobj, ((BankRecordsItemEntity) record).updateId, ((BankRecordsItemEntity) record).value);
                                    }
                                }
                                index++;
                                // The flag row is itself sent with its own value above; only the
                                // rows after it are mirrored.
                                if (((BankRecordsItemEntity) record).updateId.equalsIgnoreCase("salAcRemAcFlg")) {
                                    remitSameAsSalary = ((BankRecordsItemEntity) record).value.equalsIgnoreCase("Y");
                                    if (remitSameAsSalary) {
                                        // Following remittance fields take the salary values from the start of the list
                                        index = 0;
                                    }
                                }
                            }
                            updateInfoUrl = "https://ess.hrportal.example/ESSMOB/REST/PanService/UpdateBankDet";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The presenter does the network call; success comes back through
                    // updateInfoDetailsSuccess.
                    presenter.saveClicked(updateInfoUrl, updateReobj);
                }
            }
        });
    }

    /**
     * Scans the whole list, so when several entries share a name the last one's code wins; no
     * match returns an empty string. bankNameIfscInfoList must be set, which happens when the bank
     * tab opens.
     */
    private String getBankCode(String value) {
        String bankCode = "";
        for (int index = 0; index < bankNameIfscInfoList.size(); index++) {
            if (value.equalsIgnoreCase(bankNameIfscInfoList.get(index).bankName)) {
                bankCode = bankNameIfscInfoList.get(index).bankCode;
            }
        }
        return bankCode;
    }


    /**
     * Thin wrapper over JSONObject.put, used by the bank branch; it passes on any JSONException to
     * the save handler's catch.
     */
    private void addJsonValue(JSONObject updateReobj, String key, String value) throws JSONException {
        updateReobj.put(key, value);
    }

    /**
     * Opens the picker on today's date and tags it doj so DatePickerFragment can apply its own
     * rules for that type; the chosen date comes back through dojDateSetListener.
     */
    private void setDateOfJoin() {
        DatePickerFragment mDatePicker = new DatePickerFragment();
        final Calendar mCalendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", mCalendar.get(Calendar.YEAR));
        args.putInt("month", mCalendar.get(Calendar.MONTH));
        args.putInt("day", mCalendar.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "doj");
        mDatePicker.setArguments(args);
        mDatePicker.setDojCallBack(dojDateSetListener);
        mDatePicker.show(getActivity().getFragmentManager(), "DOJ Date Picker");
    }

    /**
     * Same as setDateOfJoin but tagged dob and routed to dobDateSetListener.
     */
    private void setDateOfBirth() {
        DatePickerFragment mDatePicker = new DatePickerFragment();
        final Calendar mCalendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", mCalendar.get(Calendar.YEAR));
        args.putInt("month", mCalendar.get(Calendar.MONTH));
        args.putInt("day", mCalendar.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "dob");
        mDatePicker.setArguments(args);
        mDatePicker.setDobCallBack(dobDateSetListener);
        mDatePicker.show(getActivity().getFragmentManager(), "DOB Date Picker");
    }

    /**
     * monthOfYear is zero-based, as Calendar.set expects, and the MM pattern prints it one-based,
     * so month index 0 on day 5 formats as 05/01 followed by the year. The time of day kept by
     * Calendar.getInstance is ignored by the pattern.
     */
    DatePickerDialog.OnDateSetListener dojDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(year, monthOfYear, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            ArrayList<PersonalInfoRecordsEntity> empItemRecords = personalInfoAdapter.getRecords();
            for (PersonalInfoRecordsEntity record : empItemRecords) {
                if (record.updateId.equalsIgnoreCase("doj")) {
                    // Only the doj row is changed; notifyDataSetChanged then redraws the list with
                    // the new text.
                    record.value = sdf.format(mCalendar.getTime());
                }
            }
            personalInfoAdapter.notifyDataSetChanged();
        }
    };

    DatePickerDialog.OnDateSetListener dobDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(year, monthOfYear, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            ArrayList<PersonalInfoRecordsEntity> empItemRecords = personalInfoAdapter.getRecords();
            for (PersonalInfoRecordsEntity record : empItemRecords) {
                if (record.updateId.equalsIgnoreCase("dob")) {
                    // Same formatting as the joining date, but written into the dob row.
                    record.value = sdf.format(mCalendar.getTime());
                }
            }
            personalInfoAdapter.notifyDataSetChanged();
        }
    };

    public void setProfileImage(String filePath) {
        // Same load as showProfileImage: the default user drawable shows while loading and on
        // error.
        Picasso.with(getActivity()).load(filePath).placeholder(R.drawable.home_menu_user_img).error(R.drawable.home_menu_user_img).into(profilepicIv);
    }

    /**
     * Same discard prompt as tab switching: Yes resets through getOriginalData, No keeps editing.
     */
    private void showBackPressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.discard_changes));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes_string),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getOriginalData();
                    dialog.dismiss();
                }
            });

        builder.setNegativeButton(getString(R.string.no_string),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        builder.show();
    }

    /**
     * Requires a selected tile; onBackPressed and the tile handler only reach it while editing,
     * when a tab is selected. It leaves no tab selected and asks the presenter to restore the
     * data.
     */
    private void getOriginalData() {
        mSelectedNameTab.setSelected(false);
        mSelectedNameTab = null;
        editableMode = false;
        personalInfoEditIcon.setImageResource(R.drawable.personal_edit_icon);
        presenter.resetData();
    }

    @Override
    public boolean hasBackButton() {
        // Tells the host to show a back button for this screen.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // While editing, Back is consumed (true) and a discard prompt is shown; otherwise false
        // lets the host handle Back normally.
        if (editableMode) {
            showBackPressDialog();
            return true;
        }
        return false;
    }

}
