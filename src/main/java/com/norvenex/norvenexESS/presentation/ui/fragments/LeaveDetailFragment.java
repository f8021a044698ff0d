/*
 * Shows one leave application and lets the user cancel it. The constructor's rows fill the text
 * views: the status code picks the approval caption, the leave type id looks up the icon's group
 * in LeaveSummaryFragment.leaveSummaryRows, and officer names are parsed from a JSON string in
 * Preferences. The cancel button appears only when the saved tab state is "applied"; it opens a
 * remarks panel whose submit button posts a cancellation with Volley. The progress dialog is
 * shared state: initDialog must run first, and both response listeners dismiss it and then show a
 * result dialog, a validation-error dialog or a toast.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.content.Context;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDetailFragment extends BaseFragment {
    private LayoutInflater inflater;
    private Preferences mPreference;
    private View view;
    TextView leaveTypeText, approvalText, fromDateText, tillDateText, noOfDaysText, commentsText, contactAddressText, approvalOfficeNameText,
            firstLevelOfficer, secondLevelOfficer, thirdLevelOfficer, contactNumberText, cancelButton, remarksButton, submitButton;
    ImageView leaveTypeIcon;
    /**
     * setLeaveData reads every row, but cancelLeave sends only the application id of row 0.
     */
    ArrayList<HashMap<String,String>> leaveDetailList = new ArrayList<>();
    LinearLayout cancelLeaveButton, cancelLeaveLayout;
    EditText remarksEditText;
    /**
     * empId is copied from the rows by setLeaveData and sent as employeeOid; remarkText holds the
     * trimmed remark that goes into the request body.
     */
    private String remarkText, empId;
    /**
     * Built once in initDialog and reused by showProgrss and hideProgrss.
     */
    Dialog progressDialog;

    public LeaveDetailFragment() {
    }

    /**
     * Also stores the rows under "leaveDetailList" so onCreateView can read them back when Android
     * re-creates the fragment through the empty constructor.
     */
    public LeaveDetailFragment(ArrayList<HashMap<String, String>> leaveDetailList) {
        this.leaveDetailList = leaveDetailList;
        Bundle args = new Bundle();
        args.putSerializable("leaveDetailList", leaveDetailList);
        setArguments(args);
    }

    public static Fragment newInstance(ArrayList<HashMap<String, String>> list) {
       return new LeaveDetailFragment(list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view= inflater.inflate(R.layout.fragment_leave_detail, null);
        // Same key the constructor used for the arguments.
        leaveDetailList = argumentRows(leaveDetailList, "leaveDetailList");
        initView();
        mPreference = Preferences.getInstance(getViewContext());
        // Only leaves on the "applied" tab offer cancellation; any other tab state hides the
        // button.
        if(mPreference.getTabState().equalsIgnoreCase("applied")){
            cancelLeaveButton.setVisibility(View.VISIBLE);
        }else{
            cancelLeaveButton.setVisibility(View.GONE);
        }

        // Must run before any cancel request, since showProgrss and hideProgrss use the dialog
        // built here.
        initDialog();
        setLeaveData();
        checkInternet();
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Hides the cancel panel on every back press, whether or not it was open.
        cancelLeaveLayout.setVisibility(View.GONE);
        return false;
    }

    public void checkInternet(){
        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Leave Details";
    }

    public void initView(){
        leaveTypeText = (TextView) view.findViewById(R.id.leave_type_textview);
        approvalText = (TextView) view.findViewById(R.id.approval_textview);
        approvalOfficeNameText = (TextView) view.findViewById(R.id.approval_office_name_textview);
        leaveTypeIcon = (ImageView) view.findViewById(R.id.leave_type_imageView);
        fromDateText = (TextView)view.findViewById(R.id.from_date_text_view);
        tillDateText = (TextView) view.findViewById(R.id.till_date_textview);
        noOfDaysText = (TextView)view.findViewById(R.id.no_of_days_textview);
        commentsText = (TextView) view.findViewById(R.id.comments_textview);
        contactAddressText = (TextView) view.findViewById(R.id.contact_address_textview);
        contactNumberText = (TextView) view.findViewById(R.id.contact_number_textview);
        firstLevelOfficer = (TextView) view.findViewById(R.id.first_level_officer);
        secondLevelOfficer = (TextView) view.findViewById(R.id.second_level_officer);
        thirdLevelOfficer = (TextView)view.findViewById(R.id.third_lavel_officer);
        cancelLeaveButton = (LinearLayout)view.findViewById(R.id.cancel_leave_btn);
        cancelLeaveLayout = (LinearLayout) view.findViewById(R.id.cancel_leave_layout);
        remarksEditText = (EditText)view.findViewById(R.id.remarks_editText);
        submitButton = (TextView)view.findViewById(R.id.submit_btn);
        remarksButton = (TextView) view.findViewById(R.id.remarks_btn);
        cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
        remarksButton.setTextColor(Color.BLACK);
        cancelLeaveButton.setOnClickListener(mClickListener);
        submitButton.setOnClickListener(mClickListener);
        remarksButton.setOnClickListener(mClickListener);
        cancelButton.setOnClickListener(mClickListener);
    }
    /**
     * One listener serves the four buttons by switching on the clicked view's id; any other id
     * does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.cancel_leave_btn:
                    cancelLeaveLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.submit_btn:
                    // Connectivity is checked here before the remark is validated, and again
                    // inside cancelLeave.
                    if (!Utils.isInternetConnected(getActivity())) {
                        Utils.showToast(getActivity(), "No working internet connection is found!");
                        return;
                    }
                    ((BaseActivity)getActivity()).hideKeyboard();
                    // Compares the raw text, so a remark of only spaces passes this check and
                    // cancelLeave then trims it and sends an empty string.
                    if(remarksEditText.getText().toString().equalsIgnoreCase("")){
                        Utils.showToast(getViewContext(), "Please Enter Remarks");
                    }else{
                        cancelLeaveLayout.setVisibility(View.GONE);
                        cancelLeave();
                    }
                    break;
                case R.id.remarks_btn:
                    InputMethodManager mgr = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard so a remark can be typed; it does not move focus
                    // to the remarks field.
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    break;
                case R.id.cancel_btn:
                    cancelLeaveLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    public void setLeaveData(){
        // Each row writes to the same views, so with several rows the last row's values remain,
        // and an empty list leaves the views as inflated.
        for(int i =0; i<leaveDetailList.size(); i++) {

            String groupId = leaveDetailList.get(i).get("leaveTypeOid");
            // An empty string comes back when no summary row matches the id, and that value is
            // passed to Utils.setLeaveIcon.
            String leaveGroup = getLeaveGroup(groupId);
            leaveTypeIcon.setBackgroundResource(Utils.setLeaveIcon(leaveGroup));
            leaveTypeText.setText(leaveDetailList.get(i).get("leaveType"));

            fromDateText.setText(leaveDetailList.get(i).get("periodFromDate"));
            tillDateText.setText(leaveDetailList.get(i).get("periodToDate"));
            noOfDaysText.setText( leaveDetailList.get(i).get("duration"));
            commentsText.setText( leaveDetailList.get(i).get("approverRemarks"));
            contactAddressText.setText( leaveDetailList.get(i).get("contactAddress1"));
            contactNumberText.setText( leaveDetailList.get(i).get("contactPhone1"));
            empId =  leaveDetailList.get(i).get("empOid");
            // APP, REJ and PEN each pick a caption. Any other status gets "Cancelled by" with "
            // Self", though the officer block below can overwrite " Self".
            if(leaveDetailList.get(i).get("leaveStatusType").equalsIgnoreCase("APP")){
                approvalText.setText("Approved by");
            }else if(leaveDetailList.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")){
                approvalText.setText("Rejected by");
            }else if(leaveDetailList.get(i).get("leaveStatusType").equalsIgnoreCase("PEN")){
                approvalText.setText("Pending at");
            }else{
                approvalText.setText("Cancelled by");
                approvalOfficeNameText.setText(" Self");
            }

            String officerName = mPreference.getApproverOfficerName();
            try{
                // getString throws on a missing key, so the remaining levels keep their inflated
                // text once one key is absent.
                JSONObject jsonObject = new JSONObject(officerName);
                firstLevelOfficer.setText("1st Level: "+jsonObject.getString("EnrollAppOff1"));
                secondLevelOfficer.setText("2nd Level: "+jsonObject.getString("EnrollAppOff2"));
                thirdLevelOfficer.setText("3rd Level: "+jsonObject.getString("EnrollAppOff3"));
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Takes the first officer present, checking EnrollAppOff1, then 2, then 3, and
                // overwrites the name set above, including " Self". If none is present, getString
                // on EnrollAppOff3 throws and the earlier text stays.
                JSONObject jsonObject = new JSONObject(officerName);
                if(jsonObject.has("EnrollAppOff1")){
                    approvalOfficeNameText.setText(" "+jsonObject.getString("EnrollAppOff1"));
                }else if(jsonObject.has("EnrollAppOff2")){
                    approvalOfficeNameText.setText(" "+jsonObject.getString("EnrollAppOff2"));
                }else{
                    approvalOfficeNameText.setText(" "+jsonObject.getString("EnrollAppOff3"));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }
    /**
     * Scans the static summary rows without stopping, so if the id appears twice the later row's
     * group wins; no match returns "".
     */
    public String getLeaveGroup(String id){
        String leaveGroup = "";
        for (int j = 0; j < LeaveSummaryFragment.leaveSummaryRows.size(); j++) {
            if (id.equalsIgnoreCase(LeaveSummaryFragment.leaveSummaryRows.get(j).get("leaveTypeOid"))) {
                leaveGroup = LeaveSummaryFragment.leaveSummaryRows.get(j).get("leaveGroup");
            }
        }
        return leaveGroup;
    }

    /**
     * "Y" means the cancellation now waits for the approving officer, and "N" means it took effect
     * at once. Any other value is shown as given and OK only dismisses it. cancelLeave passes only
     * Y or N, so OK then navigates to the "Apply Leave" module.
     */
    public void showDialog(final String answer){
        String message = answer;
        if(answer.equalsIgnoreCase("Y")){
            message = "Leave cancellation request is sent to approving officer";
        }else if(answer.equalsIgnoreCase("N")){
            message = "Your Leave is successfully cancelled";
        }

        AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                   dialogInterface.dismiss();
                   if(answer.equalsIgnoreCase("Y")||answer.equalsIgnoreCase("N")){
                       Navigator navigator = new Navigator(view.getContext());
                       navigator.navigateToModule("MBO4_1","Apply Leave");
                   }
               }
           });
            AlertDialog alert11 = alertDialogBuilder.create();
            alert11.show();

    }
    public void cancelLeave(){
        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
        } else {
            showProgrss("Loading...");
            // Called with the same endpoint the request below posts to, before that request is
            // built.
            AndroidApplication.getInstance().sslMethod("https://hcm.example/leaves/cancelLeaveForMobile");
            // Trims the remark, so "  late  " is sent as "late" and a blank remark as "".
            if (!remarksEditText.getText().toString().trim().isEmpty()) {
                remarkText = remarksEditText.getText().toString().trim();
            } else {
                remarkText = "";
            }
            // For application id A1 and remark "trip postponed", cancelLeaveOidsVect is ["A1"] and
            // cancelRemarkMap is {"A1":"trip postponed"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("employeeOid", empId);
                jsonObject.put("corporationCode", mPreference.getCorporationCode());
                jsonObject.put("companyCode", mPreference.getCompanyCodeForAttendance());
                jsonObject.put("nameOfd_b", mPreference.getNameOfDB());

                JSONArray cancelLeaveOidsVect = new JSONArray();
                cancelLeaveOidsVect.put(leaveDetailList.get(0).get("empLeaveApplicationOid"));
                jsonObject.put("cancelLeaveOidsVect", cancelLeaveOidsVect);

                JSONObject cancelRemarkMap = new JSONObject();
                cancelRemarkMap.put(leaveDetailList.get(0).get("empLeaveApplicationOid"), remarkText);
                jsonObject.put("cancelRemarkMap", cancelRemarkMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Request.Method.POST,"https://hcm.example/leaves/cancelLeaveForMobile",jsonObject,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                            // A missing AOApproval key throws and gives the "No data available"
                            // toast. A value other than Y or N shows no dialog; only the progress
                            // dialog is dismissed below.
                            String answer = response.getString("AOApproval");
                            if(answer.equalsIgnoreCase("Y")||answer.equalsIgnoreCase("N")){
                                hideProgrss();
                                showDialog(answer);
                            }
                    }catch (JSONException e){
                        e.printStackTrace();
                        hideProgrss();
                        Utils.showToast(getActivity(), "No data available");
                    }

                    // Runs on every success path, so the progress dialog closes even when the
                    // answer matched neither case.
                    hideProgrss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // networkResponse is null when no HTTP response arrived, as with connection or
                    // TLS failures, so those fall through to the message check in the else branch.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        // Only a 422 response body is parsed. Any other status that has a body
                        // gets the generic toast.
                        if(networkResponse.statusCode == 422){
                            String json = new String(
                                    networkResponse.data);
                          try{
                                JSONObject jsonObject = new JSONObject(json);
                                if(jsonObject.has("error")) {
                                    // Needs an "error" key before reading validationErrors, and a
                                    // missing array throws into the catch toast. Entries are
                                    // joined with no separator, so ["Closed","Too late"] becomes
                                    // "ClosedToo late".
                                    JSONArray jsonArray = jsonObject.getJSONArray("validationErrors");
                                    String errorMessage="";
                                    for (int i=0; i<jsonArray.length(); i++){
                                        errorMessage += jsonArray.getString(i);
                                    }
                                    if(!errorMessage.equalsIgnoreCase("")){
                                        showFailureDialog(errorMessage);
                                    }else{
                                        Utils.showToast(getActivity(),"Server not responding.Please try again.");
                                    }
                                }else{
                                    Utils.showToast(getActivity(),"Server not responding.Please try again.");
                                }

                            }catch (Exception e){
                                Utils.showToast(getActivity(),"Server not responding.Please try again.");
                                e.printStackTrace();
                            }

                        }else{
                            Utils.showToast(getActivity(),"Server not responding.Please try again.");
                        }

                    }else{

                        // Compares the whole error message with the text of a certificate
                        // trust-anchor failure; only an exact match gets this toast.
                        if("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())){
                            Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                        }else{
                            Utils.showToast(getActivity(),"Server not responding.Please try again.");
                        }
                    }

                    // Every error path ends here, so the progress dialog never stays open after a
                    // failure.
                    hideProgrss();
                }
            });

            AndroidApplication.getInstance().addToRequestQueue(jsonObjectRequest);

        }
    }
    /**
     * Only dismisses, with no navigation, unlike showDialog.
     */
    public void showFailureDialog(final String message){
        AlertDialog.Builder alertDialogBuilder =  new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }


    /**
     * Builds a title-less dialog with a transparent window from the progress_dialog layout.
     */
    public void initDialog() {
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Neither back nor an outside touch closes it, so it stays until a response listener calls
     * hideProgrss.
     */
    public void showProgrss(String message) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss() {
        progressDialog.dismiss();
    }

}
