/*
 * Shows an employee's leave summary screen. One POST fetches balances, applications and
 * cancellations. The response is parsed into static row lists, and the leave types fill a spinner
 * headed by an "All Leaves" entry. Choosing a spinner entry records the selected type and rebuilds
 * a ViewPager. MyAdapter derives the page count from that selection and from the tab state saved
 * in Preferences. Tapping one of four tabs saves a new tab state and refreshes the pager, showing
 * a message view when there are zero pages. Lists are cleared before each load, and the spinner
 * data and selection are reset in onPause and onResume.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment whose pager pages are LeaveSummaryItemsFragment instances. The static lists
 * below are shared by every instance and reachable from other classes in the package, so their
 * contents outlive one fragment.
 */
public class LeaveSummaryFragment extends BaseFragment {
    /**
     * Title text. It is null when the framework re-creates the fragment through the no-arg
     * constructor, so lookups also pass the "name" argument key.
     */
    private final String name;
    View view;
    ViewPager pager;
    TextView appliedTab;
    TextView availedTab;
    TextView cancelledTab;
    TextView leaveBalanceTab;
    TextView messageText;
    Spinner leaveSelector;
    LayoutInflater inflater;
    Dialog progressDialog;
    private Preferences mPreference;
    private View mSelectedTab;
    MyAdapter pagerAdapter;
    /**
     * One map per leave type with its balance figures. Filled in response order.
     */
    static ArrayList<HashMap<String,String>> leaveSummaryRows = new ArrayList<>();
    /**
     * Applications from "leaveApplications" followed by cancellation records. Each row carries a
     * "leaveStatusType" and usually a "leaveType" name that the counts filter on.
     */
    static ArrayList<HashMap<String,String>> leaveApplications = new ArrayList<>();
    /**
     * Pairs of leaveTypeOid and leaveTypeDesc. They are used to give cancellation records a leave
     * type name.
     */
    static ArrayList<HashMap<String,String>> leaveTypes = new ArrayList<>();
    /**
     * Spinner data. It holds the same maps as leaveSummaryRows with an "All Leaves" placeholder at
     * index 0, so spinner positions index straight into this list.
     */
    ArrayList<HashMap<String,String>> leaveTypeItems = new ArrayList<>();
    /**
     * Set by the spinner listener from the chosen entry. It is empty for "All Leaves".
     */
    static String selectedLeaveTypeOid;
    /**
     * Name of the chosen spinner entry. getCount and getLeaveAppItemCount compare it with "All
     * Leaves" and with each row's "leaveType".
     */
    static String selectedLeaveTypeDesc;

    public LeaveSummaryFragment() {
        this.name = null;
    }

    /**
     * Keeps the name both in the field and in the arguments Bundle. The Bundle copy is what
     * survives when the framework re-creates the fragment.
     */
    public LeaveSummaryFragment(String name) {
        this.name = name;
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }

    public static BaseFragment getInstance(String name) {
        return new LeaveSummaryFragment(name);
    }
    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        inflater = layoutInflater;
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        view = layoutInflater.inflate(R.layout.fragment_leave_summary, null);
        pager = (ViewPager)view.findViewById(R.id.pager);
        messageText = (TextView)view.findViewById(R.id.text_message);
        leaveSelector = (Spinner)view.findViewById(R.id.spnLeaveSelector);
        appliedTab = (TextView) view.findViewById(R.id.tab_applied_leave);
        availedTab = (TextView) view.findViewById(R.id.tab_availed_leave);
        cancelledTab = (TextView) view.findViewById(R.id.tab_cancelled_leave);
        leaveBalanceTab = (TextView) view.findViewById(R.id.tab_leave_balance);
        // Preferences holds the tab state that MyAdapter.getCount reads, so it must be set before
        // any adapter is built.
        mPreference = Preferences.getInstance(getViewContext());
        String name = argument(this.name, "name");
        mPreference.setScreenName(name);

        // Every new view starts on the applied tab. The saved state is set to match, so the
        // highlighted tab and the page count agree.
        appliedTab.setSelected(true);
        mPreference.saveleaveSummaryTabState("applied");
        mSelectedTab = appliedTab;
        messageText.setVisibility(View.GONE);
        appliedTab.setOnClickListener(mClickListener);
        availedTab.setOnClickListener(mClickListener);
        cancelledTab.setOnClickListener(mClickListener);
        leaveBalanceTab.setOnClickListener(mClickListener);

        // The listener is attached after this call. The spinner has no adapter yet, and its
        // entries only exist once a response is parsed.
        leaveSelector.setSelection(0);
        leaveSelector.setOnItemSelectedListener(spinnerItemSelectedListener);

        // The dialog must exist before checkInternet, because getleaveSummary shows it.
        initDialog();

        checkInternet();

        return view;

    }

    /**
     * Spinner position i indexes leaveTypeItems because the adapter is built on that list. For
     * example, types A and B give [All Leaves, A, B], and position 2 selects B.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            // Guards against selections reported while onPause or onResume have emptied the list.
            if(!leaveTypeItems.isEmpty()) {
                selectedLeaveTypeDesc = leaveTypeItems.get(i).get("leaveTypeDesc");
                selectedLeaveTypeOid = leaveTypeItems.get(i).get("leaveTypeOid");
                // A fresh adapter is created instead of notifying the old one, so the pager drops
                // pages built for the previous selection.
                pagerAdapter = new LeaveSummaryFragment.MyAdapter(getChildFragmentManager());
                pager.setAdapter(pagerAdapter);
                // The message view stands in for the pager when the selection and tab have nothing
                // to show.
                if(pagerAdapter.getCount() == 0)
                    messageText.setVisibility(View.VISIBLE);
                else
                    messageText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * Saves the tab before notifying, because MyAdapter.getCount reads the tab back from
     * Preferences. Saving after would count for the old tab. The adapter is created here if no
     * spinner selection has built one yet.
     */
    public void setDataBasedOnTab(String tabState){
        mPreference.saveleaveSummaryTabState(tabState);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new LeaveSummaryFragment.MyAdapter(getChildFragmentManager());
            pager.setAdapter(pagerAdapter);
        }
        // Example: switching to "cancelled" with no CAN or REJ rows for the selected type gives a
        // count of 0, so the message is shown.
        if(pagerAdapter.getCount() == 0)
            messageText.setVisibility(View.VISIBLE);
        else
            messageText.setVisibility(View.GONE);
    }

    /**
     * Resets the selection and all four lists before loading. Rows from an earlier response would
     * otherwise be added twice, since the response handler only appends.
     */
    public void checkInternet(){
        // An empty string rather than null keeps the equalsIgnoreCase calls in the counts from
        // throwing before the spinner reports a selection.
        selectedLeaveTypeDesc = "";
        leaveSummaryRows.clear();
        leaveTypeItems.clear();
        leaveTypes.clear();
        leaveApplications.clear();

        if (!Utils.isInternetConnected(getActivity())) {
           Utils.showToast(getActivity(),"No working internet connection is found!");
        }else{
            getleaveSummary();
        }
    }

    /**
     * Posts the employee and company identifiers from Preferences and parses the reply on the
     * response callback. The progress dialog stays up until either callback hides it.
     */
    public void getleaveSummary(){

        if(!Utils.isInternetConnected(getActivity())){
            Utils.showToast(getActivity(),"No working internet connection is found!");
        }else{
            showProgrss("Loading...");
            String url = "https://hr.example/leaves/leaveSummaryForMobile";
            // Called with the target URL before the request is built and queued.
            AndroidApplication.getInstance().sslMethod(url);
            JSONObject obj = new JSONObject();
            // A failed put is only logged, and the request is still sent with whatever fields were
            // added.
            try {
                obj.put("employeeOid", mPreference.getEmpOId());
                obj.put("corporationCode", mPreference.getCorporationCode());
                obj.put("companyCode", mPreference.getCompanyCodeForAttendance());
                obj.put("nameOfd_b", mPreference.getNameOfDB());
                obj.put("mobileFlag", "Y");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, obj,new Response.Listener<JSONObject>(){

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                HashMap<String,String> row,appRow,typeRow;

                                // All three keys are required. A missing one throws, skips the
                                // rest of parsing into the catch below, and leaves the lists with
                                // whatever was added so far.
                                JSONArray leaveSummary = response.getJSONArray("leaveSummary");
                                JSONObject approvedRecords = response.getJSONObject("leaveApplications");
                                JSONArray approvedCancellations = response.getJSONArray("leaveCancellationApplications");

                                // Each summary entry becomes one map that is added to both
                                // leaveSummaryRows and leaveTypeItems. It also yields one
                                // oid/description pair in leaveTypes. A missing field throws and
                                // ends parsing.
                                for(int i=0;i<leaveSummary.length();i++) {
                                    JSONObject jsonObj = leaveSummary.getJSONObject(i);
                                    row = new HashMap<String, String>();
                                    typeRow = new HashMap<String, String>();

                                    row.put("empOid", jsonObj.getString("empOid"));
                                    row.put("leaveTypeOid", jsonObj.getString("leaveTypeOid"));
                                    row.put("leaveTypeDesc", jsonObj.getString("leaveTypeDesc"));
                                    row.put("entitlement", jsonObj.getString("entitlement"));
                                    row.put("earned", jsonObj.getString("earned"));
                                    row.put("bf1", jsonObj.getString("bf1"));
                                    row.put("bf2", jsonObj.getString("bf2"));
                                    row.put("inLieu", jsonObj.getString("inLieu"));
                                    row.put("taken", jsonObj.getString("taken"));
                                    row.put("balance", jsonObj.getString("balance"));
                                    row.put("applied", jsonObj.getString("applied"));
                                    row.put("purchaseLeave", jsonObj.getString("purchaseLeave"));
                                    row.put("leaveGroup", jsonObj.getString("leaveGroup"));

                                    typeRow.put("leaveTypeOid", jsonObj.getString("leaveTypeOid"));
                                    typeRow.put("leaveTypeDesc", jsonObj.getString("leaveTypeDesc"));

                                    leaveSummaryRows.add(row);
                                    // The same map object is shared with leaveSummaryRows, so
                                    // changing one entry changes both lists.
                                    leaveTypeItems.add(row);
                                    leaveTypes.add(typeRow);
                                }

                                // "leaveApplications" is an object keyed by leave type name. Each
                                // value is an object of named arrays of application records. Only
                                // the outer key is kept, as "leaveType".
                                Iterator<String> keys1 = approvedRecords.keys();
                                HashMap<String,String> leaveTypeMap;

                                while( keys1.hasNext() ) {
                                    String key1 = keys1.next();
                                    JSONObject leaveRecords =  approvedRecords.getJSONObject(key1);


                                    Iterator<String> keys2 = leaveRecords.keys();
                                    leaveTypeMap =  new HashMap<>();
                                    leaveTypeMap.put("leaveType",key1);
                                    while( keys2.hasNext() ) {
                                        String key2 = keys2.next();
                                        JSONArray records =  leaveRecords.getJSONArray(key2);

                                        for(int i=0;i<records.length();i++) {
                                            JSONObject recordObj = records.getJSONObject(i);
                                            appRow = new HashMap<String, String>();

                                            // The per-type counts compare this outer key with the
                                            // selected leaveTypeDesc. Application rows only match
                                            // a spinner entry when the server uses the same name
                                            // in both places.
                                            appRow.put("leaveType",key1);
                                            appRow.put("empLeaveApplicationOid", recordObj.getString("empLeaveApplicationOid"));
                                            appRow.put("empOid", recordObj.getString("empOid"));
                                            appRow.put("leaveTypeOid", recordObj.getString("leaveTypeOid"));
                                            appRow.put("appliedDate", recordObj.getString("appliedDate"));
                                            appRow.put("periodFromDate", recordObj.getString("periodFromDate"));
                                            appRow.put("periodToDate", recordObj.getString("periodToDate"));
                                            appRow.put("leaveStatusType", recordObj.getString("leaveStatusType"));
                                            appRow.put("duration", recordObj.getString("duration"));
                                            appRow.put("appliedChannelType", recordObj.getString("appliedChannelType"));
                                            appRow.put("amount", recordObj.getString("amount"));
                                            appRow.put("medicalCertification", recordObj.getString("medicalCertification"));

                                            // "remarks" wins over "approverRemarks". Either way
                                            // the row ends up with an approverRemarks value, ""
                                            // when neither exists, so readers never get a missing
                                            // key.
                                            if(recordObj.has("remarks")){
                                                appRow.put("approverRemarks", recordObj.getString("remarks"));
                                            }else{
                                                if(recordObj.has("approverRemarks")){
                                                    appRow.put("approverRemarks", recordObj.getString("approverRemarks"));
                                                }else{
                                                    appRow.put("approverRemarks", "");
                                                }
                                            }

                                            // Optional contact and approver fields default to ""
                                            // for the same reason.
                                            if(recordObj.has("contactPhone1")){
                                                appRow.put("contactPhone1", recordObj.getString("contactPhone1"));
                                            }else{
                                                appRow.put("contactPhone1", "");
                                            }

                                            if(recordObj.has("contactAddress1")){
                                                appRow.put("contactAddress1", recordObj.getString("contactAddress1"));
                                            }else{
                                                appRow.put("contactAddress1", "");
                                            }
                                            if(recordObj.has("approver")){
                                                appRow.put("approver", recordObj.getString("approver"));
                                            }else{
                                                appRow.put("approver", "");
                                            }

                                            leaveApplications.add(appRow);

                                        }

                                    }

                                }

                                // Cancellation records arrive as a flat array without a type name.
                                // They are appended to the same leaveApplications list as the
                                // applications, so the tab counts see both.
                                for(int i=0;i<approvedCancellations.length();i++) {
                                    JSONObject jsonObj = approvedCancellations.getJSONObject(i);
                                    row = new HashMap<String, String>();

                                    // Looks up the type name by leaveTypeOid in leaveTypes, which
                                    // the summary loop must have filled first. With no match the
                                    // row gets no "leaveType" key and is counted only under "All
                                    // Leaves".
                                    for(int k=0;k<leaveTypes.size();k++){
                                        if(jsonObj.getString("leaveTypeOid").equalsIgnoreCase(leaveTypes.get(k).get("leaveTypeOid"))){
                                            row.put("leaveType", leaveTypes.get(k).get("leaveTypeDesc"));
                                            break;
                                        }
                                    }

                                    row.put("empOid", jsonObj.getString("empOid"));
                                    row.put("empLeaveApplicationOid", jsonObj.getString("empLeaveApplicationOid"));
                                    row.put("leaveTypeOid", jsonObj.getString("leaveTypeOid"));
                                    row.put("appliedDate", jsonObj.getString("appliedDate"));
                                    row.put("periodFromDate", jsonObj.getString("periodFromDate"));
                                    row.put("periodToDate", jsonObj.getString("periodToDate"));
                                    row.put("leaveStatusType", jsonObj.getString("leaveStatusType"));
                                    row.put("duration", jsonObj.getString("duration"));
                                    row.put("appliedChannelType", jsonObj.getString("appliedChannelType"));
                                    row.put("amount", jsonObj.getString("amount"));
                                    row.put("medicalCertification", jsonObj.getString("medicalCertification"));

                                    // For cancellations the fallback is "cancelRemarks" instead of
                                    // "approverRemarks", stored under the same approverRemarks
                                    // key.
                                    if(jsonObj.has("remarks")){
                                        row.put("approverRemarks", jsonObj.getString("remarks"));
                                    }else{
                                        if(jsonObj.has("cancelRemarks")) {
                                            row.put("approverRemarks", jsonObj.getString("cancelRemarks"));
                                        }else{
                                            row.put("approverRemarks","");
                                        }
                                    }

                                    if(jsonObj.has("contactPhone1")){
                                        row.put("contactPhone1", jsonObj.getString("contactPhone1"));
                                    }else{
                                        row.put("contactPhone1", "");
                                    }

                                    if(jsonObj.has("contactAddress1")){
                                        row.put("contactAddress1", jsonObj.getString("contactAddress1"));
                                    }else{
                                        row.put("contactAddress1", "");
                                    }
                                    if(jsonObj.has("approver")){
                                        row.put("approver", jsonObj.getString("approver"));
                                    }else{
                                        row.put("approver", "");
                                    }
                                    leaveApplications.add(row);

                                }

                                // Placeholder entry with every summary key set to "". Readers of
                                // leaveTypeItems therefore find the same keys as in real rows.
                                row = new HashMap<String, String>();

                                row.put("empOid", "");
                                row.put("leaveTypeOid", "");
                                row.put("leaveTypeDesc", "All Leaves");
                                row.put("entitlement", "");
                                row.put("earned", "");
                                row.put("bf1", "");
                                row.put("bf2", "");
                                row.put("inLieu", "");
                                row.put("taken", "");
                                row.put("balance", "");
                                row.put("applied", "");
                                row.put("purchaseLeave", "");
                                row.put("leaveGroup", "");

                                // Inserted at index 0, after the loop, so "All Leaves" is the
                                // spinner's first entry and the real types follow in response
                                // order.
                                leaveTypeItems.add(0,row);

                                JSONObject approvingOfficer = response.getJSONObject("approvingOfficer");
                                // Stores the approving officer object as its JSON text.
                                mPreference.setApproverOfficerName(""+approvingOfficer);

                                if(leaveTypeItems.size() > 0){
                                    // Each spinner row shows only the leaveTypeDesc value. The
                                    // pager is then rebuilt by the selection listener once the
                                    // spinner reports a selection.
                                    String[] from = {"leaveTypeDesc"};
                                    int[] to = {R.id.spinner_item};
                                    SimpleAdapter adapter = new SimpleAdapter(getViewContext(), leaveTypeItems, R.layout.leave_spinner_item, from, to);
                                    leaveSelector.setAdapter(adapter);

                                }else{
                                    Utils.showToast(getActivity(),"No data available");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideProgrss();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(error !=null){
                                // Only an exact match on this certificate-trust message gets the
                                // generic retry toast. Every other error, including a null
                                // message, is reported as the server not responding.
                                if(("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: " +
                                        "Trust anchor for certification path not found.").equalsIgnoreCase(error.getMessage())){
                                    Utils.showToast(getViewContext(),"Something went wrong. Please try again.");
                                }else{
                                    Utils.showToast(getActivity(),"Server not responding.Please try again.");
                                }

                            }
                            // Also runs when error is null, so the dialog never stays up after a
                            // failed request.
                            hideProgrss();

                        }
                    });
            // Access the RequestQueue through your singleton class.
            AndroidApplication.getInstance().addToRequestQueue(jsObjRequest);
        }
    }

    /**
     * Clears the old highlight, records the tapped tab, saves its state and refreshes the pager,
     * then highlights it. An unknown id changes nothing and re-highlights the previous tab.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mSelectedTab != null) {
                mSelectedTab.setSelected(false);
            }
            switch (v.getId()) {
                case R.id.tab_applied_leave:
                    mSelectedTab = appliedTab;
                    setDataBasedOnTab("applied");
                    mSelectedTab.setSelected(true);
                    break;
                case R.id.tab_availed_leave:
                    mSelectedTab = availedTab;
                    setDataBasedOnTab("availed");
                    mSelectedTab.setSelected(true);
                    break;
                case R.id.tab_cancelled_leave:
                    mSelectedTab = cancelledTab;
                    setDataBasedOnTab("cancelled");
                    mSelectedTab.setSelected(true);
                    break;
                case R.id.tab_leave_balance:
                    mSelectedTab = leaveBalanceTab;
                    setDataBasedOnTab("leave_balance");
                    mSelectedTab.setSelected(true);
                    break;
                default:
                    break;
            }
            // Repeats the highlight done in each case, and also covers the default branch.
            mSelectedTab.setSelected(true);
        }
    };

    /**
     * Page count comes only from the static lists, the selection and the saved tab state. It is an
     * inner class, so it can read the enclosing fragment's context and counts.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * Captured once per adapter. Tab changes still take effect because getTabState is read on
         * every getCount call.
         */
        Preferences preferences = Preferences.getInstance(getViewContext());
        public MyAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }
        @Override
        public int getCount() {
            // Example: under "All Leaves" with three summary rows, the balance tab gives 3 pages,
            // one per leave type. With a single type selected it gives 1 page if any summary rows
            // exist, otherwise 0. Any exception, such as a null selection, yields 0 pages.
            int size = 0;
            try{
                if(selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")){
                    // "applied" maps to PEN, "cancelled" to CAN (which also takes REJ) and
                    // "availed" to APP. Any other state, including "leave_balance", falls through
                    // to the balance count.
                    if(preferences.getTabState().equalsIgnoreCase("applied")){
                        size = getLeaveAppItemCount("PEN");
                    }else if(preferences.getTabState().equalsIgnoreCase("cancelled")){
                        size = getLeaveAppItemCount("CAN");
                    }else if(preferences.getTabState().equalsIgnoreCase("availed")){
                        size = getLeaveAppItemCount("APP");
                    }else{
                        size = leaveSummaryRows.size();
                    }
                }else{
                    if(preferences.getTabState().equalsIgnoreCase("applied")){
                        size = getLeaveAppItemCount("PEN");
                    }else if(preferences.getTabState().equalsIgnoreCase("cancelled")){
                        size = getLeaveAppItemCount("CAN");
                    }else if(preferences.getTabState().equalsIgnoreCase("availed")){
                        size = getLeaveAppItemCount("APP");
                    }else{
                        if(leaveSummaryRows.size() > 0){
                            size = 1;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return size;
        }

        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE makes the pager treat every existing page as removed on
            // notifyDataSetChanged, so pages are rebuilt after a tab switch.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Every page is a fresh instance, and the position is not passed to it.
            return LeaveSummaryItemsFragment.newInstance();
        }
    }

    // Counts applications with the given status ("CAN" also counts "REJ") for the selected leave type.
    public int getLeaveAppItemCount(String type){
        // Example: statuses [PEN, APP, REJ, CAN] under "All Leaves" give 1 for "PEN", 1 for "APP"
        // and 2 for "CAN". A type other than those three counts nothing.
        int count = 0;
        // Rows without a "leaveStatusType" would throw here, which getCount catches as a count of
        // 0.
        if(selectedLeaveTypeDesc.equalsIgnoreCase("All Leaves")){
            for(int i=0;i<leaveApplications.size();i++){
                if(type.equalsIgnoreCase("APP")){
                    if(leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("APP")){
                        count++;
                    }
                }else if(type.equalsIgnoreCase("CAN")){
                    if(leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("CAN") ||
                            leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("REJ")){
                        count++;
                    }
                }else if(type.equalsIgnoreCase("PEN")){
                    if(leaveApplications.get(i).get("leaveStatusType").equalsIgnoreCase("PEN")){
                        count++;
                    }
                }
            }
        }else{
            // Per type, a row counts only when its "leaveType" equals the selected description
            // ignoring case. Rows without a "leaveType" never match, since equalsIgnoreCase(null)
            // is false.
            for(int j=0;j<leaveApplications.size();j++){
                if(type.equalsIgnoreCase("APP")){
                    if(selectedLeaveTypeDesc.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) &&
                            leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("APP")){
                        count++;
                    }
                }else if(type.equalsIgnoreCase("CAN")){
                    // && binds tighter than ||, so this reads as (type matches and CAN) or (type
                    // matches and REJ).
                    if(selectedLeaveTypeDesc.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) &&
                            leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("CAN") ||
                            selectedLeaveTypeDesc.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) &&
                                    leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("REJ")){
                        count++;
                    }
                }else if(type.equalsIgnoreCase("PEN")){
                    if(selectedLeaveTypeDesc.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) &&
                            leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("PEN")){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Non-cancelable, untitled dialog with a transparent window. It must be built once before
     * showProgrss or hideProgrss are called.
     */
    public void initDialog(){
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void showProgrss(String message){
        // The message argument is not used, and the dialog shows only its layout.
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    public void hideProgrss(){
        progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the selection and spinner data when the screen leaves the foreground. Notifying
        // the adapter keeps the spinner from reading entries that are gone.
        selectedLeaveTypeDesc = "";
        leaveTypeItems.clear();
        if (leaveSelector.getAdapter() != null) {
            ((SimpleAdapter) leaveSelector.getAdapter()).notifyDataSetChanged();
        }
        // A new empty-selection adapter replaces the pager's pages, so stale pages are not shown
        // when the screen returns.
        pagerAdapter = new LeaveSummaryFragment.MyAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
    }
    @Override
    public void onResume() {
        // Resets the same state as onPause, in case the fragment resumes without having paused in
        // between.
        super.onResume();
        AndroidApplication.getInstance().whichEvent("Leave Summary ");
        selectedLeaveTypeDesc = "";
        leaveTypeItems.clear();
        pagerAdapter = new LeaveSummaryFragment.MyAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The spinner adapter is only set by a successful response. The first load is started from
        // onCreateView, and later resumes reload here through checkInternet.
        if (leaveSelector.getAdapter() != null) {
            checkInternet();
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }
}
