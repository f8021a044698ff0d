/*
 * Drives a medical reimbursement claim screen made of a horizontal tab strip, a list of editable
 * claim fields, a summary of plan limits, an attachments popup and an image picker panel. It is
 * the passive view for MedicalReimbursementPresenter: clicks, adapter callbacks, menu selections
 * and activity results are forwarded to the presenter, which calls back through the
 * MedicalReimbursementView methods to fill tabs, switch tabs, show details and refresh lists.
 * Edits made through the list and date dialogs set the item adapter's data-changed flag, which the
 * presenter consults on back press to decide whether to ask about discarding changes. The date
 * bounds stored by setClaimDetails and the popup created by showAttachmentsPopup are both needed
 * before other methods can use them.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MedicalReimbursementEntity;
import com.norvenex.norvenexESS.presentation.MedicalReimTabItem;
import com.norvenex.norvenexESS.presentation.presenters.MedicalReimbursementPresenter;
import com.norvenex.norvenexESS.presentation.ui.MedicalReimbursementView;
import com.norvenex.norvenexESS.presentation.ui.adapters.AttachmentListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsItemListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsTabListAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as the listener for all three adapters, so row, tab, delete and attachment events
 * from the lists arrive here and are forwarded to the presenter.
 */
public class ReimbursementFragment extends BaseFragment implements MedicalReimbursementView,
        AttachmentListAdapter.ClaimsTabListListener,
        ClaimsItemListAdapter.ClaimsItemListListener,
        ClaimsTabListAdapter.ClaimsTabListListener {
    /**
     * Null when the no-arg constructor is used, for example when Android recreates the fragment,
     * so onSetTitle also passes the "title" argument key.
     */
    private final String title;
    private View view;
    private LayoutInflater inflater;
    private MedicalReimbursementPresenter presenter;
    private View uploadBtn;
    private View addClaimBtn;
    private View attachmentBtn;
    private View viewclaimDetailsBtn;
    private View imagePickerLayout;
    private ClaimsItemListAdapter claimsItemListAdapter;
    private RecyclerView claimsItemListView;
    private RecyclerView claimsAttachmentsListview;
    private ClaimsTabListAdapter claimsTabListAdapter;
    private RecyclerView claimsTabListView;
    /**
     * First date-details entry from the most recent setClaimDetails call, null until details have
     * loaded; both the FromDate click check and showDateDialog read its startDate and endDate.
     */
    private ClaimDateDetailsEntity claimDateDetailsEntity;
    private TextView takePhotoBtn;
    private TextView choosePhotoBtn;
    private TextView cancelBtn;
    /**
     * Created on the first showAttachmentsPopup call; creating it also builds
     * claimsAttachmentsListview, claimsAttachmentsListEmptyView and claimsAttachmentsListAdapter.
     */
    private PopupWindow attachmentsPopupWindow;
    private AttachmentListAdapter claimsAttachmentsListAdapter;
    private View claimsAttachmentsListEmptyView;
    private TextView attachmentCount;
    private View prevSelection;

    public ReimbursementFragment() {
        this.title = null;
    }

    /**
     * The title is written both to the field and to the arguments bundle, so it can still be read
     * after the fragment is recreated without the field.
     */
    public ReimbursementFragment(String title) {
        this.title = title;
        Bundle args = new Bundle();
        args.putString("title", title);
        setArguments(args);
    }

    public static BaseFragment getInstance(String title) {

        return new ReimbursementFragment(title);
    }

    @Override
    public String onSetTitle() {
        return argument(this.title, "title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_reimbursement, null);
        // Widgets are bound before the presenter is created, so any view callback made while the
        // presenter is being constructed finds them in place.
        initView();
        presenter = new MedicalReimbursementPresenter(this);
        return view;
    }

    private void initView() {
        // Without this flag onCreateOptionsMenu is never called and the submit menu item never
        // appears.
        setHasOptionsMenu(true);

        addClaimBtn = view.findViewById(R.id.add_claim);
        // Every button in this layout shares clickListener, which dispatches on the clicked view's
        // id.
        addClaimBtn.setOnClickListener(clickListener);
        imagePickerLayout = view.findViewById(R.id.claim_image_picker_layout);
        claimsItemListAdapter = new ClaimsItemListAdapter(getViewContext());
        claimsItemListAdapter.setListListener(this);
        claimsItemListView = (RecyclerView) view.findViewById(R.id.claims_items_list);
        claimsItemListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        claimsItemListView.setAdapter(claimsItemListAdapter);
        claimsTabListAdapter = new ClaimsTabListAdapter(getViewContext());
        claimsTabListAdapter.setTabListListener(this);
        claimsTabListView = (RecyclerView) view.findViewById(R.id.claims_tab_list);
        // Tabs scroll horizontally, while the claim field list above is vertical.
        claimsTabListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        claimsTabListView.setAdapter(claimsTabListAdapter);
        viewclaimDetailsBtn = view.findViewById(R.id.view_claim_details_btn);
        viewclaimDetailsBtn.setOnClickListener(clickListener);
        attachmentBtn = view.findViewById(R.id.attachment_btn);
        attachmentBtn.setOnClickListener(clickListener);
        uploadBtn = view.findViewById(R.id.upload_btn);
        uploadBtn.setOnClickListener(clickListener);
        view.findViewById(R.id.save_btn).setOnClickListener(clickListener);
        // The take-photo, choose-photo and cancel buttons live in the main layout inside
        // imagePickerLayout, not in a separate dialog.
        takePhotoBtn = (TextView) view.findViewById(R.id.claim_take_photo);
        choosePhotoBtn = (TextView) view.findViewById(R.id.claim_choose_photo);
        cancelBtn = (TextView) view.findViewById(R.id.claim_cancel);
        attachmentCount = (TextView)view.findViewById(R.id.attachment_count);
        takePhotoBtn.setOnClickListener(clickListener);
        choosePhotoBtn.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reimburesment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the submit item is handled here; any other item goes to the superclass.
            case R.id.submit_reimbursement:
                presenter.submitClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTabsData(List<MedicalReimTabItem> data) {
        // The list must hold at least one tab, because the field list is filled from data.get(0)
        // whatever the size; other tabs are shown later through selectTab.
        claimsTabListAdapter.setTabCount(data.size());
        claimsItemListAdapter.setData(data.get(0).claimHeaderEntityList);
    }

    @Override
    public void refreshTabs() {
        claimsItemListAdapter.notifyDataSetChanged();
        claimsTabListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAttachmentsPopup(boolean show) {
        // Lazy creation means the popup's list and adapter exist only after the first call,
        // whether show is true or false.
        if (attachmentsPopupWindow == null) {
            attachmentsPopupWindow = createPopupWindow();
        }
        if (show) {
            attachmentsPopupWindow.showAsDropDown(attachmentBtn);
        } else {
            attachmentsPopupWindow.dismiss();
        }
        // The attachment data is reloaded from the presenter on both showing and hiding, and the
        // empty view is then toggled to match.
        claimsAttachmentsListAdapter.setData(presenter.getImageAttachmentData());
        updateClaimsAttachmentsListVisibility();
    }

    private void updateClaimsAttachmentsListVisibility() {
        // Exactly one of the list and the empty view is visible: a count of 0 shows only the empty
        // view.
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
        // Returns false when the popup has never been created.
        return attachmentsPopupWindow != null && attachmentsPopupWindow.isShowing();
    }

    @Override
    public void requestStoragePermission(int request) {
        // Storage and camera permissions are requested together under the single code supplied by
        // the presenter.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request
        );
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
        // Any visibility other than VISIBLE, including INVISIBLE, counts as hidden.
        return imagePickerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateAttachmentCount(int count) {
        attachmentCount.setText(String.valueOf(count));
    }

    @Override
    public void selectTab(int index, MedicalReimTabItem tabItem) {
        // Marks the tab, scrolls to it, shows that tab's attachment count and swaps the field list
        // to the tab's claim headers.
        claimsTabListAdapter.setSelection(index);
        claimsTabListView.smoothScrollToPosition(index);
        attachmentCount.setText(String.valueOf(tabItem.attachmentEntityList.size()));
        claimsItemListAdapter.setData(tabItem.claimHeaderEntityList);
    }

    @Override
    public void refreshattachmentList() {
        // Uses the popup's adapter, so this assumes showAttachmentsPopup has already run at least
        // once.
        claimsAttachmentsListAdapter.notifyDataSetChanged();
        updateAttachmentCount(claimsAttachmentsListAdapter.getItemCount());
        updateClaimsAttachmentsListVisibility();
    }

    private PopupWindow createPopupWindow() {
        View v = inflater.inflate(R.layout.attachments_popup_layout, null);
        initAttachmentPopupView(v);
        // The popup is sized to the background bitmap's width and height, and the same bitmap is
        // then used as its background.
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.claims_attachment_bg);
        PopupWindow popupView = new PopupWindow(bitmap.getWidth(), bitmap.getHeight());
        popupView.setContentView(v);
        popupView.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
        // With a background drawable set, touches outside the popup dismiss it.
        popupView.setOutsideTouchable(true);
        return popupView;
    }

    private void initAttachmentPopupView(View v) {
        claimsAttachmentsListview = (RecyclerView) v.findViewById(R.id.claims_attachments_listview);
        claimsAttachmentsListview.setLayoutManager(new LinearLayoutManager(getViewContext()));
        claimsAttachmentsListEmptyView = v.findViewById(R.id.empty_view);
        claimsAttachmentsListAdapter = new AttachmentListAdapter(getViewContext());
        claimsAttachmentsListAdapter.setAttachmentListener(this);
        claimsAttachmentsListview.setAdapter(claimsAttachmentsListAdapter);
    }


    @Override
    public void showClaimDetails(MedicalReimbursementEntity data) {
        setClaimDetails(data);

    }

    private void setClaimDetails(MedicalReimbursementEntity data) {
        // A null detail list means there is nothing to show and triggers the no-data dialog;
        // otherwise the list must hold at least four entries, read in the fixed order annual plan,
        // claimed till date, pending and available limit.
        if (data.claimDetailsEntities == null) {
            showNoDataDialog();
        } else {
            // The view-details button is revealed only once details have loaded.
            viewclaimDetailsBtn.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.annual_plan_label)).setText(data.claimDetailsEntities.get(0).dispName);
            ((TextView) view.findViewById(R.id.claimed_till_date_label)).setText(data.claimDetailsEntities.get(1).dispName);
            ((TextView) view.findViewById(R.id.claims_pending_label)).setText(data.claimDetailsEntities.get(2).dispName);
            ((TextView) view.findViewById(R.id.available_limit_label)).setText(data.claimDetailsEntities.get(3).dispName);

            ((TextView) view.findViewById(R.id.annual_plan_tv)).setText(data.claimDetailsEntities.get(0).value);
            ((TextView) view.findViewById(R.id.claimed_till_date_tv)).setText(data.claimDetailsEntities.get(1).value);
            ((TextView) view.findViewById(R.id.claims_pending_tv)).setText(data.claimDetailsEntities.get(2).value);
            ((TextView) view.findViewById(R.id.available_limit_tv)).setText(data.claimDetailsEntities.get(3).value);


            // claimDateDetailsEntities must be non-null and non-empty here; only its first entry
            // is kept.
            claimDateDetailsEntity = data.claimDateDetailsEntities.get(0);
        }
    }

    @Override
    public void showNoDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.vehicle_reimb_claim_data_not_available));
        // The dialog cannot be cancelled, so leaving it always goes through OK, which calls
        // presenter.backClicked before dismissing.
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.vehicle_reimb_dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.backClicked();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void updateTabsCount(int tabCount) {
        claimsTabListAdapter.setTabCount(tabCount);
    }

    @Override
    public int getSelectedTab() {
        return claimsTabListAdapter.getSelection();
    }

    @Override
    public boolean hasAdapterDataChanged() {
        return claimsItemListAdapter.hasDataChanged();
    }

    @Override
    public void resetDataChangedFlag() {
        claimsItemListAdapter.resetDataChangedFlag();
    }

    /**
     * Shown from onBackPressed when the presenter reports unsaved changes.
     */
    private void showDiscardChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.vehicle_reimb_dialog_discard_changes));
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.vehicle_reimb_dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The flag is cleared before discardDataClicked, so the presenter no
                        // longer sees pending edits; choosing No leaves both the edits and the
                        // flag in place.
                        claimsItemListAdapter.resetDataChangedFlag();
                        presenter.discardDataClicked();
                    }
                });
        builder.setNegativeButton(
                getString(R.string.vehicle_reimb_dialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void onItemClickListener(int position) {
        // position indexes the adapter's current records, which belong to the selected tab.
        final ClaimHeaderEntity claimHeaderEntity = claimsItemListAdapter.getRecords().get(position);
        final List<ClaimHeaderEntity> records = claimsItemListAdapter.getRecords();
        // A row with a non-empty multiRecord opens a choice list; otherwise only a row whose id
        // equals "FromDate", ignoring case, opens the date picker, and every other row ignores the
        // click.
        if (claimHeaderEntity.multiRecord != null && claimHeaderEntity.multiRecord.size() > 0) {
            showListDialogDialog(claimHeaderEntity, records);
        } else if (claimHeaderEntity.id.equalsIgnoreCase("FromDate")) {
            // The picker opens only when the converted start date is strictly earlier than the end
            // date; equal or reversed bounds show the no-data dialog instead.
            if (DateUtils.stringToDateConversion(claimDateDetailsEntity.startDate) < DateUtils.stringToDateConversion(claimDateDetailsEntity.endDate)) {
                showDateDialog(claimHeaderEntity);
            } else {
                showNoDataDialog();
            }
        }
    }

    private void showListDialogDialog(final ClaimHeaderEntity claimHeaderEntity, final List<ClaimHeaderEntity> records) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] strings = new String[claimHeaderEntity.multiRecord.size()];
        // The choices are the tapped row's multiRecord strings, copied into an array of exactly
        // matching size.
        builder.setItems(claimHeaderEntity.multiRecord.toArray(strings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectedPos) {
                dialogInterface.dismiss();
                // The flag is set before the values change, so a later back press asks whether to
                // discard them.
                claimsItemListAdapter.setDataChangedFlag();
                // The chosen index is applied to both the relationship and patientName rows, each
                // reading its own multiRecord, so the two lists are paired by position: choosing
                // item 2 sets relationship to its multiRecord.get(2) and patientName to its
                // multiRecord.get(2). Both lists must be at least as long as the tapped row's
                // list.
                for (ClaimHeaderEntity claimItem : records) {
                    if (claimItem.id.equalsIgnoreCase("relationship")) {
                        claimItem.value = claimItem.multiRecord.get(selectedPos);
                    } else if (claimItem.id.equalsIgnoreCase("patientName")) {
                        claimItem.value = claimItem.multiRecord.get(selectedPos);
                    }
                }
                claimsItemListAdapter.notifyDataSetChanged();

            }
        });

        builder.setNegativeButton(
                getString(R.string.vehicle_reimb_dialog_cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAttachmentClicked(int position) {

    }

    @Override
    public void onTabClickListener(int position) {
        // The tab is highlighted locally before the presenter is told, so the selection shows at
        // once.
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
     * Ids not listed in the switch are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.upload_btn:
                    presenter.getImagePicker();
                    break;
                case R.id.claim_take_photo:
                    // The fragment itself is handed to the presenter for the photo actions;
                    // results come back through onActivityResult under codes 4097 and 4098.
                    presenter.takePhotoClicked(ReimbursementFragment.this);
                    break;
                case R.id.claim_choose_photo:
                    presenter.choosePhotoClicked(ReimbursementFragment.this);
                    break;
                case R.id.claim_cancel:
                    presenter.cancelImagePickerClicked();
                    break;
                case R.id.save_btn:
                    presenter.saveClicked();
                    break;
                case R.id.add_claim:
                    presenter.addClaimClicked();
                    break;
                case R.id.view_claim_details_btn:
                    presenter.viewClaimDetailsClicked();
                    break;
                case R.id.attachment_btn:
                    presenter.viewAttachmentsClicked();
                    break;
            }
        }
    };

    private void showDateDialog(final ClaimHeaderEntity claimHeaderEntity) {

        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // The picker opens on today's date; the month is Calendar's zero-based month.
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "medicalClaim");
        // The bill start and end strings from claimDateDetailsEntity are passed on so the picker
        // can limit the selectable range.
        args.putString("billStartDate", claimDateDetailsEntity.startDate);
        args.putString("billEndDate", claimDateDetailsEntity.endDate);
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setDojCallBack(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                claimsItemListAdapter.setDataChangedFlag();
                Calendar cal = Calendar.getInstance();
                // The picker's zero-based month matches Calendar.set, so no adjustment is needed;
                // only the date part is formatted.
                cal.set(year, month, day);
                // Stored as day/month/year with two-digit day and month and a four-digit year.
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                claimHeaderEntity.value = format.format(cal.getTime());
                claimsItemListAdapter.notifyDataSetChanged();
            }
        });

        // Shown through the activity's platform FragmentManager.
        date.show(getActivity().getFragmentManager(), "DOJ Date Picker");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored, but the superclass is still called below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // gallery pick
                case 4097:
                    // A gallery result without an intent is skipped; otherwise its data URI is
                    // handed to the presenter.
                    if (intent != null) {
                        presenter.saveImagePath(intent.getData());
                    }
                    break;
                // camera capture
                case 4098:
                    // No intent data is read for a camera result; saveCameraImage takes no
                    // arguments.
                    presenter.saveCameraImage();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onBackPressed() {
        // An open image picker is closed first; only then are unsaved changes checked, and
        // returning false lets the host handle the back press.
        if (isImagePickerShow()) {
            showImagePicker(false);
            return true;
        } else if (presenter.onBackPressed()) {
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
