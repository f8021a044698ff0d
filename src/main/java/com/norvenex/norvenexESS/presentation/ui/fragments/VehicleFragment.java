/*
 * Hosts the vehicle reimbursement claim screen as a passive view. The presenter creates in
 * onCreateView and the fragment forwards every button, tab, list-row and menu event to it, while
 * the presenter pushes data back through the view interface methods. Claim detail values, the bill
 * date range and the declaration arrive through showClaimDetails. Row edits made in the list or
 * date dialogs change the header entities in place and set the item adapter's changed flag. The
 * presenter reads that flag back on back presses and before discarding data. The attachment popup
 * and module picker are built lazily, on first use.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ModuleEntity;
import com.norvenex.norvenexESS.data.entities.MultipleRecordEntity;
import com.norvenex.norvenexESS.data.entities.VehicleClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.VehicleReimbursementEntity;
import com.norvenex.norvenexESS.presentation.VehicleReimTabItem;
import com.norvenex.norvenexESS.presentation.presenters.VehicleReimbursementPresenter;
import com.norvenex.norvenexESS.presentation.ui.VehicleReimbursementView;
import com.norvenex.norvenexESS.presentation.ui.adapters.AttachmentListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsTabListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.VehicleClaimsItemListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VehicleFragment extends BaseFragment implements VehicleReimbursementView, AttachmentListAdapter.ClaimsTabListListener, ClaimsTabListAdapter.ClaimsTabListListener, VehicleClaimsItemListAdapter.ClaimsItemListListener {

    /**
     * Holds the title only for instances built through the one-argument constructor; a
     * system-recreated instance gets null here and falls back to the arguments bundle.
     */
    private final String title;

    private View view;
    private LayoutInflater inflater;
    private VehicleReimbursementPresenter presenter;

    private View addClaimBtn;
    private TextView moduleTypeLabel;
    private TextView moduleTypeValue;

    private RecyclerView claimsItemListView;
    private RecyclerView claimsTabListView;
    private RecyclerView claimsAttachmentsListview;
    private View claimsAttachmentsListEmptyView;

    private ClaimsTabListAdapter claimsTabListAdapter;
    private VehicleClaimsItemListAdapter claimsItemListAdapter;
    private AttachmentListAdapter claimsAttachmentsListAdapter;

    private View viewclaimDetailsBtn;
    private View attachmentBtn;
    private View uploadBtn;
    private TextView attachmentCount;

    /**
     * Created on first call to showAttachmentsPopup; the attachment list and empty-view fields
     * below are assigned only at that point.
     */
    private PopupWindow attachmentsPopupWindow;

    private View imagePickerLayout;
    private TextView takePhotoBtn;
    private TextView choosePhotoBtn;
    private TextView cancelBtn;

    /**
     * Set by setClaimDetails and read when a bill date row is tapped, so a claim must be loaded
     * before date selection works.
     */
    private ClaimDateDetailsEntity claimDateDetailsEntity;
    private View prevSelection;

    private LinearLayout modulePickerLayout;
    private View modulePickerCancel;

    private View declarationLayout;
    private TextView declarationLabel;
    private TextView declarationValue;
    private ImageView declarationIndicator;

    public VehicleFragment() {
        this.title = null;
    }

    /**
     * Stores the title both in the field and in the arguments bundle, because the framework
     * restores arguments but re-creates the fragment through the no-argument constructor.
     */
    public VehicleFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    public static BaseFragment getInstance(String title) {
        return new VehicleFragment(title);
    }

    /**
     * Prefers the field and reads the bundle only when the field is null and arguments exist; with
     * neither present it returns null.
     */
    @Override
    public String onSetTitle() {
        Bundle args = getArguments();
        return title != null || args == null ? title : args.getString("title");
    }

    /**
     * Views are inflated without a parent. initView runs before the presenter exists, which works
     * because the listeners it installs reach the presenter only when clicked.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_vehicle_reimbursement, null);
        initView();
        presenter = new VehicleReimbursementPresenter(this);
        return view;
    }

    /**
     * Finds the static views, wires every button to the shared clickListener, and sets up the item
     * list as a vertical list and the tab strip as a horizontal one.
     */
    private void initView() {
        setHasOptionsMenu(true);

        addClaimBtn = view.findViewById(R.id.add_claim);
        addClaimBtn.setOnClickListener(clickListener);

        moduleTypeLabel = (TextView) view.findViewById(R.id.module_type_label);
        moduleTypeValue = (TextView) view.findViewById(R.id.module_type_value);

        moduleTypeValue.setOnClickListener(clickListener);

        imagePickerLayout = view.findViewById(R.id.claim_image_picker_layout);

        claimsItemListAdapter = new VehicleClaimsItemListAdapter(getViewContext());
        claimsItemListAdapter.setListListener(this);
        claimsItemListView = (RecyclerView) view.findViewById(R.id.claims_items_list);
        claimsItemListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        claimsItemListView.setAdapter(claimsItemListAdapter);

        claimsTabListAdapter = new ClaimsTabListAdapter(getViewContext());
        claimsTabListAdapter.setTabListListener(this);
        claimsTabListView = (RecyclerView) view.findViewById(R.id.claims_tab_list);
        claimsTabListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        claimsTabListView.setAdapter(claimsTabListAdapter);


        viewclaimDetailsBtn = view.findViewById(R.id.view_claim_details_btn);
        viewclaimDetailsBtn.setOnClickListener(clickListener);

        attachmentBtn = view.findViewById(R.id.attachment_btn);
        attachmentBtn.setOnClickListener(clickListener);

        uploadBtn = view.findViewById(R.id.upload_btn);
        uploadBtn.setOnClickListener(clickListener);


        final View saveBtn = view.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(clickListener);

        takePhotoBtn = (TextView) view.findViewById(R.id.claim_take_photo);
        choosePhotoBtn = (TextView) view.findViewById(R.id.claim_choose_photo);
        cancelBtn = (TextView) view.findViewById(R.id.claim_cancel);

        attachmentCount = (TextView) view.findViewById(R.id.attachment_count);

        takePhotoBtn.setOnClickListener(clickListener);
        choosePhotoBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);

        declarationLayout = view.findViewById(R.id.declaration_layout);
        declarationLabel = (TextView) view.findViewById(R.id.declaration_label);
        declarationValue = (TextView) view.findViewById(R.id.declaration_value);
        declarationValue.setOnClickListener(clickListener);
        declarationIndicator = (ImageView) view.findViewById(R.id.declaration_indicator);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reimburesment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The submit item calls submitClicked before generalClick, the reverse of the order
     * clickListener uses for buttons.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit_reimbursement) {
            presenter.submitClicked();
            presenter.generalClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Expects at least one tab, since the first tab is shown at once; an empty list throws from
     * get(0).
     */
    @Override
    public void setTabsData(List<VehicleReimTabItem> tabItemList) {
        claimsTabListAdapter.setTabCount(tabItemList.size());
        showTab(tabItemList.get(0));

    }

    /**
     * Falls back to the select prompt when the tab has no module type, otherwise shows the tab's
     * module type value, then hands its headers to the item adapter.
     */
    @Override
    public void showTab(VehicleReimTabItem tabItem) {
        moduleTypeValue.setText(tabItem.moduleType == null ? getResources().getString(R.string.vehicle_reimb_select) : tabItem.moduleTypeValue);
        claimsItemListAdapter.setData(tabItem.claimHeaderEntityList);
    }

    @Override
    public void refreshTabs() {
        claimsItemListAdapter.notifyDataSetChanged();
        claimsTabListAdapter.notifyDataSetChanged();
    }

    /**
     * Calls updateClaimsAttachmentsListVisibility after either branch, which is safe here because
     * creating the window has assigned the attachment list fields.
     */
    @Override
    public void showAttachmentsPopup(boolean show) {
        if (attachmentsPopupWindow == null) {
            attachmentsPopupWindow = createPopupWindow();
        }
        if (show) {
            attachmentsPopupWindow.showAsDropDown(attachmentBtn);
        } else {
            attachmentsPopupWindow.dismiss();
        }
        updateClaimsAttachmentsListVisibility();
    }

    /**
     * Toggles between the list and the empty placeholder on the adapter's item count. For example,
     * zero attachments hides the list and shows the empty view.
     */
    private void updateClaimsAttachmentsListVisibility() {
        if (claimsAttachmentsListAdapter.getItemCount() > 0) {
            claimsAttachmentsListview.setVisibility(View.VISIBLE);
            claimsAttachmentsListEmptyView.setVisibility(View.GONE);
        } else {
            claimsAttachmentsListview.setVisibility(View.GONE);
            claimsAttachmentsListEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isShowingAttachmentsPopupWindow() {
        return attachmentsPopupWindow != null && attachmentsPopupWindow.isShowing();
    }

    /**
     * Asks for storage read, storage write and camera together under the caller's request code, so
     * the permission result arrives with that same code.
     */
    @Override
    public void requestStoragePermission(int requestCode) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, requestCode);
    }

    @Override
    public void showImagePicker(boolean show) {
        if (show) {
            imagePickerLayout.setVisibility(View.VISIBLE);
        } else {
            imagePickerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isImagePickerShow() {
        return imagePickerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateAttachmentCount(int count) {
        attachmentCount.setText(String.valueOf(count));
    }

    /**
     * Unlike showTab, this also highlights and scrolls to the tab and sets the attachment badge
     * from the tab's own attachment list size.
     */
    @Override
    public void selectTab(int index, VehicleReimTabItem tabItem) {
        claimsTabListAdapter.setSelection(index);
        claimsTabListView.smoothScrollToPosition(index);
        moduleTypeValue.setText(tabItem.moduleTypeValue == null ?
                getResources().getString(R.string.vehicle_reimb_select) :
                tabItem.moduleTypeValue);
        claimsItemListAdapter.setData(tabItem.claimHeaderEntityList);
        attachmentCount.setText(String.valueOf(tabItem.attachmentEntityList.size()));
    }

    /**
     * Uses the attachments adapter, which exists only after the popup has been built; the badge
     * and visibility are both recomputed from its new item count.
     */
    @Override
    public void refreshattachmentList() {
        claimsAttachmentsListAdapter.notifyDataSetChanged();
        updateAttachmentCount(claimsAttachmentsListAdapter.getItemCount());
        updateClaimsAttachmentsListVisibility();
    }

    @Override
    public void onAttachmentClicked(int position) {

    }

    /**
     * Decodes the background drawable once and uses its pixel width and height as the popup size,
     * so the window matches its background image. Outside touches are allowed so a tap elsewhere
     * can dismiss it.
     */
    private PopupWindow createPopupWindow() {
        final View popupView = inflater.inflate(R.layout.attachments_popup_layout, null);
        initAttachmentPopupView(popupView);
        final Bitmap background = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.claims_attachment_bg);
        final PopupWindow window = new PopupWindow(background.getWidth(), background.getHeight());
        window.setContentView(popupView);
        window.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), background));
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * Loads the presenter's current image attachments as soon as the popup is built; later changes
     * reach the list through refreshattachmentList.
     */
    private void initAttachmentPopupView(View view) {
        claimsAttachmentsListview = (RecyclerView) view.findViewById(R.id.claims_attachments_listview);
        claimsAttachmentsListview.setLayoutManager(new LinearLayoutManager(getViewContext()));
        claimsAttachmentsListEmptyView = view.findViewById(R.id.empty_view);

        claimsAttachmentsListAdapter = new AttachmentListAdapter(getViewContext());
        claimsAttachmentsListAdapter.setAttachmentListener(this);
        claimsAttachmentsListview.setAdapter(claimsAttachmentsListAdapter);
        claimsAttachmentsListAdapter.setData(presenter.getImageAttachmentData());
    }

    /**
     * Sets the declaration label from the entity without a null check, after setClaimDetails, even
     * when that call took the no-data path.
     */
    @Override
    public void showClaimDetails(VehicleReimbursementEntity vehicleReimbursementEntity) {
        setClaimDetails(vehicleReimbursementEntity);
        declarationLabel.setText(vehicleReimbursementEntity.declarationEntity.dispName);
        declarationValue.setText("Digital Signature");
    }

    /**
     * With detail entities present, expects at least four entries in a fixed order: annual plan,
     * claimed till date, pending and available limit. It also expects at least one date details
     * entry, whose first item holds the bill date range. A null list shows the no-data dialog
     * instead.
     */
    private void setClaimDetails(VehicleReimbursementEntity vehicleReimbursementEntity ) {
        if(vehicleReimbursementEntity.claimDetailsEntities == null) {
            showNoDataDialog();
        } else {
            viewclaimDetailsBtn.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.annual_plan_label)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(0).dispName);
            ((TextView) view.findViewById(R.id.claimed_till_date_label)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(1).dispName);
            ((TextView) view.findViewById(R.id.claims_pending_label)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(2).dispName);
            ((TextView) view.findViewById(R.id.available_limit_label)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(3).dispName);
            ((TextView) view.findViewById(R.id.annual_plan_tv)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(0).value);
            ((TextView) view.findViewById(R.id.claimed_till_date_tv)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(1).value);
            ((TextView) view.findViewById(R.id.claims_pending_tv)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(2).value);
            ((TextView) view.findViewById(R.id.available_limit_tv)).setText(vehicleReimbursementEntity.claimDetailsEntities.get(3).value);
            claimDateDetailsEntity = vehicleReimbursementEntity.claimDateDetailsEntities.get(0);
            moduleTypeLabel.setText(vehicleReimbursementEntity.vehicleHeaderEntity.dispName);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out and it always sends the presenter
     * a back event.
     */
    @Override
    public void showNoDataDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(getResources().getString(R.string.vehicle_reimb_claim_data_not_available));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getResources().getString(R.string.vehicle_reimb_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.backClicked();
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void updateTabsCount(int count) {
        claimsTabListAdapter.setTabCount(count);
    }

    /**
     * Builds the picker rows only on the first call; later calls just show the existing layout and
     * do not apply a new module list.
     */
    @Override
    public void showTypePicker(List<ModuleEntity> moduleEntityList) {
        if(modulePickerLayout == null) {
            initModulePicker(moduleEntityList);
        }
        modulePickerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getSeletedTab() {
        return claimsTabListAdapter.getSelection();
    }

    @Override
    public void hideTypePicker() {
        if(modulePickerLayout != null) {
            modulePickerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setModuleType(String name) {
        moduleTypeValue.setText(name);
    }

    @Override
    public void showDeclaration(boolean show) {
        declarationLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getSelectedTab() {
        return claimsTabListAdapter.getSelection();
    }

    @Override
    public void setDeclarationFound(boolean declarationFound) {
        declarationIndicator.setImageResource(declarationFound ? R.drawable.lta_signature_active : R.drawable.lta_signature_inactive);
    }

    /**
     * Only the claim item adapter's flag counts; attachment changes are not considered here.
     */
    @Override
    public boolean hasAdapterDataChanged() {
        if (claimsItemListAdapter.hasDataChanged()) {
            return true;
        }
        return false;
    }

    @Override
    public void resetDataChangedFlag() {
        claimsItemListAdapter.resetDataChangedFlag();
    }

    /**
     * Adds one inflated row per module in list order. Each row's listener captures its own
     * ModuleEntity, so a tap reports the exact module it shows.
     */
    private void initModulePicker(List<ModuleEntity> moduleEntityList) {
        modulePickerLayout = (LinearLayout) view.findViewById(R.id.module_picker_layout);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.module_picker_list_layout);
        modulePickerCancel = view.findViewById(R.id.module_picker_cancel);
        modulePickerCancel.setOnClickListener(clickListener);
        for(final ModuleEntity moduleEntity : moduleEntityList) {
            View itemView = inflater.inflate(R.layout.module_picker_item, null);
            ((TextView) itemView.findViewById(R.id.title)).setText(moduleEntity.name);
            listLayout.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onModuleTypeSelected(moduleEntity);
                }
            });

        }
    }

    /**
     * Every click is first reported to the presenter through generalClick before the per-button
     * action. The module picker cancel button is handled locally without a further presenter call.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.generalClick();
            switch (view.getId()) {
                case R.id.add_claim:
                    presenter.addClaimClicked();
                    break;
                case R.id.attachment_btn:
                    presenter.viewAttachmentsClicked();
                    break;
                case R.id.view_claim_details_btn:
                    presenter.viewClaimDetailsClicked();
                    break;
                case R.id.save_btn:
                    presenter.saveClicked();
                    break;
                case R.id.upload_btn:
                    presenter.getImagePicker();
                    break;
                case R.id.claim_take_photo:
                    presenter.takePhotoClicked(VehicleFragment.this);
                    break;
                case R.id.claim_choose_photo:
                    presenter.choosePhotoClicked(VehicleFragment.this);
                    break;
                case R.id.claim_cancel:
                    presenter.cancelImagePickerClicked();
                    break;
                case R.id.module_type_value:
                    presenter.moduleTypeClicked();
                    break;
                case R.id.module_picker_cancel:
                    hideTypePicker();
                    break;
                case R.id.declaration_value:
                    presenter.declarationClicked();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Yes clears the changed flag before asking the presenter to discard data, so the presenter no
     * longer sees pending edits. No only closes the dialog and leaves edits in place.
     */
    private void showDiscardChangeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(getString(R.string.vehicle_reimb_dialog_discard_changes));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.vehicle_reimb_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                claimsItemListAdapter.resetDataChangedFlag();
                presenter.discardDataClicked();
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.vehicle_reimb_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }


    /**
     * Rows with choices open the choice list. A row whose id is billDate, compared
     * case-insensitively, opens the date picker only when the converted start date is before the
     * end date, and otherwise shows the no-data dialog. Any other row does nothing beyond
     * generalClick.
     */
    @Override
    public void onItemClickListener(final int position) {
        presenter.generalClick();
        final VehicleClaimHeaderEntity header = claimsItemListAdapter.getRecords().get(position);
        claimsItemListAdapter.getRecords();
        // Checked before the id, so a billDate row that also has choices opens the choice list.
        if (header.multiRecord != null && header.multiRecord.size() > 0) {
            showListDialogDialog(header);
        } else if (header.id.equalsIgnoreCase("billDate")) {
            if (DateUtils.stringToDateConversion(claimDateDetailsEntity.startDate) < DateUtils.stringToDateConversion(claimDateDetailsEntity.endDate))
                showDateDialog(header);
            else
                showNoDataDialog();
        }


    }

    /**
     * Choosing an item writes both its id and its name into the header, then marks the data
     * changed and redraws the rows. Cancel leaves the header unchanged.
     */
    private void showListDialogDialog(final VehicleClaimHeaderEntity header) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getStringList(header.multiRecord), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                claimsItemListAdapter.setDataChangedFlag();
                MultipleRecordEntity entity = header.multiRecord.get(which);
                header.valueId = entity.id;
                header.value = entity.name;
                claimsItemListAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(getString(R.string.vehicle_reimb_dialog_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Keeps the list's order so that the index the dialog reports maps directly back into
     * multiRecord; for example, tapping the second name selects multiRecord index 1.
     */
    private String[] getStringList(ArrayList<MultipleRecordEntity> multipleRecord) {
        String[] stringList = new String[multipleRecord.size()];

        int i = 0;
        for (MultipleRecordEntity record : multipleRecord) {
            stringList[i] = record.name;
            i++;
        }
        return stringList;
    }

    /**
     * Updates the adapter's selection before notifying the presenter, so getSelectedTab already
     * returns the new position during tabClicked.
     */
    @Override
    public void onTabClickListener(int position) {
        claimsTabListAdapter.setSelection(position);
        presenter.tabClicked(position);
    }

    @Override
    public void onDeleteClickListener(int position) {
        presenter.deleteClaimClicked(position);
    }

    @Override
    public void onDeleteAttachmentClicked(int position) {
        presenter.deleteAttachmentClicked(position);
    }

    /**
     * The picker opens on today's date and receives the bill start and end strings from
     * claimDateDetailsEntity together with an input type key.
     */
    private void showDateDialog(final VehicleClaimHeaderEntity header) {
        DatePickerFragment dobDatePickerFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();

        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        bundle.putString("inputDateType", "medicalClaim");
        bundle.putString("billStartDate", claimDateDetailsEntity.startDate);
        bundle.putString("billEndDate", claimDateDetailsEntity.endDate);
        dobDatePickerFragment.setArguments(bundle);
        dobDatePickerFragment.setDojCallBack(new DatePickerDialog.OnDateSetListener() {

            // when dialog box is closed, below method will be called.
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // Marks the data changed before writing, so an unsaved date pick triggers the
                // discard prompt on back.
                claimsItemListAdapter.setDataChangedFlag();
                Calendar calenderDate = Calendar.getInstance();
                // Calendar months are zero-based while the output pattern is one-based, so day 5
                // with month index 2 is written as 05/03 followed by the four-digit year.
                calenderDate.set(selectedYear, selectedMonth, selectedDay);
                SimpleDateFormat serverDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                header.value = serverDateFormat.format(calenderDate.getTime());
                claimsItemListAdapter.notifyDataSetChanged();

            }
        });
        dobDatePickerFragment.show(getActivity().getFragmentManager(), "DOJ Date Picker");
    }

    /**
     * Acts only on RESULT_OK. Request 4097 passes the returned content URI to the presenter when
     * data is present, and 4098 asks the presenter to save the camera image. Any other code is
     * left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == 4097) {
                if (data != null) {
                    presenter.saveImagePath(data.getData());
                }
            } else if (requestCode == 4098) {
                presenter.saveCameraImage();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open image picker is closed first and consumes the back press. Otherwise the presenter
     * decides whether there are unsaved changes to confirm, and false lets the host handle back
     * normally.
     */
    @Override
    public boolean onBackPressed() {
        if (isImagePickerShow()) {
            showImagePicker(false);
            return true;
        }
        if (presenter.onBackPressed()) {
            showDiscardChangeDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }
}
