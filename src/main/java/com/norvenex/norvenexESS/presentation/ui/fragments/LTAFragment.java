/*
 * Shows and edits LTA reimbursement claims as the view for LTAPresenter. Button clicks, tab taps,
 * row taps, the submit menu item and back presses go to the presenter, which calls back through
 * the LTAView methods to fill the tabs, the payable-type picker, the claim details and the
 * attachments popup. Claim rows are edited in place: rows with a choice list open a list dialog,
 * and the four date rows open a date picker whose result is checked against leave and travel dates
 * read from the current rows. Each edit sets the item adapter's changed flag, which
 * hasAdapterDataChanged exposes and the discard dialog clears. showClaimDetails must run before
 * any date row is tapped, because it stores the bill date range the picker uses.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.ClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.LTAEntity;
import com.norvenex.norvenexESS.presentation.LTAReimTabItem;
import com.norvenex.norvenexESS.presentation.presenters.LTAPresenter;
import com.norvenex.norvenexESS.presentation.ui.LTAView;
import com.norvenex.norvenexESS.presentation.ui.adapters.AttachmentListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsItemListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsTabListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LTAFragment extends BaseFragment implements LTAView,
		AttachmentListAdapter.ClaimsTabListListener,
		ClaimsItemListAdapter.ClaimsItemListListener,
		ClaimsTabListAdapter.ClaimsTabListListener {
	/**
	 * Fixed at construction; null when the fragment is built through the no-argument constructor.
	 */
	private final String title;
	private LayoutInflater inflater;
	private View viewclaimDetailsBtn, view;
	private TextView payableDispValue;
	private LinearLayout payableTypeLayout;
	private LTAPresenter presenter;
	private View addClaimBtn, payableTypePickerCancel, declarationDispValue;
	private LinearLayout payableTypePickerLayout, declarationLayout;
	private ClaimsItemListAdapter claimsItemListAdapter;
	private RecyclerView claimsItemListView;
	private ClaimsTabListAdapter claimsTabListAdapter;
	private RecyclerView claimsTabListView;
    /**
     * Copied from the FromDate, ToDate and Travelfromdate rows by assignFormDates each time a date
     * row is tapped, then read by validateDate to check the picked date.
     */
    private String leaveStartDate, leaveEndDate,travelFromDate;

	// attachments related
	private AttachmentListAdapter claimsAttachmentsListAdapter;
	private RecyclerView claimsAttachmentsListview;
	private View claimsAttachmentsListEmptyView;
	private View attachmentBtn, uploadBtn, imagePickerLayout;
	private TextView choosePhotoBtn, takePhotoBtn, cancelBtn, attachmentCount;
	private PopupWindow attachmentsPopupWindow;
	private HashMap<String, ArrayList<ClaimHeaderEntity>> lTADataMap;
	/**
	 * First entry of the claim's date details, stored by setClaimDetails; its start and end dates
	 * bound the date picker and gate whether it opens at all.
	 */
	private ClaimDateDetailsEntity claimDateDetailsEntity ;
	private ImageView declarationIndicator;

	/**
	 * Public no-argument constructor, which Android needs to recreate the fragment; the title then
	 * has to come from the saved arguments.
	 */
	public LTAFragment() {
		super();
		this.title = null;
	}

	/**
	 * Keeps the title both in the field and in the arguments bundle, so a fragment recreated
	 * through the empty constructor can still read it under the key "title".
	 */
	public LTAFragment(String title) {
		super();
		this.title = title;
		Bundle args = new Bundle();
		args.putString("title", title);
		setArguments(args);
	}

	public static BaseFragment getInstance(String title) {
		return new LTAFragment(title);
	}

	@Override
	public String onSetTitle() {
		// Hands both the field and the argument key to the BaseFragment helper, covering both
		// constructor paths.
		return argument(title, "title");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with a null parent, so layout parameters from a container are not applied to
		// the root.
		view = inflater.inflate(R.layout.fragment_reimbursement, null);
		// Widgets are looked up and wired before the presenter is created; the shared click
		// listener only touches the presenter when a click arrives, so the later assignment is in
		// time.
		initView();
		this.presenter = new LTAPresenter(this);
		return view;
	}

	/**
	 * Looks up and wires every widget of the main layout. Every clickable widget shares
	 * clickListener, which routes by view id, and the item and tab adapters report back to this
	 * fragment through its listener interfaces.
	 */
	private void initView() {
		setHasOptionsMenu(true);
		addClaimBtn = view.findViewById(R.id.add_claim);
		addClaimBtn.setOnClickListener(clickListener);

		imagePickerLayout = view.findViewById(R.id.claim_image_picker_layout);

		payableTypeLayout = (LinearLayout) view
				.findViewById(R.id.payable_type_layout);
		payableTypeLayout.setVisibility(View.VISIBLE);
		payableDispValue = (TextView) view.findViewById(R.id.payable_disp_value);
		payableDispValue.setOnClickListener(clickListener);

		declarationLayout = (LinearLayout) view.findViewById(R.id.declaration_layout);
		declarationDispValue = view.findViewById(R.id.declaration_disp_value);
		declarationDispValue.setOnClickListener(clickListener);
		declarationIndicator = (ImageView) view.findViewById(R.id.declaration_indicator);

		claimsItemListAdapter = new ClaimsItemListAdapter(getViewContext());
		claimsItemListAdapter.setListListener(this);
		claimsItemListView = (RecyclerView) view
				.findViewById(R.id.claims_items_list);
		claimsItemListView.setLayoutManager(new LinearLayoutManager(
				getActivity()));
		claimsItemListView.setAdapter(claimsItemListAdapter);

		claimsTabListAdapter = new ClaimsTabListAdapter(getViewContext());
		claimsTabListAdapter.setTabListListener(this);
		claimsTabListView = (RecyclerView) view
				.findViewById(R.id.claims_tab_list);
		claimsTabListView.setLayoutManager(new LinearLayoutManager(
				getActivity(), LinearLayoutManager.HORIZONTAL, false));
		claimsTabListView.setAdapter(claimsTabListAdapter);

		viewclaimDetailsBtn = view
				.findViewById(R.id.view_claim_details_btn);
		viewclaimDetailsBtn.setOnClickListener(clickListener);

		// attachments
		attachmentBtn = view.findViewById(R.id.attachment_btn);
		attachmentBtn.setOnClickListener(clickListener);
		uploadBtn = view.findViewById(R.id.upload_btn);
		uploadBtn.setOnClickListener(clickListener);

		// save button
		view.findViewById(R.id.save_btn).setOnClickListener(clickListener);

		// image pick view list
		takePhotoBtn = (TextView) view.findViewById(R.id.claim_take_photo);
		choosePhotoBtn = (TextView) view.findViewById(R.id.claim_choose_photo);
		cancelBtn = (TextView) view.findViewById(R.id.claim_cancel);
		attachmentCount = (TextView) view.findViewById(R.id.attachment_count);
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
		if (item.getItemId() == R.id.submit_reimbursement) {
			// Consumes the menu event so the superclass does not handle it as well.
			presenter.submitClicked();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void refreshTabs() {
		claimsItemListAdapter.notifyDataSetChanged();
		claimsTabListAdapter.notifyDataSetChanged();
	}

	@Override
	public void showTypePicker(List<String> list) {
		if (payableTypePickerLayout == null) {
			initModulePicker(list);
		}
		payableTypePickerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideTypePicker() {
		// Expects showTypePicker to have run first, because payableTypePickerLayout is created
		// lazily there.
		payableTypePickerLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void setDeclarationFound(boolean found) {
		// Toggles the signature icon between its active and inactive drawable; nothing else in the
		// layout changes.
		declarationIndicator.setImageResource(found ? R.drawable.lta_signature_active : 
			R.drawable.lta_signature_inactive );
	}
	@Override
	public void enableAttachment(boolean enable) {
		attachmentBtn.setEnabled(enable);
		uploadBtn.setEnabled(enable);
	}

	@Override
	public void resetDataChangedFlag() {
		claimsItemListAdapter.resetDataChangedFlag();
	}

	@Override
	public boolean hasAdapterDataChanged() {
		return claimsItemListAdapter.hasDataChanged();
	}

	/**
	 * Fills the picker from the given list: each entry gets its own inflated row, and tapping the
	 * row sends that entry's text to the presenter.
	 */
	private void initModulePicker(final List<String> list) {
		payableTypePickerLayout = (LinearLayout) view
				.findViewById(R.id.payable_type_picker_layout);
		LinearLayout pickerLayout = (LinearLayout) view
				.findViewById(R.id.payable_type_picker_list_layout);
		payableTypePickerCancel = view
				.findViewById(R.id.payable_type_picker_cancel);
		payableTypePickerCancel.setOnClickListener(clickListener);

		for (final String item : list) {
			// This local view shadows the fragment's root view field inside the loop.
			View view = inflater
					.inflate(R.layout.module_picker_item, null);
			TextView textView = (TextView) view.findViewById(R.id.title);
			textView.setText(item);
			pickerLayout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.payableTypeSelected(item);
				}
			});
		}
	}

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
		claimsAttachmentsListAdapter.setData(presenter.getImageAttachmentData());
		updateClaimsAttachmentsListVisibility();
	}

	/**
	 * Exactly one of the list and its empty view is visible: the list when the adapter has at
	 * least one item, otherwise the empty placeholder.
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
		// False until the popup has been created at least once.
		return attachmentsPopupWindow != null && attachmentsPopupWindow.isShowing();
	}

	@Override
	public void requestStoragePermission(int requestCode) {
		// The caller supplies the request code, so the permission result can be matched to the
		// request that made it.
		requestPermissions(new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA}, requestCode);
	}

	@Override
	public void showImagePicker(boolean b) {
		if (b) imagePickerLayout.setVisibility(View.VISIBLE);
		else imagePickerLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean isImagePickerShow() {
		return imagePickerLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void updateAttachmentCount(int count) {
		attachmentCount.setText(String.valueOf(count));
	}

	@Override
	public void refreshattachmentList() {
		claimsAttachmentsListAdapter.notifyDataSetChanged();
		updateAttachmentCount(claimsAttachmentsListAdapter.getItemCount());
		updateClaimsAttachmentsListVisibility();
	}

	/**
	 * Sizes the popup to the pixel width and height of its background bitmap, so the content area
	 * matches the artwork. With a background set and outside touches enabled, a tap outside the
	 * popup dismisses it.
	 */
	private PopupWindow createPopupWindow() {
		View popupView = inflater.inflate(
				R.layout.attachments_popup_layout, null);

		initAttachmentPopupView(popupView);

		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.claims_attachment_bg);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		PopupWindow popupWindow = new PopupWindow(w, h);
		popupWindow.setContentView(popupView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
		popupWindow.setOutsideTouchable(true);

		return popupWindow;
	}
	
	private void initAttachmentPopupView(View view) {
		// Creates the attachments adapter along with the list; the adapter's delete and click
		// callbacks come back to this fragment.
		claimsAttachmentsListview = (RecyclerView) view
				.findViewById(R.id.claims_attachments_listview);
		claimsAttachmentsListview.setLayoutManager(new LinearLayoutManager(getViewContext()));

		claimsAttachmentsListEmptyView = view.findViewById(R.id.empty_view);

		claimsAttachmentsListAdapter = new AttachmentListAdapter(getViewContext());
		claimsAttachmentsListAdapter.setAttachmentListener(this);
		claimsAttachmentsListview.setAdapter(claimsAttachmentsListAdapter);
	}

	@Override
	public void showClaimDetails(LTAEntity ltaEntity) {
		setClaimDetails(ltaEntity);
	}

	/**
	 * With no details list, shows the no-data dialog instead of filling the card. Otherwise it
	 * expects at least four detail entries and at least one date entry: entries 0 to 3 fill the
	 * four label and value pairs in order, and fewer entries throw IndexOutOfBoundsException.
	 */
	private void setClaimDetails(LTAEntity lTAEntityDetailsEntity){

		if(lTAEntityDetailsEntity.claimDetailsEntities==null){
			showNoDataDialog();
		}else {
			viewclaimDetailsBtn.setVisibility(View.VISIBLE);
			TextView annual_plan_label_tv = (TextView) view
					.findViewById(R.id.annual_plan_label);
			annual_plan_label_tv.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(0).dispName);
			TextView claimed_till_tv = (TextView) view
					.findViewById(R.id.claimed_till_date_label);
			claimed_till_tv.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(1).dispName);
			TextView hospitalization_tv = (TextView) view
					.findViewById(R.id.claims_pending_label);
			hospitalization_tv.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(2).dispName);
			TextView annual_available_limit_tv = (TextView) view
					.findViewById(R.id.available_limit_label);
			annual_available_limit_tv.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(3).dispName);
			
			TextView annual_plan = (TextView) view
					.findViewById(R.id.annual_plan_tv);
			annual_plan.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(0).value);
			TextView hospitalization_exp = (TextView) view
					.findViewById(R.id.claimed_till_date_tv);
			hospitalization_exp.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(1).value);
			TextView annual_available_limit = (TextView) view
					.findViewById(R.id.claims_pending_tv);
			annual_available_limit.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(2).value);
			TextView doses_utlised = (TextView) view
					.findViewById(R.id.available_limit_tv);
			doses_utlised.setText(lTAEntityDetailsEntity.claimDetailsEntities.get(3).value);
			// Stores the date range that onItemClickListener and showDateDialog read later.
			this.claimDateDetailsEntity =lTAEntityDetailsEntity.claimDateDetailsEntities.get(0);

		}
	}

	@Override
	public void showNoDataDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.vehicle_reimb_claim_data_not_available));
		// Not cancelable, so the only way out is OK, which tells the presenter to go back.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.vehicle_reimb_dialog_ok), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presenter.backClicked();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void updateTabsCount(int count) {
		claimsTabListAdapter.setTabCount(count);
	}

	@Override
	public void setTabsData(List<LTAReimTabItem> ltaReimTabItems) {
		// Expects a non-empty list: the tab strip gets one tab per item, and the item list starts
		// with the first tab's rows.
		claimsTabListAdapter.setTabCount(ltaReimTabItems.size());
		claimsItemListAdapter.setData(ltaReimTabItems.get(0).claimHeaderEntityList);
	}

	@Override
	public void selectTab(int position, LTAReimTabItem ltaReimTabItem) {
		// Resets the item list to its top and scrolls the tab strip so the chosen tab is in view.
		claimsTabListAdapter.setSelection(position);
		claimsItemListView.scrollToPosition(0);
		claimsTabListView.smoothScrollToPosition(position);
		// A tab with no module type yet shows the select hint instead of a blank field.
		payableDispValue.setText(ltaReimTabItem.moduleType == null ? getString(R.string.reimbursement_hint_select) : ltaReimTabItem.moduleType);
		claimsItemListAdapter.setData(ltaReimTabItem.claimHeaderEntityList);
		// Shows the chosen tab's own attachment count, so the list of attachments must not be
		// null.
		attachmentCount.setText(String.valueOf(ltaReimTabItem.attachmentEntityList.size()));
	}

	@Override
	public void setPayableType(String type) {
		payableDispValue.setText(type);
	}

	@Override
	public void showDeclarationLayout(List<LTAReimTabItem> tabsData) {
		if(tabsData.get(0).claimHeaderEntityList!=null) {
			if(tabsData.get(0).claimHeaderEntityList.size()>0) {
				declarationLayout.setVisibility(View.VISIBLE);
			}else {
				declarationLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setPayableTypeEnabled(boolean enable) {
		payableDispValue.setEnabled(enable);
	}

	@Override
	public int getSelectedTab() {
		// Returns the position stored in the tab adapter, which onTabClickListener and selectTab
		// update.
		return this.claimsTabListAdapter.getSelection();
	}

	@Override
	public int getSeletedTab() {

		return 0;
	}

	@Override
	public boolean hasBackButton() {
		return true;
	}

	private void showDiscardChangeDialog() {

		// Not cancelable: Yes clears the changed flag and then asks the presenter to discard,
		// while No only closes the dialog and keeps the edits.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.vehicle_reimb_dialog_discard_changes));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.vehicle_reimb_dialog_yes), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cleared before the presenter is told, so a later change check does not still
				// report the discarded edits.
				claimsItemListAdapter.resetDataChangedFlag();
				presenter.discardDataClicked();
			}
		});
		builder.setNegativeButton(getString(R.string.vehicle_reimb_dialog_no), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void removeTab(View view) {
		claimsTabListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClickListener(final int position) {
		final ClaimHeaderEntity claimHeaderEntity = claimsItemListAdapter.getRecords().get((position));
		final List<ClaimHeaderEntity> claimHeaderEntityList  =claimsItemListAdapter.getRecords();
		if (claimHeaderEntity.multiRecord != null && claimHeaderEntity.multiRecord.size() > 0) {
			showListDialogDialog(claimHeaderEntity, claimHeaderEntityList);
		} else if (claimHeaderEntity.id.equalsIgnoreCase("FromDate") ||
						claimHeaderEntity.id.equalsIgnoreCase("ToDate") ||
				claimHeaderEntity.id.equalsIgnoreCase("Traveltodate")||
				claimHeaderEntity.id.equalsIgnoreCase("Travelfromdate")){
			// Refreshes the cached leave and travel dates from the rows before validateDate
			// compares a picked date against them.
			assignFormDates(claimHeaderEntityList);
			if(DateUtils.stringToDateConversion(this.claimDateDetailsEntity.startDate)<DateUtils.stringToDateConversion(this.claimDateDetailsEntity.endDate)) {
				showDateDialog(claimHeaderEntity);
			}else {
				showNoDataDialog();
			}

		}
	}

	/**
	 * Leaves a cached date unchanged when no row carries its id; ids are matched without regard to
	 * case.
	 */
	private void assignFormDates(final List<ClaimHeaderEntity> claimHeaderEntityList){
		for(ClaimHeaderEntity claimHeaderEntity : claimHeaderEntityList){
			if(claimHeaderEntity.id.equalsIgnoreCase("FromDate")){
				leaveStartDate = (claimHeaderEntity.value);
			}else if (claimHeaderEntity.id.equalsIgnoreCase("ToDate")){
				leaveEndDate= (claimHeaderEntity.value);
			}

			if (claimHeaderEntity.id.equalsIgnoreCase("Travelfromdate")){
				travelFromDate= (claimHeaderEntity.value);
			}
		}
	}

	/**
	 * Returns the first row whose id matches the given id, ignoring case, or null when none does.
	 */
	private ClaimHeaderEntity getItemFor(String id , final List<ClaimHeaderEntity> list){
		for (ClaimHeaderEntity item : list){
			if(item.id.equalsIgnoreCase(id)){
				return item;
			}
		}
		return null;
	}
	/**
	 * Shows the row's choices. A pick stores the chosen text, marks data as changed and applies
	 * two dependent rules: for modeOfTravel, any choice other than Road disables noOfKM and sets
	 * it to "0", while Road enables it again.
	 */
	private void showListDialogDialog(final ClaimHeaderEntity headerEntity,final List<ClaimHeaderEntity> list) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(headerEntity.dispName);
		builder.setItems(headerEntity.multiRecord.toArray(new String[]{}),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				claimsItemListAdapter.setDataChangedFlag();
				headerEntity.value = headerEntity.multiRecord.get(which);
				if (headerEntity.id.equalsIgnoreCase("modeOfTravel")) {
					if (!headerEntity.multiRecord.get(which).equalsIgnoreCase("Road")){
						claimsItemListAdapter.addToDisabledItems("noOfKM");
						final ClaimHeaderEntity item = getItemFor("noOfKM",list);
						if(item!=null)
						item.value = "0";
						claimsItemListAdapter.notifyDataSetChanged();
					}else {
						claimsItemListAdapter.removeToDisabledItems("noOfKM");
						claimsItemListAdapter.notifyDataSetChanged();
					}
				} else if (headerEntity.id.equalsIgnoreCase("relationship")) {
					for (ClaimHeaderEntity header : list){
						if (header.id.equalsIgnoreCase("traveler")){
							// The traveler row is set by position, not by text: picking the third
							// relationship sets the traveler to the third entry of the traveler's
							// own list, so the two lists must line up index for index.
							header.value = header.multiRecord.get(which);
                            break;
						}
					}
                }
				// Redraws the list for every choice so the new value shows, whichever rule ran.
				claimsItemListAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(getString(R.string.vehicle_reimb_dialog_cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onTabClickListener(int position) {
		// Highlights the tab right away; the presenter then supplies the tab's data, usually
		// through selectTab.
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

	@Override
	public void onAttachmentClicked(int position) {

	}

	/**
	 * The picker opens on today's date and receives the bill start and end dates as its allowed
	 * range. A picked date marks data as changed and goes to validateDate with the time set to
	 * midnight.
	 */
	private void showDateDialog(final ClaimHeaderEntity headerEntity) {
		DatePickerFragment newFragment = new DatePickerFragment();
		Calendar calendar = Calendar.getInstance();
		Bundle bundle = new Bundle();
		bundle.putInt("year", calendar.get(Calendar.YEAR));
		bundle.putInt("month", calendar.get(Calendar.MONTH));
		bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
		bundle.putString("inputDateType","medicalClaim");
		bundle.putString("billStartDate",this.claimDateDetailsEntity.startDate);
		bundle.putString("billEndDate",this.claimDateDetailsEntity.endDate);

		newFragment.setArguments(bundle);
		newFragment.setDojCallBack(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet( DatePicker view, int year, int month, int day) {
				claimsItemListAdapter.setDataChangedFlag();
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day, 0, 0, 0);
				validateDate(headerEntity, calendar);

			}
		});
		// Shown through the activity's fragment manager.
		newFragment.show(getActivity().getFragmentManager(), "DOJ Date Picker");
	}

	/**
	 * Formats the picked date as dd/MM/yyyy. Calendar months are zero-based, so month 0 from the
	 * picker becomes 01. FromDate is always accepted. ToDate needs a leave start and must pass
	 * compareDatesForLeave against it. Travelfromdate must pass compareDatesForTravel against both
	 * leave dates. Traveltodate must also pass against the travel start. A failed check only shows
	 * a toast and leaves the row's value unchanged.
	 */
	private void validateDate(ClaimHeaderEntity headerEntity, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        if (headerEntity.id.equalsIgnoreCase("FromDate")) {
            headerEntity.value = (sdf.format(calendar.getTime()));
            claimsItemListAdapter.notifyDataSetChanged();
        }
        else if (headerEntity.id.equalsIgnoreCase("ToDate")) {
        	if(!leaveStartDate.isEmpty()) {
        		boolean isGreaterThanZero = DateUtils.compareDatesForLeave(sdf.format(calendar.getTime()), leaveStartDate);
                if (isGreaterThanZero) {
                    headerEntity.value = (sdf.format(calendar.getTime()));
                    claimsItemListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.lta_reimb_msg_leavetodate_should_be_greater_than_leavefromdate), Toast.LENGTH_SHORT).show();
                }
        	}else {
        		Toast.makeText(getActivity(), getString(R.string.lta_reimb_msg_enter_leavefromdate), Toast.LENGTH_SHORT).show();
        	}
                     
        }
        else if (headerEntity.id.equalsIgnoreCase("Travelfromdate")) {
        	if(!leaveStartDate.isEmpty() && !leaveEndDate.isEmpty()) {
                // Both checks must hold: the picked date against the leave start, then the leave
                // end against the picked date, so the picked date is tested from both sides.
                boolean isBetween = DateUtils.compareDatesForTravel(sdf.format(calendar.getTime()), leaveStartDate)
                		&& DateUtils.compareDatesForTravel(leaveEndDate, sdf.format(calendar.getTime()));
                if (isBetween) {
                    headerEntity.value = (sdf.format(calendar.getTime()));
                    claimsItemListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(),getString(R.string.lta_reimb_msg_travelfromdate_should_be_between_leavefromdate_and_leavetodate), Toast.LENGTH_SHORT).show();
                }
        	}else {
        		Toast.makeText(getActivity(),getString(R.string.lta_reimb_msg_enter_leavefromdate_and_leavetodate), Toast.LENGTH_SHORT).show();
        	}
           
        }
        else if (headerEntity.id.equalsIgnoreCase("Traveltodate")) {
       	 if(!leaveStartDate.isEmpty() && !leaveEndDate.isEmpty() && !travelFromDate.isEmpty()) {
	            boolean isBetweenZeroForTravelTo = DateUtils.compareDatesForTravel(sdf.format(calendar.getTime()), leaveStartDate)
	            		&& DateUtils.compareDatesForTravel(leaveEndDate, sdf.format(calendar.getTime()));

	            if (isBetweenZeroForTravelTo) {
            		// Reached only after the leave-range check passes; this is the extra check
            		// against the cached travel start.
            		boolean isGreaterThanTz = DateUtils.compareDatesForTravel(sdf.format(calendar.getTime()), travelFromDate);
                    if(isGreaterThanTz) {
                    	headerEntity.value = (sdf.format(calendar.getTime()));
                        claimsItemListAdapter.notifyDataSetChanged();
                    }else {
                    	Toast.makeText(getActivity(),getString(R.string.lta_reimb_msg_traveltodate_should_be_between_leavefromdate_and_leavetodate), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),getString(R.string.lta_reimb_msg_traveltodate_should_be_between_leavefromdate_and_leavetodate), Toast.LENGTH_SHORT).show();
                }
            
       	 }else {
       		 Toast.makeText(getActivity(),getString(R.string.lta_reimb_msg_enter_leavefromdate_leavetodate_and_travelfromdate), Toast.LENGTH_SHORT).show();
       	 }
            
        }
    }
	
	/**
	 * Built when the fragment object is constructed, so it already exists when initView attaches
	 * it. Each known view id maps to one presenter call, except the picker cancel, which hides the
	 * picker locally; ids not listed are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.add_claim:
					presenter.addClaimClicked();
					break;
				case R.id.payable_disp_value:
					presenter.payableTypeClicked();
					break;
				case R.id.payable_type_picker_cancel:
					hideTypePicker();
					break;
				case R.id.view_claim_details_btn:
					presenter.viewClaimDetailsClicked();
					break;
				case R.id.claim_take_photo:
					// The fragment is passed in so the presenter can start the camera or gallery
					// activity and have its result come back to onActivityResult here.
					presenter.takePhotoClicked(LTAFragment.this);
					break;
				case R.id.claim_choose_photo:
					presenter.choosePhotoClicked(LTAFragment.this);
					break;
				case R.id.claim_cancel:
					presenter.cancelImagePickerClicked();
					break;
				case R.id.upload_btn:
					presenter.getImagePicker(true);
					break;
				case R.id.attachment_btn:
					presenter.viewAttachmentsClicked();
					break;
				case R.id.save_btn:
					presenter.saveClicked();
					break;
				case R.id.declaration_disp_value:
					presenter.declarationClicked();
					break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. A gallery result needs its Intent, which
		// carries the image URI. A camera result uses no Intent data, and the presenter saves the
		// image itself.
		if (resultCode == Activity.RESULT_OK) {
			// 4097: image picked from gallery, 4098: image taken with camera
			if (requestCode == 4097) {
				if (data != null) {
					presenter.saveImagePath(data.getData());
				}
			} else if (requestCode == 4098) {
				presenter.saveCameraImage();
			}
		}
		// Called for every result, handled here or not, so the superclass still sees it.
		super.onActivityResult(requestCode, resultCode, data);
	}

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

	/**
	 * Forwards the path of a signed declaration to the presenter; this method is public and not
	 * part of LTAView.
	 */
	public void setSignedDeclaration(String path) {
		presenter.setSignedDeclaration(path);
	}

}
