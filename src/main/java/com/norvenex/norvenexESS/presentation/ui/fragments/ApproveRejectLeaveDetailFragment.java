/*
 * Shows one leave application to an approving officer and lets them approve or reject it with
 * remarks. The rows handed to the constructor are written into the detail views, and the last row
 * also supplies the employee, application and approving-officer ids kept in fields. Tapping
 * approve or reject stores the chosen action in leaveAction and reveals the remarks panel; submit
 * checks connectivity and non-empty remarks, then calls approveLeave or cancelLeave. Those two
 * post the same JSON body, differing only in leaveAppStatus, while a blocking progress dialog
 * shows until a listener dismisses it. A server message matching the success text leads back to
 * the leave summary.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class ApproveRejectLeaveDetailFragment extends BaseFragment {
    private View view;
    //Leave Details
    TextView leaveTypeTextView, employeeNameTextView, fromDateTextView, tillDateTextView,noOfDaysTextView,commentsTextView,contactAddressTextView,contactNumberTextView,
            firstLevelOfficerTextView, secondLevelOfficerTextView, thirdLevelOfficerTextView;
    ImageView leaveTypeImageView,rejectLeaveButton,approveLeaveButton;
    LinearLayout cancelLeaveLayout;
    private LayoutInflater inflater;
    /**
     * Each map is one leave row keyed by names such as "leaveType", "periodFromDate" or "empOid";
     * onCreateView replaces this list before initView reads it.
     */
    ArrayList<HashMap<String, String>> leaveList = new ArrayList<HashMap<String, String>>();
    Dialog progressDialog;
    /**
     * The three ids are filled by initView from the last row. leaveAction is set by the approve or
     * reject tap and cleared to "" at the start of approveLeave and cancelLeave.
     */
    String remarks,employeeOid,leaveApplicationOid,approvingOfficerOid,leaveAction;
    EditText remarksEditText;
    TextView submitButton,remarksButton,cancelButton;
    private Preferences mPreference;
    String leaveSummaryKey;

    /**
     * Stores both values in fields and in the arguments bundle under "leaveSummaryKey" and
     * "leaveList"; an ArrayList of HashMap of strings is Serializable, so putSerializable accepts
     * the list.
     */
    public ApproveRejectLeaveDetailFragment(String leaveSummaryKey, ArrayList<HashMap<String, String>> leaveList) {
        this.leaveSummaryKey = leaveSummaryKey;
        this.leaveList = leaveList;
        Bundle args = new Bundle();
        args.putString("leaveSummaryKey", leaveSummaryKey);
        args.putSerializable("leaveList", leaveList);
        setArguments(args);
    }

    /**
     * Leaves leaveSummaryKey null and leaveList empty, so the values then come only from what the
     * argument and argumentRows calls in onCreateView return.
     */
    public ApproveRejectLeaveDetailFragment() {
    }

    public static Fragment newInstance(String leaveSummaryKey, ArrayList<HashMap<String, String>> leaveList) {
        return new ApproveRejectLeaveDetailFragment(leaveSummaryKey,leaveList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_approve_reject_leave_detail, null);
        // Both lookups run before initView because initView loops over leaveList and reads the ids
        // from it.
        leaveSummaryKey = argument(leaveSummaryKey, "leaveSummaryKey");
        leaveList = argumentRows(leaveList, "leaveList");
        // mPreference must be set before any submit, since approveLeave and cancelLeave read the
        // corporation, company, database and login values from it.
        mPreference = Preferences.getInstance(getViewContext());

        initView();
        // initDialog creates progressDialog, which showProgrss and hideProgrss use, so it has to
        // run before any request can be started.
        initDialog();
        return view;
    }


    /**
     * Only warns with a toast; it returns nothing and does not block any later step.
     */
    public void checkInternet() {
        if (!Utils.isInternetConnected(getActivity()))
            Utils.showToast(getActivity(), "No working internet connection is found!");
    }


    public void initView() {
        leaveTypeTextView = (TextView)view.findViewById(R.id.leave_type_textview);
        employeeNameTextView = (TextView)view.findViewById(R.id.employee_name_textview);
        leaveTypeImageView = (ImageView)view.findViewById(R.id.leave_type_imageView);
        fromDateTextView = (TextView) view.findViewById(R.id.from_date_text_view);
        tillDateTextView = (TextView)view.findViewById(R.id.till_date_textview);
        noOfDaysTextView = (TextView)view.findViewById(R.id.no_of_days_textview);
        commentsTextView = (TextView)view.findViewById(R.id.comments_textview);
        contactAddressTextView = (TextView)view.findViewById(R.id.contact_address_textview);
        contactNumberTextView = (TextView)view.findViewById(R.id.contact_number_textview);
        firstLevelOfficerTextView = (TextView)view.findViewById(R.id.first_level_officer);
        secondLevelOfficerTextView = (TextView)view.findViewById(R.id.second_level_officer);
        thirdLevelOfficerTextView = (TextView)view.findViewById(R.id.third_lavel_officer);
        rejectLeaveButton = (ImageView)view.findViewById(R.id.reject_leave_btn);
        approveLeaveButton = (ImageView)view.findViewById(R.id.approve_leave_btn);
        cancelLeaveLayout = (LinearLayout)view.findViewById(R.id.cancel_leave_layout);
        remarksEditText = (EditText)view.findViewById(R.id.remarks_editText);
        submitButton = (TextView)view.findViewById(R.id.submit_btn);
        remarksButton = (TextView)view.findViewById(R.id.remarks_btn);
        cancelButton = (TextView)view.findViewById(R.id.cancel_btn);

        remarksButton.setTextColor(Color.BLACK);
        // All five controls share one listener that branches on the clicked view's id.
        rejectLeaveButton.setOnClickListener(mClickListener);
        approveLeaveButton.setOnClickListener(mClickListener);
        submitButton.setOnClickListener(mClickListener);
        remarksButton.setOnClickListener(mClickListener);
        cancelButton.setOnClickListener(mClickListener);

        // Every pass writes into the same views, so with two rows the second row's values are what
        // remain on screen and in the id fields. With an empty list the views keep their layout
        // text and the three ids stay null.
        for(int i = 0; i < leaveList.size(); i++) {
            leaveTypeTextView.setText(leaveList.get(i).get("leaveType"));
            employeeNameTextView.setText(leaveList.get(i).get("employeeName"));
            leaveTypeImageView.setBackgroundResource(Utils.setLeaveIcon(leaveList.get(i).get("leaveGroup")));
            fromDateTextView.setText(leaveList.get(i).get("periodFromDate"));
            tillDateTextView.setText(leaveList.get(i).get("periodToDate"));
            noOfDaysTextView.setText(leaveList.get(i).get("duration"));
            commentsTextView.setText(leaveList.get(i).get("remarks"));
            contactAddressTextView.setText(leaveList.get(i).get("contactAddress1"));
            contactNumberTextView.setText(leaveList.get(i).get("contactPhone1"));
            // Only the first-level officer view is filled here; the second- and third-level views
            // are left as inflated.
            firstLevelOfficerTextView.setText("1st Level: "+leaveList.get(i).get("addNotifyOfficerName"));
            employeeOid = leaveList.get(i).get("empOid");
            leaveApplicationOid = leaveList.get(i).get("empLeaveApplicationOid");
            // This id is later sent under the "employeeOid" key, while the applicant's empOid goes
            // under "employeeToWhomLeaveIsApproved".
            approvingOfficerOid = leaveList.get(i).get("approvingOfficer1Oid");
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.approve_leave_btn:
                    // The action is only recorded here; nothing is sent until submit, which
                    // compares this string case-insensitively.
                    leaveAction = "Approve";
                    cancelLeaveLayout.setVisibility(View.VISIBLE);
                    break;

                case R.id.reject_leave_btn:
                    // Reject is recorded as "Cancel", which submit routes to cancelLeave, and that
                    // method sends the status "REJ".
                    leaveAction = "Cancel";
                    cancelLeaveLayout.setVisibility(View.VISIBLE);
                    break;

                case R.id.cancel_btn:
                    // Hides the panel without clearing leaveAction or the typed remarks, so a
                    // later approve or reject tap shows the same text again.
                    cancelLeaveLayout.setVisibility(View.GONE);
                    break;

                case R.id.submit_btn:
                    if (!Utils.isInternetConnected(getActivity())) {
                        Utils.showToast(getActivity(), "No working internet connection is found!");
                    } else {
                        ((BaseActivity)getActivity()).hideKeyboard();
                        // Only an exactly empty field is refused; text made of spaces passes and
                        // is sent as the remarks.
                        if (remarksEditText.getText().toString().equalsIgnoreCase("")) {
                        Utils.showToast(getViewContext(),"Please Enter Remarks");
                        } else {
                            cancelLeaveLayout.setVisibility(View.GONE);
                            remarks = remarksEditText.getText().toString();
                            // approveLeave and cancelLeave both reset leaveAction to "", so each
                            // new submit needs a fresh approve or reject tap; with "" neither
                            // branch runs and no request is made.
                            if(leaveAction.equalsIgnoreCase("Approve")){
                                approveLeave();
                            }else if(leaveAction.equalsIgnoreCase("Cancel")){
                                cancelLeave();
                            }
                        }
                    }
                    break;

                case R.id.remarks_btn:
                    InputMethodManager imm = (InputMethodManager)getViewContext().getSystemService(getViewContext().INPUT_METHOD_SERVICE);
                    // SHOW_FORCED toggles the soft keyboard on even when the system would not show
                    // it on its own.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    break;
            }
        }
    };

    /**
     * Posts an approval for the application held in the fields, using remarks captured by submit,
     * and reports the outcome through dialogs or toasts.
     */
    public void approveLeave() {

        leaveAction = "";
        // Connectivity is checked again here because this method is public and can be reached
        // without going through submit.
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {
            // showProgrss does not display the text passed in; it only shows the non-cancelable
            // progress dialog.
            showProgrss("Loading...");
            AndroidApplication.getInstance().sslMethod("https://hcmapp.example/leaves/leaveApprovalOrReject");
            JSONArray leaveData = null;
            JSONObject leaveObject = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject();
                // The sender is identified by the approving officer's id, not the applicant's;
                // "approver" and "status_at" are fixed values.
                jsonObject.put("employeeOid", approvingOfficerOid);
                jsonObject.put("corporationCode", mPreference.getCorporationCode());
                jsonObject.put("companyCode", mPreference.getCompanyCodeForAttendance());
                jsonObject.put("nameOfd_b", mPreference.getNameOfDB());
                jsonObject.put("companyOid", mPreference.getCompanyOId());
                jsonObject.put("approver", "Manager");
                jsonObject.put("remarks", remarks);
                jsonObject.put("status_at", "M");
                jsonObject.put("employeeToWhomLeaveIsApproved", employeeOid);
                jsonObject.put("loginId", mPreference.getLoginId());
                jsonObject.put("lvAppOid", leaveApplicationOid);
                // "APP" is the only body field that differs from cancelLeave, which sends "REJ".
                jsonObject.put("leaveAppStatus", "APP");

                // The single object is wrapped in an array, giving a body shaped like
                // {"listAorParam":[{...}]}.
                leaveData = new JSONArray();
                leaveData.put(jsonObject);
                leaveObject.put("listAorParam", leaveData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Declared final so the anonymous request's getBody can capture it.
            final String requestBody = leaveObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://hcmapp.example/leaves/leaveApprovalOrReject",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The success body is read as a JSON array whose objects each
                                // carry "Message"; each element opens its own dialog, so a
                                // two-element array opens two.
                                JSONArray jsonArray = new JSONArray(response);
                                for(int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String message = jsonObject.getString("Message");
                                    showDialog(message);
                                    hideProgrss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.showToast(getViewContext(), "Your leave not Approved Successfully");
                            }
                            // Runs on every path, including an empty array where the loop never
                            // dismisses the progress dialog.
                            hideProgrss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // networkResponse is null when no HTTP response arrived, such as on a
                            // timeout or a failed TLS handshake, which the branch at the else-if
                            // covers.
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                // Only a 422 body is parsed, expecting an object with an "error"
                                // key and a "validationErrors" array; any other status shows the
                                // generic toast.
                                if (response.statusCode == 422) {
                                    String json = new String(response.data);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        if (jsonObject.has("error")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("validationErrors");
                                            String arrayJoined = "";
                                            for(int i = 0; i < jsonArray.length(); i++) {
                                                // Messages are joined with no separator, so ["Date
                                                // overlaps","Balance low"] becomes "Date
                                                // overlapsBalance low".
                                                arrayJoined += jsonArray.getString(i);
                                            }
                                            // An empty validationErrors array falls back to the
                                            // generic toast instead of an empty dialog.
                                            if (!arrayJoined.equalsIgnoreCase("")){
                                                showFailureDialog(arrayJoined);
                                            } else {
                                                Utils.showToast(getViewContext(),"Server not responding.Please try again.");
                                            }
                                        } else {
                                            Utils.showToast(getViewContext(),"Server not responding.Please try again.");
                                        }
                                    } catch (Exception e) {
                                        Utils.showToast(getViewContext(),"Server not responding.Please try again.");
                                        e.printStackTrace();
                                    }
                                } else {
                                    Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                                }
                            } else if (error != null) {
                                // This one handshake failure text, compared case-insensitively,
                                // selects a different toast from every other error without a
                                // response.
                                if("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())){
                                    Utils.showToast(getViewContext(),"Something went wrong. Please try again.");
                                }else {
                                    Utils.showToast(getActivity(), "Server not responding.Please try again.");
                                }
                            }
                            // Dismisses the progress dialog whichever branch ran, so the screen
                            // never stays blocked after an error.
                            hideProgrss();
                        }
                    }
            ) {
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
                public String getBodyContentType() {
                    // Marks the body as JSON so the server reads it as such rather than as form
                    // data.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Delegates unchanged to StringRequest's own parsing of the response bytes
                    // into a string.
                    return super.parseNetworkResponse(response);
                }
            };
            // The request runs asynchronously; the listeners above fire later, after this method
            // has returned.
            AndroidApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Same request flow as approveLeave, differing only in the "REJ" status and the wording of the
     * parse-failure toast.
     */
    public void cancelLeave() {

        // Cleared before anything else, so even a failed connectivity check leaves no action
        // pending.
        leaveAction = "";
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {
            showProgrss("Loading...");
            AndroidApplication.getInstance().sslMethod("https://hcmapp.example/leaves/leaveApprovalOrReject");
            JSONArray leaveData = null;
            JSONObject leaveObject = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("employeeOid", approvingOfficerOid);
                jsonObject.put("corporationCode", mPreference.getCorporationCode());
                jsonObject.put("companyCode", mPreference.getCompanyCodeForAttendance());
                jsonObject.put("nameOfd_b", mPreference.getNameOfDB());
                jsonObject.put("companyOid", mPreference.getCompanyOId());
                jsonObject.put("approver", "Manager");
                jsonObject.put("remarks", remarks);
                jsonObject.put("status_at", "M");
                jsonObject.put("employeeToWhomLeaveIsApproved", employeeOid);
                jsonObject.put("loginId", mPreference.getLoginId());
                jsonObject.put("lvAppOid", leaveApplicationOid);
                // "REJ" marks the application as rejected; every other field matches the approval
                // body.
                jsonObject.put("leaveAppStatus", "REJ");

                leaveData = new JSONArray();
                leaveData.put(jsonObject);
                leaveObject.put("listAorParam", leaveData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String requestBody = leaveObject.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://hcmapp.example/leaves/leaveApprovalOrReject",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for(int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String message = jsonObject.getString("Message");
                                    showDialog(message);
                                    hideProgrss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Shown when the success body cannot be read as an array of
                                // objects carrying "Message".
                                Utils.showToast(getViewContext(), "Your leave not Cancelled Successfully");
                            }
                            hideProgrss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                if (response.statusCode == 422) {
                                    String json = new String(response.data);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        if (jsonObject.has("error")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("validationErrors");
                                            String arrayJoined = "";
                                            for(int i = 0; i < jsonArray.length(); i++) {
                                                arrayJoined += jsonArray.getString(i);
                                            }
                                            if (!arrayJoined.equalsIgnoreCase("")){
                                                // The concatenated validation messages appear in a
                                                // dialog that only closes on OK.
                                                showFailureDialog(arrayJoined);
                                            } else {
                                                Utils.showToast(getViewContext(),"Server not responding.Please try again.");
                                            }
                                        } else {
                                            Utils.showToast(getViewContext(),"Server not responding.Please try again.");
                                        }
                                    } catch (Exception e) {
                                        Utils.showToast(getViewContext(),"Server not responding.Please try again.");
                                        e.printStackTrace();
                                    }
                                } else {
                                    Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                                }
                            } else if (error != null) {
                                if("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())){
                                    Utils.showToast(getViewContext(),"Something went wrong. Please try again.");
                                }else {
                                    Utils.showToast(getActivity(), "Server not responding.Please try again.");
                                }
                            }
                            // Reached on every error path, so the non-cancelable progress dialog
                            // is always released.
                            hideProgrss();
                        }
                    }
            ) {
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
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            // Queued on the application-wide queue; the response and error listeners run later.
            AndroidApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Shows the server message with an OK button; only when the text equals the success sentence,
     * ignoring case, does OK open the leave summary with "MBO4_5" and leaveSummaryKey.
     */
    public void showDialog(final String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getViewContext());
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(message.equalsIgnoreCase("Leave Approval/Rejection Operation is done successfully and the applicant will be notified to his/her email address")) {
                    // The navigator takes its context from the inflated view, which stays valid as
                    // long as this fragment's view exists.
                    Navigator navigator = new Navigator(view.getContext());
                    navigator.navigateToLeaveSummary("MBO4_5", leaveSummaryKey);
                }
                // Any other message, such as a server-side refusal, just closes the dialog and
                // leaves this screen in place.
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Used only for 422 validation text; OK just dismisses, with no navigation.
     */
    public void showFailureDialog(final String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public void initDialog(){
        // A plain Dialog with no title and a transparent window, so only the progress_dialog
        // layout is visible.
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The message argument is not used. Making the dialog non-cancelable keeps back presses and
     * outside taps from closing it while a request is in flight.
     */
    public void showProgrss(String message) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        // Called from the request listeners; it is the only place the progress dialog is closed.
        progressDialog.dismiss();
    }

    @Override
    public boolean hasBackButton() {
        // Returning true tells BaseFragment to show a back button for this screen.
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Leave Details";
    }
}
