/*
 * Shows one subordinate's leave application, read from a list of string maps, and lets a manager
 * approve or reject it with remarks. onCreateView binds the views and restores the list and tab
 * name from the arguments. It shows the approve and reject icons only when the saved tab state is
 * "applied", then copies the row's fields into the views and into the OID fields. Tapping approve
 * or reject records pendingAction and opens the remarks panel; submit then calls approveLeave or
 * cancelLeave. Both post the same JSON to one endpoint, with leaveAppStatus APP or REJ, and a
 * server message opens a dialog whose OK returns to the leave summary.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSubordinateDetailFragment extends BaseFragment {
	private View view;
	private LayoutInflater inflater;
	/**
	 * Tab name carried back to the leave summary when the result dialog's OK is pressed.
	 */
	String leaveSummaryTab;
	/**
	 * Rows of leave fields keyed by names such as "empOid" and "leaveType"; setLeaveData reads
	 * every row.
	 */
	ArrayList<HashMap<String, String>> leaveList = new ArrayList<>();
	TextView employeeNameView, leaveTypeView, fromDateView, cancelButton, submitButton, remarksButton,
			 tillDateView, noOfDaysView, commentsView, contactAddressView, contactNumberView,
			 firstLevelOfficerView, secondLevelOfficerView, thirdLevelOfficerView;
	EditText remarksEditText;
	ImageView leaveTypeIcon,approveButton,rejectButton;
	LinearLayout cancelLeaveLayout;
	Dialog progressDialog;
	/**
	 * The OIDs are filled by setLeaveData from the leave row and sent in the request;
	 * pendingAction is set only by the approve and reject icons.
	 */
	String employeeOid, leaveApplicationOid, leaveTypeOid, pendingAction, approvingOfficerOid;
    private Preferences mPreference;

	/**
	 * Stores the values both in fields and in the arguments Bundle, so a fragment the framework
	 * recreates through the no-argument constructor can still read them in onCreateView.
	 */
	public ViewSubordinateDetailFragment(ArrayList<HashMap<String, String>> leaveList, String leaveSummaryTab) {
		this.leaveSummaryTab = leaveSummaryTab;
		this.leaveList = leaveList;
		Bundle args = new Bundle();
		args.putString("leaveSummaryTab", leaveSummaryTab);
		args.putSerializable("leaveList", leaveList);
		setArguments(args);
	}

	/**
	 * Used when the framework recreates the fragment; the list and tab name then come only from
	 * the arguments.
	 */
	public ViewSubordinateDetailFragment() {
	}


	public static BaseFragment newInstance(ArrayList<HashMap<String, String>> leaveList, String leaveSummaryTab) {
		return new ViewSubordinateDetailFragment(leaveList, leaveSummaryTab);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_subordinate_leave_detail, null);
		// Both values go through BaseFragment helpers with the same keys the constructor used for
		// the Bundle.
		leaveSummaryTab = argument(leaveSummaryTab, "leaveSummaryTab");
		leaveList = argumentRows(leaveList, "leaveList");
		// initView must run before the visibility checks below, which use the icons it looks up.
		initView();
		mPreference = Preferences.getInstance(getViewContext());
		// The comparison ignores case, so a saved state of "Applied" also shows the icons; any
		// other state hides them and leaves the detail read-only.
		if (mPreference.getTabState().equalsIgnoreCase("applied")){
			approveButton.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);
		}else {
			approveButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
		}
		// The progress dialog must exist before approveLeave or cancelLeave calls showProgrss.
		initDialog();
		setLeaveData();
		// Only warns; the screen still fills from the list already held.
		checkInternet();
		return view;
	}

	public void checkInternet() {
		if (!Utils.isInternetConnected(getActivity())) {
			Utils.showToast(getActivity(), "No working internet connection is found!");
		}
	}

	@Override
	public String onSetTitle() {
		return "Leave Details";
	}

	@Override
	public boolean hasBackButton() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void initView() {

		employeeNameView = (TextView) view.findViewById(R.id.employee_name_textview);
		leaveTypeView = (TextView) view.findViewById(R.id.leave_type_textview);
		leaveTypeIcon = (ImageView) view.findViewById(R.id.leave_type_imageView);
		approveButton = (ImageView) view.findViewById(R.id.approve_leave_btn);
		rejectButton = (ImageView) view.findViewById(R.id.reject_leave_btn);
		fromDateView = (TextView) view.findViewById(R.id.from_date_text_view);
		tillDateView = (TextView) view.findViewById(R.id.till_date_textview);
		noOfDaysView = (TextView) view.findViewById(R.id.no_of_days_textview);
		commentsView = (TextView) view.findViewById(R.id.comments_textview);
		contactAddressView = (TextView) view.findViewById(R.id.contact_address_textview);
		contactNumberView = (TextView) view.findViewById(R.id.contact_number_textview);
		firstLevelOfficerView = (TextView) view.findViewById(R.id.first_level_officer);
		secondLevelOfficerView = (TextView) view.findViewById(R.id.second_level_officer);
		thirdLevelOfficerView = (TextView) view.findViewById(R.id.third_lavel_officer);
		cancelLeaveLayout = (LinearLayout) view.findViewById(R.id.cancel_leave_layout);
		remarksEditText = (EditText) view.findViewById(R.id.remarks_editText);
		submitButton = (TextView) view.findViewById(R.id.submit_btn);
		remarksButton = (TextView) view.findViewById(R.id.remarks_btn);
		cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
		remarksButton.setTextColor(Color.BLACK);
		// All five clickable views share one listener that switches on the view id.
		submitButton.setOnClickListener(mClickListener);
		remarksButton.setOnClickListener(mClickListener);
		cancelButton.setOnClickListener(mClickListener);
		approveButton.setOnClickListener(mClickListener);
		rejectButton.setOnClickListener(mClickListener);

	}

	/**
	 * Each row overwrites the same views and fields, so with several rows the last row's values
	 * are the ones shown and submitted. With an empty list the views keep their layout text and
	 * the OIDs stay null.
	 */
	public void setLeaveData(){
		for (int i = 0; i < leaveList.size(); i++) {

			leaveTypeIcon.setBackgroundResource(Utils.setLeaveIcon(leaveList.get(i).get("leaveGroup")));
			leaveTypeView.setText(leaveList.get(i).get("leaveType"));
			employeeNameView.setText(leaveList.get(i).get("empName"));
			fromDateView.setText(leaveList.get(i).get("periodFromDate"));
			tillDateView.setText(leaveList.get(i).get("periodToDate"));
			noOfDaysView.setText(leaveList.get(i).get("duration"));
			employeeOid = leaveList.get(i).get("empOid");
			leaveTypeOid = leaveList.get(i).get("leaveTypeOid");
			leaveApplicationOid = leaveList.get(i).get("empLeaveApplicationOid");
			// This officer OID is later sent as "employeeOid", while empOid goes under
			// "employeeToWhomLeaveIsApproved".
			approvingOfficerOid = leaveList.get(i).get("approvingOfficer1Oid");
			commentsView.setText(leaveList.get(i).get("approverRemarks"));
			contactAddressView.setText(leaveList.get(i).get("contactAddress1"));
			contactNumberView.setText(leaveList.get(i).get("contactPhone1"));
			// Only the first-level officer label is filled here; the second- and third-level views
			// keep their inflated text.
			firstLevelOfficerView.setText("1st Level: "+leaveList.get(i).get("addNotifyOfficerName"));

		}
	}


	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Rejecting is tracked as "Cancel", which the submit branch routes to cancelLeave.
				case R.id.reject_leave_btn:
					pendingAction = "Cancel";
					cancelLeaveLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.approve_leave_btn:
					pendingAction = "Approve";
					cancelLeaveLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.cancel_btn:
					cancelLeaveLayout.setVisibility(View.GONE);
					break;
				case R.id.remarks_btn:
					// SHOW_FORCED toggles the soft keyboard, opening it if hidden and closing it
					// if shown.
					InputMethodManager inputMethodManager = (InputMethodManager) getViewContext().getSystemService(getViewContext().INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					break;
				case R.id.submit_btn:

					// Checked here as well as inside approveLeave and cancelLeave, so an offline
					// submit returns before the remarks panel is hidden.
					if (!Utils.isInternetConnected(getActivity())) {
						Utils.showToast(getActivity(), "No working internet connection is found!");
						return;
					}
					((BaseActivity) getActivity()).hideKeyboard();

					// Only an exactly empty field is refused; remarks made only of spaces pass
					// through.
					if (remarksEditText.getText().toString().equalsIgnoreCase("")) {
						Utils.showToast(getViewContext(), "Please Enter Remarks");
					} else {
						cancelLeaveLayout.setVisibility(View.GONE);

						// pendingAction holds "Approve" or "Cancel" depending on which icon opened
						// the panel.
						if (pendingAction.equalsIgnoreCase("Approve")){
							approveLeave(remarksEditText.getText().toString());
						} else if (pendingAction.equalsIgnoreCase("Cancel")){
							cancelLeave(remarksEditText.getText().toString());
						}

					}
					break;
			}
		}
	};

	/**
	 * Shown for each server message. Pressing OK clears the remarks, navigates to the leave
	 * summary with the stored tab, then dismisses.
	 */
	public void showDialog(String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getViewContext());
		builder.setMessage(Message);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				remarksEditText.setText("");
				Navigator navigator = new Navigator(getViewContext());
				// "MBO4_4" is passed as it stands, together with the tab name this fragment was
				// created with.
				navigator.navigateToLeaveSummary("MBO4_4",leaveSummaryTab);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Builds one approval record, posts it as JSON and reports the outcome through a dialog or
	 * toast. The progress dialog is shown before posting and hidden at the end of both listeners,
	 * so any reply or error clears it.
	 */
	public void approveLeave(final String remark) {

		if (!Utils.isInternetConnected(getViewContext())) {
			Utils.showToast(getViewContext(), "No working internet connection is found!");
			return;
		}

		showProgrss("Loading...");

		// Called with the same URL that the request below posts to, before the request is queued.
		AndroidApplication.getInstance().sslMethod("https://ess.example/leaves/leaveApprovalOrReject");

		JSONObject jsonLogin = new JSONObject();

		// A JSONException only prints a trace; the request still goes out with whatever was put
		// before the failure.
		try {
			JSONObject jsonlogin_user = new JSONObject();
			jsonlogin_user.put("employeeOid", approvingOfficerOid);
			jsonlogin_user.put("corporationCode",mPreference.getCorporationCode());
			jsonlogin_user.put("companyCode",mPreference.getCompanyCodeForAttendance());
			jsonlogin_user.put("nameOfd_b",mPreference.getNameOfDB());
			jsonlogin_user.put("companyOid",mPreference.getCompanyOId());
			// approver and status_at are the same constants in approveLeave and cancelLeave; only
			// leaveAppStatus differs between them.
			jsonlogin_user.put("approver", "Manager");
			jsonlogin_user.put("remarks", remark);
			jsonlogin_user.put("status_at","M");
			jsonlogin_user.put("employeeToWhomLeaveIsApproved",employeeOid);
            jsonlogin_user.put("loginId", mPreference.getLoginId());
			jsonlogin_user.put("lvAppOid",leaveApplicationOid);
			jsonlogin_user.put("leaveAppStatus","APP");


            // The record is wrapped in an array under "listAorParam"; here it always holds exactly
            // one record.
            JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonlogin_user);
			jsonLogin.put("listAorParam", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Captured as a final string so the anonymous request class can return it from getBody.
		final String requestBody = jsonLogin.toString();

		StringRequest volleyRequest = new StringRequest(Request.Method.POST, "https://ess.example/leaves/leaveApprovalOrReject", new Response.Listener<String>() {

			public void onResponse(String response) {

				String status = "";

				try {
					// The reply is read as a JSON array, and each element's "Message" opens its
					// own dialog, so a two-element array shows two dialogs. An empty array shows
					// nothing and only hides the progress dialog.
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						status = jsonObject.getString("Message");
						showDialog(status);
						hideProgrss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Reached on any parse failure, including an element without "Message".
					Utils.showToast(getViewContext(), "Your leave not Approved Successfully");
				}
				hideProgrss();
			}

		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				NetworkResponse networkError = error.networkResponse;
				String errorRes = "";
				String minimum = "";

				// A 422 reply with a body is read for validation messages, and any other status
				// with a body gives the generic toast. When there is no response body, the error
				// message is checked against one exact SSL handshake text.
				if (networkError != null && networkError.data != null) {
					if (networkError.statusCode == 422) {
						errorRes = new String(networkError.data);
						try {
							JSONObject errorObj = new JSONObject(errorRes);
							if (errorObj.has("error")) {
								// Runs only when the body has an "error" key, but reads the list
								// from "validationErrors"; if that key is absent, the thrown
								// exception falls to the generic toast below.
								JSONArray errorList = errorObj.getJSONArray("validationErrors");
								for (int i = 0; i<errorList.length(); i++){
									// Messages are joined with no separator: ["Too many days", "No
									// balance"] becomes "Too many daysNo balance".
									minimum += errorList.getString(i);
								}

								if (!minimum.equalsIgnoreCase("")) {
									showFailureDialog(minimum);
								} else {
									Utils.showToast(getViewContext(), "Server not responding.Please try again.");
								}
							} else {
								Utils.showToast(getViewContext(), "Server not responding.Please try again.");
							}

						} catch (Exception e) {
							Utils.showToast(getViewContext(), "Server not responding.Please try again.");
							e.printStackTrace();
						}
					} else {
						Utils.showToast(getViewContext(), "Server not responding.Please try again.");
					}
				} else {
					// Compared ignoring case against the whole message, so any other wording of a
					// handshake failure gets the generic toast.
					if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
						Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
					} else {
						Utils.showToast(getActivity(), "Server not responding.Please try again.");
					}
				}
				hideProgrss();
			}
		}) {

			@Override
			public byte[] getBody() {
				try {
					return requestBody == null ? null : requestBody.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
					return null;
				}
			}

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};
		AndroidApplication.getInstance().addToRequestQueue(volleyRequest);

	}
	/**
	 * Same request as approveLeave but with the rejection status and its own failure toast.
	 */
	public void cancelLeave(final String remark) {

		if (!Utils.isInternetConnected(getViewContext())) {
			Utils.showToast(getViewContext(), "No working internet connection is found!");
			return;
		}

		showProgrss("Loading...");

		AndroidApplication.getInstance().sslMethod("https://ess.example/leaves/leaveApprovalOrReject");

		JSONObject jsonLogin = new JSONObject();

		try {
			JSONObject jsonlogin_user = new JSONObject();
			jsonlogin_user.put("employeeOid", approvingOfficerOid);
			jsonlogin_user.put("corporationCode",mPreference.getCorporationCode());
			jsonlogin_user.put("companyCode",mPreference.getCompanyCodeForAttendance());
			jsonlogin_user.put("nameOfd_b",mPreference.getNameOfDB());
			jsonlogin_user.put("companyOid",mPreference.getCompanyOId());
			jsonlogin_user.put("approver", "Manager");
			jsonlogin_user.put("remarks", remark);
			jsonlogin_user.put("status_at","M");
			jsonlogin_user.put("employeeToWhomLeaveIsApproved",employeeOid);
            jsonlogin_user.put("loginId", mPreference.getLoginId());
			jsonlogin_user.put("lvAppOid",leaveApplicationOid);
			// This status is the only field that differs from the record built in approveLeave.
			jsonlogin_user.put("leaveAppStatus","REJ");


            JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonlogin_user);
			jsonLogin.put("listAorParam", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String requestBody = jsonLogin.toString();

		StringRequest volleyRequest = new StringRequest(Request.Method.POST, "https://ess.example/leaves/leaveApprovalOrReject", new Response.Listener<String>() {

			public void onResponse(String response) {

				String status = "";

				try {
					JSONArray jsonArray = new JSONArray(response);
					for (int i = 0; i<jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						status = jsonObject.getString("Message");
						showDialog(status);
						hideProgrss();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Reached on any parse failure of the reply, as in approveLeave.
					Utils.showToast(getViewContext(), "Your leave not Cancelled Successfully");
				}
				hideProgrss();
			}

		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				NetworkResponse networkError = error.networkResponse;
				String errorRes = "";
				String minimum = "";

				if (networkError != null && networkError.data != null) {
					if (networkError.statusCode == 422) {
						errorRes = new String(networkError.data);
						try {
							JSONObject errorObj = new JSONObject(errorRes);
							if (errorObj.has("error")) {
								JSONArray errorList = errorObj.getJSONArray("validationErrors");
								for (int i = 0; i<errorList.length(); i++){
									minimum += errorList.getString(i);
								}

								if (!minimum.equalsIgnoreCase("")) {
									showFailureDialog(minimum);
								} else {
									Utils.showToast(getViewContext(), "Server not responding.Please try again.");
								}
							} else {
								Utils.showToast(getViewContext(), "Server not responding.Please try again.");
							}

						} catch (Exception e) {
							Utils.showToast(getViewContext(), "Server not responding.Please try again.");
							e.printStackTrace();
						}
					} else {
						Utils.showToast(getViewContext(), "Server not responding.Please try again.");
					}
				} else {
					if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
						Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
					} else {
						Utils.showToast(getActivity(), "Server not responding.Please try again.");
					}
				}
				hideProgrss();
			}
		}) {

			@Override
			public byte[] getBody() {
				try {
					return requestBody == null ? null : requestBody.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
					return null;
				}
			}

			@Override
			public Response<String> parseNetworkResponse(NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};
		AndroidApplication.getInstance().addToRequestQueue(volleyRequest);

	}
	/**
	 * Looks up the group for a leave type OID in the static leaveBalanceItems of
	 * ViewSubordinateSummaryFragment. Matching ignores case and the loop does not stop early, so
	 * the last matching row wins; no match returns an empty string.
	 */
	public String getLeaveGroup(String leaveTypeOid) {
		String leaveGroup = "";

		for (int i = 0; i < ViewSubordinateSummaryFragment.leaveBalanceItems.size(); i++) {
			if (leaveTypeOid.equalsIgnoreCase(ViewSubordinateSummaryFragment.leaveBalanceItems.get(i).get("leaveTypeOid"))) {
				leaveGroup = ViewSubordinateSummaryFragment.leaveBalanceItems.get(i).get("leaveGroup");
			}
		}
		return leaveGroup;
	}
	/**
	 * Used for 422 validation messages. Unlike showDialog, OK only dismisses, so the user stays on
	 * this screen and can reopen the panel to resubmit.
	 */
	public void showFailureDialog(String Message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(Message);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Built once per created view: a title-free dialog with a transparent window background
	 * showing the progress_dialog layout.
	 */
	public void initDialog() {
		progressDialog = new Dialog(getViewContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Made non-cancelable so neither the back key nor an outside tap closes it; only hideProgrss
	 * does.
	 */
	public void showProgrss(String value) {
		progressDialog.show();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Called from both listeners, sometimes more than once for a single reply.
	 */
	public void hideProgrss() {
		progressDialog.dismiss();
	}

}
