/*
 * Drives a communication reimbursement claim screen: a horizontal strip of claim tabs, the header
 * fields of the selected tab, a summary of plan, claimed, pending and available amounts, and a
 * popup listing image attachments. It is the passive view of CommunicationReimPresenter: button,
 * menu, tab and delete events are forwarded to the presenter, which calls back through the
 * CommunicationReimbursementView methods to fill tabs, select one, show claim details and refresh
 * attachments. Field edits are made here, with a choice dialog for multi-record fields and a date
 * picker for the three bill date fields. Their results are written straight into the
 * CommClaimHeaderEntity objects held by the item adapter, and the adapter's data-changed flag is
 * raised. Back presses close the image picker first, then may show a discard-changes dialog.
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
import android.widget.Toast;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.ClaimDateDetailsEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimEntity;
import com.norvenex.norvenexESS.data.entities.CommClaimHeaderEntity;
import com.norvenex.norvenexESS.data.entities.MultipleRecordEntity;
import com.norvenex.norvenexESS.presentation.CommunicationReimTabItem;
import com.norvenex.norvenexESS.presentation.presenters.CommunicationReimPresenter;
import com.norvenex.norvenexESS.presentation.ui.CommunicationReimbursementView;
import com.norvenex.norvenexESS.presentation.ui.adapters.AttachmentListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.ClaimsTabListAdapter;
import com.norvenex.norvenexESS.presentation.ui.adapters.CommunicationClaimAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunicationReimFragment extends BaseFragment implements CommunicationReimbursementView,
		AttachmentListAdapter.ClaimsTabListListener, ClaimsTabListAdapter.ClaimsTabListListener,
		CommunicationClaimAdapter.ClaimsItemListListener {

	/**
	 * Used as the title source in onSetTitle together with the "title" entry of the arguments
	 * bundle.
	 */
	private final String title;
	private View view;

	private CommunicationReimPresenter presenter;

	private View viewclaimDetailsBtn;
	private View attachmentBtn;
	private View uploadBtn;
	private View addClaimBtn;

	private TextView attachmentCount;
	private View imagePickerLayout;

	private CommunicationClaimAdapter claimsItemListAdapter;
	private ClaimsTabListAdapter claimsTabListAdapter;
	private RecyclerView claimsItemListView;
	private RecyclerView claimsTabListView;

	private AttachmentListAdapter claimsAttachmentsListAdapter;
	private RecyclerView claimsAttachmentsListview;
	private View claimsAttachmentsListEmptyView;

	private LayoutInflater inflater;
	private PopupWindow attachmentsPopupWindow;

	private TextView takePhotoBtn;
	private TextView choosePhotoBtn;
	private TextView cancelBtn;
	/**
	 * First date-details entry of the last claim shown by setClaimDetails. Its startDate and
	 * endDate decide whether date fields can be edited and are passed to the picker as bounds, so
	 * date editing depends on setClaimDetails having run.
	 */
	private ClaimDateDetailsEntity claimDateDetailsEntity;
	/**
	 * Snapshots of the form's current from and to date values, refreshed by assignFormDates before
	 * each date dialog and read by validateDate.
	 */
	private String expensesBillFromDate;
	private String expensesBillToDate;
	private String expensesBillDate;

	public CommunicationReimFragment() {
		this.title = null;
	}

	/**
	 * Also stores the title in the arguments bundle under "title", so it is still available from
	 * the arguments when Android recreates the fragment through the no-argument constructor.
	 */
	public CommunicationReimFragment(String title) {
		this.title = title;
		Bundle args = new Bundle();
		args.putString("title", title);
		setArguments(args);
	}

	public static BaseFragment getInstance(String title) {
		return new CommunicationReimFragment(title);
	}

	@Override
	public String onSetTitle() {
		return argument(title, "title");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_reimbursement, null);
		initView();
		// Created after initView, so all adapters and views already exist if the presenter calls
		// back into this view. The click listener reads presenter only when a click happens.
		presenter = new CommunicationReimPresenter(this);
		return view;
	}

	/**
	 * One listener is shared by every button and dispatches on the view id. Ids without a case are
	 * ignored. The two photo actions hand this fragment itself to the presenter.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.view_claim_details_btn:
					presenter.viewClaimDetailsClicked();
					break;
				case R.id.attachment_btn:
					presenter.viewAttachmentsClicked();
					break;
				case R.id.upload_btn:
					presenter.getImagePicker();
					break;
				case R.id.save_btn:
					presenter.saveClicked();
					break;
				case R.id.add_claim:
					presenter.addClaimClicked();
					break;
				case R.id.claim_take_photo:
					presenter.takePhotoClicked(CommunicationReimFragment.this);
					break;
				case R.id.claim_choose_photo:
					presenter.choosePhotoClicked(CommunicationReimFragment.this);
					break;
				case R.id.claim_cancel:
					presenter.cancelImagePickerClicked();
					break;
			}
		}
	};

	private void initView() {
		// Without this, onCreateOptionsMenu is not called and the submit menu item never appears.
		setHasOptionsMenu(true);
		addClaimBtn = view.findViewById(R.id.add_claim);
		addClaimBtn.setOnClickListener(clickListener);

		imagePickerLayout = view.findViewById(R.id.claim_image_picker_layout);
		claimsItemListAdapter = new CommunicationClaimAdapter(getViewContext());
		claimsItemListAdapter.setListListener(this);
		claimsItemListView = (RecyclerView) view.findViewById(R.id.claims_items_list);
		claimsItemListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		claimsItemListView.setAdapter(claimsItemListAdapter);

		claimsTabListAdapter = new ClaimsTabListAdapter(getViewContext());
		claimsTabListAdapter.setTabListListener(this);
		claimsTabListView = (RecyclerView) view.findViewById(R.id.claims_tab_list);
		// The tab strip scrolls horizontally, while the header item list uses the default vertical
		// layout.
		claimsTabListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
				false));
		claimsTabListView.setAdapter(claimsTabListAdapter);
		viewclaimDetailsBtn = view.findViewById(R.id.view_claim_details_btn);
		viewclaimDetailsBtn.setOnClickListener(clickListener);

		attachmentBtn = view.findViewById(R.id.attachment_btn);
		attachmentBtn.setOnClickListener(clickListener);

		uploadBtn = view.findViewById(R.id.upload_btn);
		uploadBtn.setOnClickListener(clickListener);

		view.findViewById(R.id.save_btn).setOnClickListener(clickListener);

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
		switch (item.getItemId()) {
			case R.id.submit_reimbursement:
				this.presenter.submitClicked();
				// Returning true marks the submit item as consumed. Other items go to the
				// superclass.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void setTabsData(List<CommunicationReimTabItem> tabItemList) {
		claimsTabListAdapter.setTabCount(tabItemList.size());
		claimsItemListAdapter.setData(tabItemList.get(0).claimHeaderEntityList);
	}

	@Override
	public void showTab(List<CommClaimHeaderEntity> headerEntityList) {
		claimsItemListAdapter.setData(headerEntityList);
	}

	@Override
	public void refreshTabs() {
		claimsItemListAdapter.notifyDataSetChanged();
		claimsTabListAdapter.notifyDataSetChanged();
	}

	/**
	 * The popup, and with it the attachments adapter and list view, is only created on the first
	 * call. refreshattachmentList and updateClaimsAttachmentsListVisibility use those objects, so
	 * they need this method to have run once. The attachment data is reloaded from the presenter
	 * on both show and hide.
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
		claimsAttachmentsListAdapter.setData(presenter.getImageAttachmentData());
		updateClaimsAttachmentsListVisibility();
	}

	/**
	 * A count of zero hides the list and shows the empty view instead.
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
		// Also false before the popup has been created.
		return attachmentsPopupWindow != null && attachmentsPopupWindow.isShowing();
	}

	@Override
	public void requestStoragePermission(int requestCode) {
		// All three permissions are requested together under the caller's request code.
		requestPermissions(
				new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA
				},
				requestCode);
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
		// The layout's visibility is the only record of whether the picker is open, and
		// onBackPressed relies on it.
		return imagePickerLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void updateAttachmentCount(int count) {
		attachmentCount.setText(String.valueOf(count));
	}

	@Override
	public void selectTab(int tabPosition, CommunicationReimTabItem tabItem) {
		// Highlights the tab, scrolls the strip so it is visible, shows its header fields, and
		// sets the badge from the tab's own attachment list size.
		claimsTabListAdapter.setSelection(tabPosition);
		claimsTabListView.smoothScrollToPosition(tabPosition);
		claimsItemListAdapter.setData(tabItem.claimHeaderEntityList);
		attachmentCount.setText(String.valueOf(tabItem.attachmentEntityList.size()));
	}

	@Override
	public void refreshattachmentList() {
		claimsAttachmentsListAdapter.notifyDataSetChanged();
		// Here the badge is taken from the popup adapter's item count rather than from a tab item.
		updateAttachmentCount(claimsAttachmentsListAdapter.getItemCount());
		updateClaimsAttachmentsListVisibility();
	}

	private PopupWindow createPopupWindow() {
		View popUp = inflater.inflate(R.layout.attachments_popup_layout, null);
		initAttachmentPopupView(popUp);
		// The popup takes the decoded background bitmap's pixel size. For example, a 300 by 400
		// pixel decode gives a 300 by 400 window.
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.claims_attachment_bg);
		PopupWindow popupWindow = new PopupWindow(bitmap.getWidth(), bitmap.getHeight());
		popupWindow.setContentView(popUp);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), bitmap));
		// With a background drawable set, touches outside the window dismiss it.
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	private void initAttachmentPopupView(View popup) {
		claimsAttachmentsListview = (RecyclerView) popup.findViewById(R.id.claims_attachments_listview);
		claimsAttachmentsListview.setLayoutManager(new LinearLayoutManager(getViewContext()));
		claimsAttachmentsListEmptyView = popup.findViewById(R.id.empty_view);
		claimsAttachmentsListAdapter = new AttachmentListAdapter(getViewContext());
		// Attachment taps and deletes from the popup come back to this fragment through
		// onAttachmentClicked and onDeleteAttachmentClicked.
		claimsAttachmentsListAdapter.setAttachmentListener(this);
		claimsAttachmentsListview.setAdapter(claimsAttachmentsListAdapter);
	}

	@Override
	public void showClaimDetails(CommClaimEntity commClaimEntity) {
		setClaimDetails(commClaimEntity);
	}

	/**
	 * A null details list shows the no-data dialog. Otherwise the list must hold at least four
	 * entries in fixed order: annual plan, claimed till date, pending and available limit. Each
	 * entry fills one label and one value by index. claimDateDetailsEntities must hold at least
	 * one entry, and its first becomes the date window.
	 */
	private void setClaimDetails(CommClaimEntity claimEntity) {
		if (claimEntity.claimDetailsEntities == null) {
			showNoDataDialog();
		} else {
			viewclaimDetailsBtn.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.annual_plan_label)).setText(claimEntity.claimDetailsEntities.get(0).dispName);
			((TextView) view.findViewById(R.id.claimed_till_date_label)).setText(claimEntity.claimDetailsEntities.get(1).dispName);
			((TextView) view.findViewById(R.id.claims_pending_label)).setText(claimEntity.claimDetailsEntities.get(2).dispName);
			((TextView) view.findViewById(R.id.available_limit_label)).setText(claimEntity.claimDetailsEntities.get(3).dispName);
			((TextView) view.findViewById(R.id.annual_plan_tv)).setText(claimEntity.claimDetailsEntities.get(0).value);
			((TextView) view.findViewById(R.id.claimed_till_date_tv)).setText(claimEntity.claimDetailsEntities.get(1).value);
			((TextView) view.findViewById(R.id.claims_pending_tv)).setText(claimEntity.claimDetailsEntities.get(2).value);
			((TextView) view.findViewById(R.id.available_limit_tv)).setText(claimEntity.claimDetailsEntities.get(3).value);
			claimDateDetailsEntity=claimEntity.claimDateDetailsEntities.get(0);
			// Returns the item list to its first field after new details are shown.
			claimsItemListView.scrollToPosition(0);
		}
	}


	@Override
	public void showNoDataDialog() {
		// The dialog cannot be cancelled, so only OK closes it. OK calls presenter.backClicked
		// before dismissing. The dialog is also shown when a claim's date window is empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.communication_data_not_available));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.communication_dialog_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.backClicked();
						dialog.dismiss();
					}
				}
		);
		builder.show();
	}

	@Override
	public void updateTabsCount(int size) {
		claimsTabListAdapter.setTabCount(size);
	}

	@Override
	public int getSelectedTab() {
		return claimsTabListAdapter.getSelection();
	}

	/**
	 * The flag is raised by list-dialog choices and picked dates, and cleared by
	 * resetDataChangedFlag or by confirming a discard.
	 */
	@Override
	public boolean hasAdapterDataChanged() {
		return claimsItemListAdapter.hasDataChanged();
	}

	@Override
	public void resetDataChangedFlag() {
		claimsItemListAdapter.resetDataChangedFlag();
	}

	/**
	 * Yes clears the flag before the presenter discards, so a later back press no longer reports
	 * changes. No only closes the dialog and keeps the edits. Cancelling the dialog by other means
	 * is disabled.
	 */
	private void showDiscardChangeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.discard_changes));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.communication_dialog_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						claimsItemListAdapter.resetDataChangedFlag();
						presenter.discardDataClicked();
					}
				}
		);
		builder.setNegativeButton(getString(R.string.communication_dialog_no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}
		);
		builder.show();
	}

	@Override
	public void onItemClickListener(int position) {
		final CommClaimHeaderEntity entity = claimsItemListAdapter.getRecords().get(position);
		// This is the same list as entity came from, scanned to capture the current date values.
		List<CommClaimHeaderEntity> filterList =claimsItemListAdapter.getRecords();
		if(entity.multiRecord != null && entity.multiRecord.size() > 0) {
			showListDialogDialog(entity);
		} else if(entity.id.equalsIgnoreCase("expenseBillFromDate")||entity.id.equalsIgnoreCase("expenseBillToDate")||entity.id.equalsIgnoreCase("expenseBillDate")) {
			// The snapshot is refreshed first so that validateDate compares against the dates
			// currently in the form.
			assignFormDates(filterList);
			// Start must convert to a strictly smaller value than end. An equal or reversed window
			// shows the no-data dialog instead of the picker.
			if(DateUtils.stringToDateConversion(claimDateDetailsEntity.startDate)<DateUtils.stringToDateConversion(claimDateDetailsEntity.endDate)) {
				showDateDialog(entity);
			} else {
				showNoDataDialog();
			}
		}
	}

	/**
	 * For each id, the last matching entry wins. An id absent from the list leaves the previous
	 * snapshot untouched, so values can carry over from an earlier scan.
	 */
	private void assignFormDates(List<CommClaimHeaderEntity> entityList) {
		for (CommClaimHeaderEntity entity1 : entityList) {
			if (entity1.id.equalsIgnoreCase("expenseBillFromDate")) {
				expensesBillFromDate = entity1.value;
			} else if (entity1.id.equalsIgnoreCase("expenseBillToDate")) {
				expensesBillToDate = entity1.value;
			}
			if (entity1.id.equalsIgnoreCase("expenseBillDate")) {
				expensesBillDate = entity1.value;

			}
		}
	}

	/**
	 * Choosing row `which` copies multiRecord.get(which).name into value and its id into valueId,
	 * so row 1 takes the second record. Cancel leaves the entity and the changed flag as they
	 * were.
	 */
	private void showListDialogDialog(final CommClaimHeaderEntity headerEntity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(getStringList(headerEntity.multiRecord), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				claimsItemListAdapter.setDataChangedFlag();
				headerEntity.value = headerEntity.multiRecord.get(which).name;
				headerEntity.valueId = headerEntity.multiRecord.get(which).id;
				claimsItemListAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(getString(R.string.communication_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}
		);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Names are kept in list order, so a row index in the choice dialog maps back to the same
	 * multiRecord index.
	 */
	private String[] getStringList(ArrayList<MultipleRecordEntity> multiRecord) {
		String[] sList = new String[multiRecord.size()];
		int i = 0;
		for (MultipleRecordEntity entity : multiRecord) {
			sList[i++] = entity.name;
		}
		return sList;
	}

	@Override
	public void onTabClickListener(int position) {
		// The highlight is moved locally before the presenter handles the tab change.
		claimsTabListAdapter.setSelection(position);
		presenter.tabClicked(position);
	}

	@Override
	public void onDeleteClickListener(int position) {
		presenter.deleteClaimClicked(position);
	}

	@Override
	public void onAttachmentClicked(int position) {
	}

	@Override
	public void onDeleteAttachmentClicked(int position) {
		presenter.deleteAttachmentClicked(position);
	}

	private void showDateDialog(final CommClaimHeaderEntity headerEntity) {

		// The picker opens at today's date and receives the claim's start and end dates as
		// "billStartDate" and "billEndDate".
		DatePickerFragment date = new DatePickerFragment();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		args.putString("inputDateType", "medicalClaim");
		args.putString("billStartDate",claimDateDetailsEntity.startDate);
		args.putString("billEndDate", claimDateDetailsEntity.endDate);
		date.setArguments(args);
		date.setDojCallBack(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The changed flag is raised as soon as a date is picked, even if validateDate
				// then rejects it.
				claimsItemListAdapter.setDataChangedFlag();
				Calendar cal = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar.set expects, so it passes through
				// unchanged. The dd/MM/yyyy pattern prints it one-based.
				cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				validateDate(headerEntity, cal);
			}
		});
		date.show(getActivity().getFragmentManager(), "DOJ Date Picker");
	}

	private void validateDate(CommClaimHeaderEntity headerEntity, Calendar cal) {
		// The same dd/MM/yyyy pattern is used for the values written to fields and the strings
		// compared with the snapshots.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// A from date is accepted as picked. A to date needs a known from date and a true result
		// from compareDatesForLeave(picked, from). A bill date needs both snapshots and true
		// results from compareDatesForTravel for (picked, from) and (to, picked). On rejection a
		// toast is shown and the field keeps its value.
		if (headerEntity.id.equalsIgnoreCase("expenseBillFromDate")) {
			headerEntity.value = dateFormat.format(cal.getTime());
			claimsItemListAdapter.notifyDataSetChanged();

		} else if (headerEntity.id.equalsIgnoreCase("expenseBillToDate")) {
			if(expensesBillFromDate != null) {
				if(DateUtils.compareDatesForLeave(dateFormat.format(cal.getTime()), expensesBillFromDate)) {
					headerEntity.value = dateFormat.format(cal.getTime());
					claimsItemListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), getString(R.string.communication_validation_to_date_greater), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.communication_enter_from_date), Toast.LENGTH_SHORT).show();
			}
		} else if(headerEntity.id.equalsIgnoreCase("expenseBillDate")) {
			if(expensesBillFromDate != null && expensesBillToDate != null) {
				if(DateUtils.compareDatesForTravel(dateFormat.format(cal.getTime()), expensesBillFromDate) &&
						DateUtils.compareDatesForTravel(expensesBillToDate, dateFormat.format(cal.getTime()))) {
					headerEntity.value = dateFormat.format(cal.getTime());
					claimsItemListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), getString(R.string.communication_bill_date_in_between), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.communication_enter_from_to_date), Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. A gallery result also needs a non-null intent,
		// whose data URI is passed on. The superclass is called for every result.
		if (resultCode == Activity.RESULT_OK) {
			// 4097: image chosen from the gallery, 4098: image taken with the camera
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

	@Override
	public boolean onBackPressed() {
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
