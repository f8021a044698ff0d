/*
 * Shows the pending leave applications fetched for the logged-in employee and lets the user
 * approve or reject them one at a time, or approve all of them at once. onCreateView builds the
 * views and the progress dialog, then fetches the pending list. The response fills three shared
 * lists, and the spinner filter, the name search and the inner RecyclerView adapter all read from
 * them. A row's approve or reject icon records an action and a row position on the adapter, then
 * opens a remarks dialog whose submit button posts a single approval or rejection; approve-all
 * posts one entry per loaded row. Successful results remove the matching applications from the
 * shared list by application id, then rebuild the spinner and the list.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;
import com.norvenex.norvenexESS.presentation.ui.customviews.CircularImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveRejectLeaveFragment extends BaseFragment{



    /**
     * Holds one leave-type name per application while a response is parsed, so index i matches
     * application i. After parsing it is reduced to distinct types with 'All Leaves' first, and it
     * backs the spinner from then on.
     */
    ArrayList<String> leaveTypes = new ArrayList<>();
    /**
     * Filled from the response's nameVector, in the same index order as leaveApplications, and
     * read only while building each row's employeeName.
     */
    ArrayList<String> employeeNames = new ArrayList<>();

    private LayoutInflater inflater;

    private View view;

    private RecyclerView mRecyclerView;
    Spinner leaveSpinner;
    CheckBox selectAllCheckBox;
    Dialog progressDialog;
    SearchView searchView;
    /**
     * The full set of loaded applications, one map of string fields per row. The spinner filter
     * and the search build what is shown from it, approve-all sends every row in it, and
     * successful results remove rows from it by empLeaveApplicationOid.
     */
    ArrayList<HashMap<String,String>>  leaveList=new ArrayList<>();
    /**
     * Title text passed to the one-argument constructor. The no-argument constructor leaves it
     * null, so every read goes through argument() together with the 'name' key in the arguments
     * bundle.
     */
    private final String name;

    /**
     * Reacts only when the box becomes checked. Every path that ends the approve-all flow calls
     * setChecked(false), and that unchecking event falls through here without reopening the
     * dialog, which leaves the box ready to be ticked again.
     */
    CompoundButton.OnCheckedChangeListener selectAllListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                showDialogForApproveAll();
            }
        }
    };
    /**
     * Android uses this constructor when it recreates the fragment. The field then stays null,
     * while the arguments bundle saved by the other constructor still holds 'name'.
     */
    public ApproveRejectLeaveFragment() {
        this.name = null;
    }

    /**
     * Stores the title both in the field and in the arguments bundle under 'name', the key that
     * onSetTitle and the row tap handler look up.
     */
    public ApproveRejectLeaveFragment(String name) {
        this.name=name;
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }

    /**
     * Goes through the one-argument constructor, so the title is saved in the arguments bundle as
     * well as in the field.
     */
    public static BaseFragment getInstance(String name)
    {
        return new ApproveRejectLeaveFragment(name);
    }
    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }
    @Override
    public boolean hasBackButton() {
        return true;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        this.inflater=inflater;

        view=inflater.inflate(R.layout.fragment_approve_reject_leave,null);

        // initViews must run first because it sets mPreference and the views that the fetch
        // callback uses. initDialog must run before getLeavePendingList because showProgrss shows
        // progressDialog.
        initViews();
        initDialog();
        getLeavePendingList();


        return view;
    }

    /**
     * Filters by employee name on every text change. Submit returns false, so SearchView keeps its
     * default handling for the search key.
     */
    private SearchView.OnQueryTextListener queryListener=new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {


            // Matching is a case-insensitive substring test over the whole of leaveList, whatever
            // type the spinner shows. For example, the query 'AD' becomes 'ad' and matches 'Admin
            // Staff'. An empty query is contained in every name, so clearing the box shows all
            // rows.
            newText = newText.toLowerCase();
            ArrayList<HashMap<String, String>> searchMember = new ArrayList<>();

            for (int i = 0; i < leaveList.size(); i++) {
                String employeeName = leaveList.get(i).get("employeeName").toLowerCase();
                if (employeeName.contains(newText))
                {
                    // Each match is copied into a new map with the same eighteen keys the fetch
                    // sets. The adapter therefore gets a separate list, and a search never
                    // reorders or shortens leaveList itself.
                    HashMap<String, String> singleListItem = new HashMap<String, String>();
                    singleListItem.put("employeeName",leaveList.get(i).get("employeeName"));
                    singleListItem.put("empLeaveApplicationOid",leaveList.get(i).get("empLeaveApplicationOid"));
                    singleListItem.put("empOid",leaveList.get(i).get("empOid"));
                    singleListItem.put("leaveTypeOid",leaveList.get(i).get("leaveTypeOid"));
                    singleListItem.put("appliedDate",leaveList.get(i).get("appliedDate"));
                    singleListItem.put("periodFromDate",leaveList.get(i).get("periodFromDate"));
                    singleListItem.put("periodToDate",leaveList.get(i).get("periodToDate"));
                    singleListItem.put("leaveStatusType",leaveList.get(i).get("leaveStatusType"));
                    singleListItem.put("duration",leaveList.get(i).get("duration"));
                    singleListItem.put("contactPhone1",leaveList.get(i).get("contactPhone1"));
                    singleListItem.put("contactAddress1",leaveList.get(i).get("contactAddress1"));
                    singleListItem.put("remarks",leaveList.get(i).get("remarks"));
                    singleListItem.put("addNotifyOfficerName",leaveList.get(i).get("addNotifyOfficerName"));
                    singleListItem.put("leaveGroup",leaveList.get(i).get("leaveGroup"));
                    singleListItem.put("approvingOfficer1Oid",leaveList.get(i).get("approvingOfficer1Oid"));
                    singleListItem.put("approvingOfficer2Oid",leaveList.get(i).get("approvingOfficer2Oid"));
                    singleListItem.put("approvingOfficer3Oid",leaveList.get(i).get("approvingOfficer3Oid"));
                    singleListItem.put("leaveType",leaveList.get(i).get("leaveType"));
                    searchMember.add(singleListItem);
                }
            }



            // A fresh adapter over the filtered copy replaces the old one on every change, so row
            // positions inside ApproveRejectLeaveAdapter refer to searchMember, not to leaveList.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
            ApproveRejectLeaveAdapter adapter=new ApproveRejectLeaveAdapter(getViewContext(),searchMember);

            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return true;
        }
    };
    private Preferences mPreference;

    /**
     * Looks up the views, sets the search field colours, gives the RecyclerView a vertical list
     * layout, and attaches the spinner, checkbox and search listeners.
     */
    public void initViews()
    {
        mPreference = Preferences.getInstance(getViewContext());
        leaveSpinner = (Spinner) view.findViewById(R.id.leave_spinner);
        selectAllCheckBox=(CheckBox)view.findViewById(R.id.checkBox);
        searchView = (SearchView) view.findViewById(R.id.searchView1);
        searchView.clearFocus();


        // Reaches the SearchView's inner text field so its hint and text colours can be set and
        // the keyboard's search key can be caught below.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);

        searchEditText.setHintTextColor(getResources().getColor(R.color.search_color));

        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.claim_details_details_text_color));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.leave_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        leaveSpinner.setSelection(0);
        leaveSpinner.setOnItemSelectedListener(spinnerItemSelectedListener);
        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);

        searchView.setOnQueryTextListener(queryListener);

        // On the keyboard's search action, the soft keyboard is hidden using the window token of
        // the activity's currently focused view. Returning false still leaves the event to the
        // default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

                }
                return false;
            }
        });
    }


    /**
     * Rebuilds the list for the chosen spinner entry. A spinner adapter is set after each fetch
     * and after each successful approval, and it starts at position 0, which is 'All Leaves'.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedLeaveType=leaveTypes.get(position);
            searchView.clearFocus();
            // 'All Leaves' shows leaveList itself rather than a copy, so the adapter and the
            // fragment share one list. Any other entry shows only the rows whose leaveType equals
            // it ignoring case; choosing 'Sick', for example, keeps rows typed 'sick' or 'SICK'.
            if (selectedLeaveType.equalsIgnoreCase("All Leaves"))
            {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
                ApproveRejectLeaveAdapter adapter=new ApproveRejectLeaveAdapter(getViewContext(),leaveList);

                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // Matching rows are copied field by field into a new list for the adapter, as the
                // search results are.
                ArrayList<HashMap<String,String>> adapterList=new ArrayList<>();

                for (int i=0;i<leaveList.size();i++)
                {
                    if (selectedLeaveType.equalsIgnoreCase(leaveList.get(i).get("leaveType")))
                    {
                        HashMap<String, String> singleListItem = new HashMap<String, String>();
                        singleListItem.put("employeeName",leaveList.get(i).get("employeeName"));
                        singleListItem.put("empLeaveApplicationOid",leaveList.get(i).get("empLeaveApplicationOid"));
                        singleListItem.put("empOid",leaveList.get(i).get("empOid"));
                        singleListItem.put("leaveTypeOid",leaveList.get(i).get("leaveTypeOid"));
                        singleListItem.put("appliedDate",leaveList.get(i).get("appliedDate"));
                        singleListItem.put("periodFromDate",leaveList.get(i).get("periodFromDate"));
                        singleListItem.put("periodToDate",leaveList.get(i).get("periodToDate"));
                        singleListItem.put("leaveStatusType",leaveList.get(i).get("leaveStatusType"));
                        singleListItem.put("duration",leaveList.get(i).get("duration"));
                        singleListItem.put("leaveGroup",leaveList.get(i).get("leaveGroup"));
                        singleListItem.put("contactPhone1",leaveList.get(i).get("contactPhone1"));
                        singleListItem.put("contactAddress1",leaveList.get(i).get("contactAddress1"));
                        singleListItem.put("remarks",leaveList.get(i).get("remarks"));
                        singleListItem.put("addNotifyOfficerName",leaveList.get(i).get("addNotifyOfficerName"));
                        singleListItem.put("approvingOfficer1Oid",leaveList.get(i).get("approvingOfficer1Oid"));
                        singleListItem.put("approvingOfficer2Oid",leaveList.get(i).get("approvingOfficer2Oid"));
                        singleListItem.put("approvingOfficer3Oid",leaveList.get(i).get("approvingOfficer3Oid"));
                        singleListItem.put("leaveType",leaveList.get(i).get("leaveType"));
                        adapterList.add(singleListItem);
                    }
                }
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
                ApproveRejectLeaveAdapter adapter=new ApproveRejectLeaveAdapter(getViewContext(),adapterList);

                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Fetches the pending applications and rebuilds leaveList, leaveTypes and employeeNames from
     * the response. With no connection it only shows a toast and sends nothing.
     */
    public void getLeavePendingList()
    {

        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
        } else {
            // sslMethod is called with the endpoint before the request is queued, as every request
            // in this class does.
            AndroidApplication.getInstance().sslMethod("https://hcm-portal.example/leaves/leaveApplicationsForAssociates");
            // The progress dialog is hidden in both the success and the error callback, including
            // when the response JSON fails to parse.
            showProgrss("Loading...");
            JSONObject json_object = new JSONObject();

            try {
                // The body identifies the employee and company from stored preferences and asks
                // only for applications with leaveStatusType 'PEN'. A JSONException here is
                // printed, and the request still goes out with whatever fields were already set.
                json_object.put("employeeOid",mPreference.getEmpOId());
                json_object.put("corporationCode", mPreference.getCorporationCode());
                json_object.put("companyCode", mPreference.getCompanyCodeForAttendance());
                json_object.put("nameOfd_b", mPreference.getNameOfDB());
                json_object.put("leaveStatusType","PEN");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, "https://hcm-portal.example/leaves/leaveApplicationsForAssociates",json_object,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // The response must hold all three arrays. A missing one throws
                                // before the lists are cleared, so they keep their previous
                                // contents, and the catch below only prints the error.
                                JSONArray leaveTypesForApplications=jsonObject.getJSONArray("leaveTypesForApplications");
                                JSONArray nameVector=jsonObject.getJSONArray("nameVector");
                                JSONArray leaveApplications=jsonObject.getJSONArray("leaveApplications");

                                // All three lists are rebuilt from empty, so a second fetch
                                // indexes only this response's names and types.
                                leaveList.clear();
                                leaveTypes.clear();
                                employeeNames.clear();

                                // leaveTypesForApplications and nameVector are read as parallel to
                                // leaveApplications: entry i of each array belongs to application
                                // i.
                                for (int i=0;i<leaveTypesForApplications.length();i++)
                                {
                                    leaveTypes.add(leaveTypesForApplications.getString(i));
                                }
                                for (int i=0;i<nameVector.length();i++)
                                {
                                    employeeNames.add(nameVector.getString(i));
                                }
                                for (int i=0;i<leaveApplications.length();i++)
                                {
                                    // Nine fields are read with getString and must be present; a
                                    // missing one throws JSONException, which ends the loop with
                                    // only the rows added so far and skips the spinner update. The
                                    // seven optional fields fall back to an empty string when
                                    // absent.
                                    JSONObject applications=leaveApplications.getJSONObject(i);

                                    HashMap<String, String> singleListItem = new HashMap<String, String>();
                                    singleListItem.put("empLeaveApplicationOid",applications.getString("empLeaveApplicationOid"));
                                    singleListItem.put("empOid",applications.getString("empOid"));
                                    singleListItem.put("leaveTypeOid",applications.getString("leaveTypeOid"));
                                    singleListItem.put("appliedDate",applications.getString("appliedDate"));
                                    singleListItem.put("periodFromDate",applications.getString("periodFromDate"));
                                    singleListItem.put("periodToDate",applications.getString("periodToDate"));
                                    singleListItem.put("leaveStatusType",applications.getString("leaveStatusType"));
                                    singleListItem.put("duration",applications.getString("duration"));
                                    singleListItem.put("leaveGroup",applications.getString("leaveGroup"));
                                    if (applications.has("approvingOfficer1Oid"))
                                        singleListItem.put("approvingOfficer1Oid",applications.getString("approvingOfficer1Oid"));
                                    else
                                        singleListItem.put("approvingOfficer1Oid","");
                                    if (applications.has("approvingOfficer2Oid"))
                                        singleListItem.put("approvingOfficer2Oid",applications.getString("approvingOfficer2Oid"));
                                    else
                                        singleListItem.put("approvingOfficer2Oid","");
                                    if (applications.has("approvingOfficer3Oid"))
                                        singleListItem.put("approvingOfficer3Oid",applications.getString("approvingOfficer3Oid"));
                                    else
                                        singleListItem.put("approvingOfficer3Oid","");
                                    if (applications.has("remarks"))
                                        singleListItem.put("remarks",applications.getString("remarks"));
                                    else
                                        singleListItem.put("remarks","");
                                    if (applications.has("contactAddress1"))
                                        singleListItem.put("contactAddress1",applications.getString("contactAddress1"));
                                    else
                                        singleListItem.put("contactAddress1","");
                                    if (applications.has("contactPhone1"))
                                        singleListItem.put("contactPhone1",applications.getString("contactPhone1"));
                                    else
                                        singleListItem.put("contactPhone1","");
                                    if (applications.has("addNotifyOfficerName"))
                                        singleListItem.put("addNotifyOfficerName",applications.getString("addNotifyOfficerName"));
                                    else
                                        singleListItem.put("addNotifyOfficerName","");
                                    // This index lookup is why leaveTypes is de-duplicated only
                                    // after the loop: until then it stays aligned with
                                    // leaveApplications.
                                    singleListItem.put("employeeName",employeeNames.get(i));
                                    singleListItem.put("leaveType",leaveTypes.get(i));

                                    leaveList.add(singleListItem);

                                }

                                // Duplicate types collapse through a HashSet, whose iteration
                                // order is unspecified, and 'All Leaves' is then put at index 0.
                                // For example, ['Sick','Casual','Sick'] becomes 'All Leaves'
                                // followed by 'Sick' and 'Casual' in set order.
                                Set<String> uniqueValues = new HashSet<>();
                                uniqueValues.addAll(leaveTypes);
                                leaveTypes.clear();
                                leaveTypes.addAll(uniqueValues);
                                leaveTypes.add(0,"All Leaves");

                                // leaveTypes always holds at least 'All Leaves' here, so the
                                // branch depends only on leaveList. With no applications, the
                                // spinner keeps its old adapter and a 'No data available' toast is
                                // shown.
                                if (leaveTypes.size()>0 && leaveList.size()>0) {
                                    // Setting this adapter is what fills the list: the spinner's
                                    // selection listener then builds the RecyclerView adapter for
                                    // the selected entry.
                                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.itc_spinner_item, leaveTypes);
                                    leaveSpinner.setAdapter(adapter1);
                                }
                                else {
                                    Utils.showToast(getActivity(), "No data available");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            hideProgrss();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            // Every failure ends in a toast. An error whose message equals the SSL
                            // trust-anchor failure text, ignoring case, gets 'Something went
                            // wrong', and any other error gets 'Server not responding'.
                            if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                                Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                            } else {
                                Utils.showToast(getActivity(), "Server not responding.Please try again.");
                            }
                            hideProgrss();
                        }

                    });
            // Queued on the application-wide request queue. The lists change only when the
            // response callback runs, so code after this call still sees the old data.
            AndroidApplication.getInstance().addToRequestQueue(jsonArrayRequest);
        }

    }

    /**
     * Approves every application in leaveList with one request whose listAorParam array has one
     * entry per row, whatever spinner filter or search is on screen.
     */
    public void approveAllLeave()
    {
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
        } else {
            showProgrss("Loading...");
            AndroidApplication.getInstance().sslMethod("https://hcm-portal.example/leaves/leaveApprovalOrReject");

            JSONObject json_object = new JSONObject();

            try {
                JSONArray jsonArray=new JSONArray();
                for (int i=0;i<leaveList.size();i++) {
                    JSONObject leaveObject = new JSONObject();
                    // Each entry sends the row's approvingOfficer1Oid as employeeOid, the
                    // applicant's empOid as employeeToWhomLeaveIsApproved and the application id
                    // as lvAppOid. The remaining values are fixed: remarks 'approved all',
                    // approver 'Employee' and leaveAppStatus 'APP'. A row that had no
                    // approvingOfficer1Oid in the fetch sends the empty string stored for it.
                    leaveObject.put("employeeOid", leaveList.get(i).get("approvingOfficer1Oid"));
                    leaveObject.put("corporationCode", mPreference.getCorporationCode());
                    leaveObject.put("companyCode", mPreference.getCompanyCodeForAttendance());
                    leaveObject.put("nameOfd_b", mPreference.getNameOfDB());
                    leaveObject.put("companyOid", mPreference.getCompanyOId());
                    leaveObject.put("approver", "Employee");
                    leaveObject.put("remarks", "approved all");
                    leaveObject.put("status_at", "M");
                    leaveObject.put("employeeToWhomLeaveIsApproved", leaveList.get(i).get("empOid"));
                    leaveObject.put("loginId", mPreference.getLoginId());
                    leaveObject.put("lvAppOid", leaveList.get(i).get("empLeaveApplicationOid"));
                    leaveObject.put("leaveAppStatus", "APP");

                    jsonArray.put(leaveObject);
                }
                json_object.put("listAorParam",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body is fixed as a string now so the anonymous request's getBody can return it.
            // It is sent as UTF-8 with a matching JSON content type.
            final String requestBody = json_object.toString();


            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://hcm-portal.example/leaves/leaveApprovalOrReject", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // A successful body is parsed as a JSON array of objects that carry
                        // LeaveAppOid. A body of any other shape lands in the catch below, which
                        // unchecks the box and shows a failure toast.
                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length()>0)
                        {
                            // Rows whose empLeaveApplicationOid equals a returned LeaveAppOid,
                            // ignoring case, are dropped from leaveList.
                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                for (int j = 0; j < leaveList.size(); j++) {
                                if (leaveList.get(j).get("empLeaveApplicationOid").equalsIgnoreCase(jsonObject.getString("LeaveAppOid")))
                                    leaveList.remove(j);
                                }
                            }
                            // New spinner and list adapters are set, so the view starts again from
                            // the spinner's first entry over the reduced leaveList.
                            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.itc_spinner_item, leaveTypes);
                            leaveSpinner.setAdapter(adapter1);
                            ApproveRejectLeaveAdapter adapter = new ApproveRejectLeaveAdapter(getViewContext(), leaveList);
                            mRecyclerView.setAdapter(adapter);
                            selectAllCheckBox.setChecked(false);

                        }
                        else {
                            // An empty result array leaves leaveList as it is and only reports
                            // that no data came back.
                            Utils.showToast(getViewContext(), "No data available");
                            selectAllCheckBox.setChecked(false);

                        }

                        hideProgrss();

                    } catch (Exception e) {

                        e.printStackTrace();
                        selectAllCheckBox.setChecked(false);
                        Utils.showToast(getViewContext(), "Your leave not Approved Successfully");

                    }
                    hideProgrss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The box is unchecked first, so every error path leaves it ready for another
                    // attempt.
                    selectAllCheckBox.setChecked(false);
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        // Only HTTP 422 with a body is read in detail. If its JSON has an 'error'
                        // key, the strings in validationErrors are joined with no separator, so
                        // ['Date closed.','Limit reached.'] shows 'Date closed.Limit reached.' in
                        // the failure dialog. A 422 without 'error', with no messages or with
                        // unparsable JSON gets the generic toast, as does every other status.
                        switch (response.statusCode) {
                            case 422:
                                String json = new String(response.data);
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    if (obj.has("error")) {
                                        JSONArray jsonArray = obj.getJSONArray("validationErrors");
                                        String taskList = "";
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            String task = jsonArray.getString(i);
                                            taskList = taskList + task;
                                        }
                                        if (!taskList.equalsIgnoreCase("")) {
                                            showFailureDialog(taskList);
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
                                break;
                            default:
                                Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                        }
                    } else if (error != null) {
                        // With no response body, only the SSL trust-anchor message text gets a
                        // different toast from every other network failure.
                        if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                            Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                        } else {
                            Utils.showToast(getActivity(), "Server not responding.Please try again.");
                        }
                    }
                    hideProgrss();

                }
            }) {

                // getBodyContentType and getBody override StringRequest's defaults so that the
                // prepared JSON string goes out as the raw request body.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                // Delegates unchanged, so the listener receives the body as decoded by
                // StringRequest's own parsing.
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            // Queued on the shared request queue; the callbacks run after this method has
            // returned.
            AndroidApplication.getInstance().addToRequestQueue(stringRequest);
        }

    }

    /**
     * Builds the single progress dialog shared by every request in the fragment and its adapter.
     * It has no title, uses the progress_dialog layout and sits on a transparent window
     * background.
     */
    public void initDialog() {
        progressDialog = new Dialog(getViewContext());

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }
    /**
     * Shows the shared dialog and makes it impossible to dismiss by back press or outside touch,
     * so the user waits for the callback that calls hideProgrss.
     */
    public void showProgrss(String msg) {

        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }


    public void hideProgrss() {
        progressDialog.dismiss();
    }

    /**
     * Asks for confirmation before approve-all. The dialog cannot be dismissed without choosing,
     * and both answers uncheck the select-all box.
     */
    private void showDialogForApproveAll() {

        searchView.clearFocus();
        String title = getString(R.string.approve_all);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

// Setting Dialog Title
        alertDialog.setTitle(title);

// Setting Dialog Message
        alertDialog.setMessage(getResources().getString(R.string.ask_approve_all));

        alertDialog.setCancelable(false);

// Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getString(R.string.yes_string),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty leaveList sends nothing and only shows a toast.
                        if (leaveList.size()>0)
                        approveAllLeave();
                        else
                            Utils.showToast(getViewContext(),"No request application pending");

                        // The box is unchecked here before approveAllLeave's callbacks run, and
                        // they uncheck it again; the listener ignores both events.
                        selectAllCheckBox.setChecked(false);
                    }
                });

        alertDialog.setNegativeButton(getString(R.string.no_string),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        selectAllCheckBox.setChecked(false);


                    }
                });

        // Showing Alert Message

        alertDialog.show();

    }

    /**
     * Binds one row per map in the list it is given, which is leaveList itself for 'All Leaves'
     * and a filtered copy otherwise. It keeps the pending action and row position between an icon
     * tap and the remarks dialog's submit. Single approve or reject requests go through the
     * fragment's progress dialog and result dialogs.
     */
    public class ApproveRejectLeaveAdapter extends RecyclerView.Adapter<ApproveRejectLeaveAdapter.ApproveRejectLeaveHolder>{

        private Context mContext;
        /**
         * Held by reference, not copied, so when it is leaveList, the fragment's removals show up
         * in the same list.
         */
        ArrayList<HashMap<String,String>> leaves;
        private Preferences mPreference;
        Dialog remarksDialog,loadingDialog;
        EditText remarksEditText;
        TextView submitButton,remarksButton,cancelButton;
        /**
         * action is 'Approve' or 'Cancel' while a remarks dialog is open, and it is reset to empty
         * when a request starts. remarks holds the trimmed text from the last submit.
         */
        String  remarks,action;
        /**
         * Position in leaves of the row whose icon was tapped last. All rows share this one value,
         * so it identifies a row only until another icon is tapped.
         */
        int position=0;



        public ApproveRejectLeaveAdapter(Context context, ArrayList<HashMap<String, String>> leaveArrayList)
        {
            mContext = context;

            leaves=leaveArrayList;

            mPreference = Preferences.getInstance(mContext);
            loadingDialog = new Dialog(mContext);
        }

        @Override
        public ApproveRejectLeaveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            // Inflated against the parent for its layout parameters but not attached, because
            // RecyclerView attaches the row itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approve_reject_leave_item, parent, false);


            ApproveRejectLeaveHolder holder=new ApproveRejectLeaveHolder(mContext,view);

            // The view type equals the row position, so even rows are white and odd rows use
            // approve_reject_leave_background_color; rows 0, 1 and 2, for example, come out white,
            // coloured, white. The colour is set once when the holder is created, not on bind.
            if (viewType%2==0)
                holder.approveLayout.setBackgroundColor(Color.WHITE);
            else
                holder.approveLayout.setBackgroundColor(mContext.getResources().getColor(R.color.approve_reject_leave_background_color));
            return holder;

        }

        @Override
        public void onBindViewHolder(ApproveRejectLeaveHolder holder, int position) {


            // Fills the row's texts with 'Applied', 'From' and 'To' prefixes. The type icon
            // resource comes from Utils.setLeaveIcon, given the row's leaveGroup.
            holder.leaveTitleText.setText(leaves.get(position).get("leaveType"));
            holder.leaveTypeIcon.setBackgroundResource(Utils.setLeaveIcon(leaves.get(position).get("leaveGroup")));
            holder.employeeNameText.setText(leaves.get(position).get("employeeName"));
            holder.appliedDateText.setText("Applied " +leaves.get(position).get("appliedDate"));
            holder.startDateText.setText("From "+leaves.get(position).get("periodFromDate"));
            holder.endDateText.setText("To "+leaves.get(position).get("periodToDate"));
            holder.leaveTitleText.setText(leaves.get(position).get("leaveType"));

            // The reject icon stores action 'Cancel' and this row's position on the adapter before
            // opening the remarks dialog. cancelLeave later reads both.
            holder.rejectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action="Cancel";
                    ApproveRejectLeaveAdapter.this.position=position;
                    cancelDialog();
                }
            });
            // Tapping the row opens the detail fragment with a one-element list that holds a copy
            // of this row's eighteen fields, under the same title the list screen was given.
            holder.approveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<HashMap<String,String>> leaveDetailList=new ArrayList<>();
                    HashMap<String, String> singleListItem = new HashMap<String, String>();
                    singleListItem.put("employeeName",leaves.get(position).get("employeeName"));
                    singleListItem.put("empLeaveApplicationOid",leaves.get(position).get("empLeaveApplicationOid"));
                    singleListItem.put("empOid",leaves.get(position).get("empOid"));
                    singleListItem.put("leaveTypeOid",leaves.get(position).get("leaveTypeOid"));
                    singleListItem.put("appliedDate",leaves.get(position).get("appliedDate"));
                    singleListItem.put("periodFromDate",leaves.get(position).get("periodFromDate"));
                    singleListItem.put("periodToDate",leaves.get(position).get("periodToDate"));
                    singleListItem.put("leaveStatusType",leaves.get(position).get("leaveStatusType"));
                    singleListItem.put("duration",leaves.get(position).get("duration"));
                    singleListItem.put("leaveGroup",leaves.get(position).get("leaveGroup"));
                    singleListItem.put("contactPhone1",leaves.get(position).get("contactPhone1"));
                    singleListItem.put("contactAddress1",leaves.get(position).get("contactAddress1"));
                    singleListItem.put("addNotifyOfficerName",leaves.get(position).get("addNotifyOfficerName"));
                    singleListItem.put("remarks",leaves.get(position).get("remarks"));
                    singleListItem.put("approvingOfficer1Oid",leaves.get(position).get("approvingOfficer1Oid"));
                    singleListItem.put("approvingOfficer2Oid",leaves.get(position).get("approvingOfficer2Oid"));
                    singleListItem.put("approvingOfficer3Oid",leaves.get(position).get("approvingOfficer3Oid"));
                    singleListItem.put("leaveType",leaves.get(position).get("leaveType"));
                    leaveDetailList.add(singleListItem);
                    searchView.clearFocus();
                    // The fragment's own field is read because the adapter has no title of its
                    // own. It goes through argument() with the 'name' key, as in onSetTitle.
                    String name = ApproveRejectLeaveFragment.this.name;
                    name = argument(name, "name");
                    ((BaseActivity) mContext).addFragment(R.id.fragment_container, ApproveRejectLeaveDetailFragment.newInstance(name, leaveDetailList));
                }
            });
            // Works like the reject icon but with action 'Approve', which sends the submit to
            // approveLeave.
            holder.approveIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action="Approve";
                    ApproveRejectLeaveAdapter.this.position=position;

                    cancelDialog();
                }
            });

        }

        /**
         * Builds a new remarks dialog for each tap and rebinds the adapter's view fields to it, so
         * mClickListener always reads the dialog that is showing. The same dialog serves approve
         * and reject, and action carries the choice.
         */
        public void cancelDialog()
        {
            remarksDialog = new Dialog(mContext);
            remarksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            remarksDialog.setContentView(R.layout.dialog_cancel_leave);
            remarksEditText=(EditText)remarksDialog.findViewById(R.id.remarks_editText);
            submitButton=(TextView)remarksDialog.findViewById(R.id.submit_btn);
            remarksButton=(TextView)remarksDialog.findViewById(R.id.remarks_btn);
            cancelButton=(TextView)remarksDialog.findViewById(R.id.cancel_btn);

            remarksButton.setTextColor(Color.BLACK);

            submitButton.setOnClickListener(mClickListener);
            remarksButton.setOnClickListener(mClickListener);
            cancelButton.setOnClickListener(mClickListener);

            remarksDialog.show();

        }

        /**
         * Sends one approval for the row at the stored position, with the typed remarks and
         * approver 'Manager'. action is cleared first, so a later submit without a fresh icon tap
         * matches neither branch in mClickListener.
         */
        public void approveLeave()
        {
            action="";
            if (!Utils.isInternetConnected(getViewContext())) {
                Utils.showToast(getViewContext(), "No working internet connection is found!");
            } else {

                AndroidApplication.getInstance().sslMethod("https://hcm-portal.example/leaves/leaveApprovalOrReject");
                showProgrss("Loading...");
                JSONObject json_object = new JSONObject();

                try {
                    JSONObject leaveObject=new JSONObject();
                    // The payload matches one approve-all entry except for approver 'Manager' and
                    // the typed remarks. It is still wrapped in a one-element listAorParam array.
                    leaveObject.put("employeeOid",leaves.get(position).get("approvingOfficer1Oid"));
                    leaveObject.put("corporationCode", mPreference.getCorporationCode());
                    leaveObject.put("companyCode", mPreference.getCompanyCodeForAttendance());
                    leaveObject.put("nameOfd_b", mPreference.getNameOfDB());
                    leaveObject.put("companyOid",mPreference.getCompanyOId());
                    leaveObject.put("approver","Manager");
                    leaveObject.put("remarks",remarks);
                    leaveObject.put("status_at","M");
                    leaveObject.put("employeeToWhomLeaveIsApproved",leaves.get(position).get("empOid"));
                    leaveObject.put("loginId",mPreference.getLoginId());
                    leaveObject.put("lvAppOid",leaves.get(position).get("empLeaveApplicationOid"));
                    leaveObject.put("leaveAppStatus","APP");

                    JSONArray jsonArray=new JSONArray();
                    jsonArray.put(leaveObject);

                    json_object.put("listAorParam",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final String requestBody = json_object.toString();


                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://hcm-portal.example/leaves/leaveApprovalOrReject", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Each returned object's Message is shown through the fragment's
                            // showDialog together with the stored row's empLeaveApplicationOid.
                            // The id is passed rather than the position because leaves may be a
                            // filtered copy whose positions differ from leaveList.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String resultMessage=jsonObject.getString("Message");
                                showDialog(resultMessage,leaves.get(ApproveRejectLeaveAdapter.this.position).get("empLeaveApplicationOid"));
                                hideProgrss();

                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            // A body that is not a JSON array of objects with Message shows a
                            // failure toast; the progress dialog is hidden either way.
                            Utils.showToast(mContext, "Your leave not Approved Successfully");

                        }
                        hideProgrss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are handled as in approveAllLeave: a 422 shows the joined
                        // validation messages, and other failures show a toast. The select-all box
                        // is not touched here.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 422:
                                    String json = new String(response.data);
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        if (obj.has("error")) {
                                            JSONArray jsonArray = obj.getJSONArray("validationErrors");
                                            String taskList = "";
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String task = jsonArray.getString(i);
                                                taskList = taskList + task;
                                            }
                                            if (!taskList.equalsIgnoreCase("")) {
                                                showFailureDialog(taskList);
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
                                    break;
                                default:
                                    Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                            }
                        } else if (error != null) {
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
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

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
                };

                AndroidApplication.getInstance().addToRequestQueue(stringRequest);



            }

        }



        /**
         * Sends one rejection the same way approveLeave sends an approval, but with leaveAppStatus
         * 'REJ'. Connectivity is checked against the adapter's context.
         */
        public void cancelLeave()
        {
            action="";
            if (!Utils.isInternetConnected(mContext)) {
                Utils.showToast(mContext, "No working internet connection is found!");
            } else {

                showProgrss("Loading...");
                AndroidApplication.getInstance().sslMethod("https://hcm-portal.example/leaves/leaveApprovalOrReject");
                JSONObject json_object = new JSONObject();

                try {
                    JSONObject leaveObject=new JSONObject();
                    leaveObject.put("employeeOid",leaves.get(position).get("approvingOfficer1Oid"));
                    leaveObject.put("corporationCode", mPreference.getCorporationCode());
                    leaveObject.put("companyCode", mPreference.getCompanyCodeForAttendance());
                    leaveObject.put("nameOfd_b", mPreference.getNameOfDB());
                    leaveObject.put("companyOid",mPreference.getCompanyOId());
                    leaveObject.put("approver","Manager");
                    leaveObject.put("remarks",remarks);
                    leaveObject.put("status_at","M");
                    leaveObject.put("employeeToWhomLeaveIsApproved",leaves.get(position).get("empOid"));
                    leaveObject.put("loginId",mPreference.getLoginId());
                    leaveObject.put("lvAppOid",leaves.get(position).get("empLeaveApplicationOid"));
                    leaveObject.put("leaveAppStatus","REJ");

                    JSONArray jsonArray=new JSONArray();
                    jsonArray.put(leaveObject);

                    json_object.put("listAorParam",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final String requestBody = json_object.toString();


                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://hcm-portal.example/leaves/leaveApprovalOrReject", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String resultMessage=jsonObject.getString("Message");
                                // position is the adapter's field here, the row whose reject icon
                                // was tapped last.
                                showDialog(resultMessage,leaves.get(position).get("empLeaveApplicationOid"));
                                hideProgrss();
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            Utils.showToast(mContext, "Your leave not Cancelled Successfully");

                        }
                        hideProgrss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error handling as approveLeave: 422 validation messages go to the
                        // failure dialog, and everything else gets a toast.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 422:
                                    String json = new String(response.data);
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        if (obj.has("error")) {
                                            JSONArray jsonArray = obj.getJSONArray("validationErrors");
                                            String taskList = "";
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String task = jsonArray.getString(i);
                                                taskList = taskList + task;
                                            }
                                            if (!taskList.equalsIgnoreCase("")) {
                                                showFailureDialog(taskList);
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
                                    break;
                                default:
                                    Utils.showToast(getViewContext(), "Server not responding.Please try again.");
                            }
                        } else if (error != null) {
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
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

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
                };
                AndroidApplication.getInstance().addToRequestQueue(stringRequest);
            }
        }

        private void showLeaveDialog(String title) {

            searchView.clearFocus();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

// Setting Dialog Title
alertDialog.setTitle(title);

// Setting Dialog Message
            if (title.equalsIgnoreCase(getResources().getString(R.string.approve)))
                alertDialog.setMessage(getResources().getString(R.string.ask_approve));
            else if (title.equalsIgnoreCase(getResources().getString(R.string.reject)))
                alertDialog.setMessage(R.string.ask_reject);

            alertDialog.setCancelable(false);

// Setting Positive "Yes" Button
            alertDialog.setPositiveButton(getString(R.string.yes_string),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (action.equalsIgnoreCase("Approve"))
                                approveLeave();
                            else
                            if (action.equalsIgnoreCase("Cancel"))
                                cancelLeave();


                        }
                    });

            alertDialog.setNegativeButton(getString(R.string.no_string),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();


                        }
                    });

            // Showing Alert Message

            alertDialog.show();
        }

        /**
         * Caches the views found in approve_reject_leave_item so that binding does not search the
         * layout again.
         */
        public class ApproveRejectLeaveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected TextView appliedDateText,startDateText,endDateText,leaveTitleText,employeeNameText;
            protected ImageView approveIcon,rejectIcon,leaveTypeIcon;
            LinearLayout approveLayout;
            protected CircularImageView profileImage;

            public ApproveRejectLeaveHolder(Context context,View v) {
                super(v);


                appliedDateText=(TextView)v.findViewById(R.id.leave_applied_date_textview);
                startDateText=(TextView)v.findViewById(R.id.leave_start_date_textview);
                endDateText=(TextView)v.findViewById(R.id.leave_end_date_textview);
                leaveTitleText=(TextView)v.findViewById(R.id.leave_title_textview);
                employeeNameText=(TextView)v.findViewById(R.id.employee_name_textview);
                approveIcon=(ImageView)v.findViewById(R.id.manager_approve_icon);
                rejectIcon=(ImageView)v.findViewById(R.id.manager_reject_icon);
                leaveTypeIcon=(ImageView)v.findViewById(R.id.leave_type_icon);
                profileImage=(CircularImageView)v.findViewById(R.id.profile_image_view);
                approveLayout=(LinearLayout)v.findViewById(R.id.approveLayout);



            }

            @Override
            public void onClick(View v) {

            }
        }
        @Override
        public int getItemCount() {

            // Counts the list given at construction. Because that may be leaveList itself, a
            // removal from leaveList changes this count even before the next setAdapter.
            return leaves.size();
        }

        // The view type is the row position, so onCreateViewHolder can alternate row colours.
        @Override
        public int getItemViewType(int position) {
            return position == 1 ? 1 : position;
        }

        /**
         * Shared by the three buttons of each remarks dialog, and dispatches on the clicked view's
         * id.
         */
        private View.OnClickListener mClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId()) {
                    case R.id.submit_btn:

                        // Connectivity is checked before the remarks, so an offline submit keeps
                        // the dialog open with its text. The emptiness check looks at the
                        // untrimmed text, while the trimmed text is what gets stored and sent.
                        if (!Utils.isInternetConnected(mContext)) {
                            Utils.showToast(mContext, "No working internet connection is found!");
                        } else {
                            ((BaseActivity) mContext).hideKeyboard();
                            if (remarksEditText.getText().toString().equalsIgnoreCase("")) {
                                Utils.showToast(mContext, "Please Enter Remarks");
                            } else {
                                remarksDialog.dismiss();

                                remarks = remarksEditText.getText().toString().trim();
                                // The action chosen at the icon tap picks the request; the remarks
                                // dialog is already dismissed by this point.
                                if (action.equalsIgnoreCase("Approve"))
                                    approveLeave();
                                else
                                if (action.equalsIgnoreCase("Cancel"))
                                    cancelLeave();
                            }
                        }

                        break;
                    case R.id.remarks_btn:
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The remarks button forces the soft keyboard to toggle so the user can
                        // type into remarksEditText.
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        break;
                    case R.id.cancel_btn:
                        // Cancel closes the dialog and leaves action set; the next icon tap
                        // overwrites it.
                        remarksDialog.dismiss();
                        break;
                }

            }


        };


    }
    /**
     * Shows a server result message with an OK button. Any change to the lists happens only when
     * OK is pressed.
     */
    public void showDialog(String msg,final String leaveApplicationOid)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getViewContext());
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Success is recognised only by this exact message text, ignoring case. Any other
                // message just closes the dialog and leaves leaveList unchanged.
                if (msg.equalsIgnoreCase("Leave Approval/Rejection Operation is done successfully and the applicant will be notified to his/her email address")) {
                    // Rows are matched by application id across the full leaveList, so this works
                    // whether the tapped row came from the full list or a filtered copy.
                    for (int i=0;i<leaveList.size();i++)
                    {
                    if (leaveApplicationOid.equalsIgnoreCase(leaveList.get(i).get("empLeaveApplicationOid")))
                            leaveList.remove(i);
                    }
                    // The spinner and the list get new adapters, so the view returns to the
                    // spinner's first entry over the reduced leaveList.
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.itc_spinner_item, leaveTypes);
                    leaveSpinner.setAdapter(adapter1);

                    ApproveRejectLeaveAdapter adapter=new ApproveRejectLeaveAdapter(getViewContext(),leaveList);
                    mRecyclerView.setAdapter(adapter);
                }
                dialog.dismiss();
            }
        });

        alertDialog.create().show();

    }

    /**
     * Shows the joined 422 validation messages with a single OK button that only closes the
     * dialog.
     */
    public void showFailureDialog(String msg)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });


        alertDialog.create().show();

    }

}
