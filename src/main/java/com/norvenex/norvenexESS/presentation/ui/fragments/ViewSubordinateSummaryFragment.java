/*
 * Shows a manager's leave summary for their subordinates. It posts the employee and company
 * identifiers from Preferences to a leave endpoint, flattens the returned applications into the
 * static leaveApplications list, and fills a spinner with the distinct leave types plus "All
 * Leaves". Four tab views pick a status (applied, availed, cancelled, leave balance), which is
 * saved through Preferences, while the spinner choice is kept in the static selectedLeaveType.
 * MyAdapter combines both values to count pages, and every page is a
 * SubordinateSummaryItemsFragment built from the title. The static state is cleared on each reload
 * and in onPause and onResume, so counts read zero until a response arrives.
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
import android.widget.ArrayAdapter;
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
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSubordinateSummaryFragment extends BaseFragment {
    private View view;
    private @Nullable
    String title;
    ViewPager pager;
    MyAdapter pagerAdapter;
    TextView leaveBalanceTab;
    TextView appliedTab;
    TextView availedTab;
    Spinner leaveSelector;
    TextView cancelledTab;
     TextView emptyMessageView;
     Dialog progressDialog;
     /**
      * Static, so every instance of this fragment shares one list. Each map is one application
      * with string values under keys such as leaveType, leaveStatusType and empName, and missing
      * optional fields are stored as empty strings.
      */
     static ArrayList<HashMap<String, String>> leaveApplications = new ArrayList<>();
    /**
     * Here it is only cleared and measured; its size decides the page count of the leave balance
     * tab.
     */
    static ArrayList<HashMap<String, String>> leaveBalanceItems = new ArrayList<>();
    private LayoutInflater inflater;
    private Preferences mPreference;
    int selectedLeaveIndex = 0;
    /**
     * Holds the spinner entry in use, with "Casual Leave 011" mapped to "Casual Leave". It is
     * compared case-insensitively with each application's leaveType, and "All Leaves" skips that
     * filter. Each reload sets it to an empty string.
     */
    static String selectedLeaveType;
    /**
     * Holds the spinner entries. The ArrayAdapter built in the response wraps this same list, so
     * clearing it empties the spinner once that adapter is notified.
     */
    ArrayList<String> leaveTypes = new ArrayList<String>();
    /**
     * The tab view currently marked selected. It starts as appliedTab so the first click can
     * deselect it.
     */
    private View mSelectedTab;
    public ViewSubordinateSummaryFragment() {
    }

    /**
     * Used by getInstance. The no-argument constructor leaves title null, and onSetTitle and every
     * page then receive null.
     */
    public ViewSubordinateSummaryFragment(String title) {
        this.title = title;
    }

    public static BaseFragment getInstance(String title) {
        return new ViewSubordinateSummaryFragment(title);
    }
    @Override
    public String onSetTitle() {
        return title;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_subordinate_summary, null);
        pager = (ViewPager) view.findViewById(R.id.pager);
        emptyMessageView = (TextView) view.findViewById(R.id.text_message);
        leaveSelector = (Spinner) view.findViewById(R.id.spnLeaveSelector);
        appliedTab = (TextView) view.findViewById(R.id.tab_applied_leave);
        availedTab = (TextView) view.findViewById(R.id.tab_availed_leave);
        cancelledTab = (TextView) view.findViewById(R.id.tab_cancelled_leave);
        leaveBalanceTab = (TextView) view.findViewById(R.id.tab_leave_balance);

        mPreference = Preferences.getInstance(getViewContext());

        // The applied tab is marked selected and saved as the tab state before any adapter exists,
        // so the first page count is taken for pending applications.
        appliedTab.setSelected(true);
        mPreference.saveleaveSummaryTabState("applied");
        mSelectedTab = appliedTab;

        emptyMessageView.setVisibility(View.GONE);

        appliedTab.setOnClickListener(mClickListener);
        availedTab.setOnClickListener(mClickListener);
        cancelledTab.setOnClickListener(mClickListener);
        leaveBalanceTab.setOnClickListener(mClickListener);
        // Position 0 is selected before the listener is attached, while the spinner still has no
        // adapter. The listener first acts once the response installs the leave types.
        leaveSelector.setSelection(0);
        leaveSelector.setOnItemSelectedListener(spinnerItemSelectedListener);
        // The dialog must exist before checkInternet runs, because the request it starts calls
        // showProgrss right away.
        initDialog();

        checkInternet();
        return view;
    }

    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener=   new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {

            // Ignores selection events while leaveTypes is empty, as it is after onPause or after
            // a reload clears it.
            if (!leaveTypes.isEmpty()) {
                selectedLeaveType = leaveTypes.get(index);
                // Spinner entries keep the raw response key, while stored applications use the
                // mapped name, so the same mapping is applied here for the filter to match.
                if (selectedLeaveType.equalsIgnoreCase("Casual Leave 011")){
                    selectedLeaveType= "Casual Leave";
                }
                // A fresh adapter makes the pager rebuild its pages for the new type. For example,
                // choosing a type with two pending applications while the applied tab is active
                // gives two pages and hides the empty message.
                pagerAdapter = new MyAdapter(getChildFragmentManager());
                pager.setAdapter(pagerAdapter);
                if (pagerAdapter.getCount() == 0)
                    emptyMessageView.setVisibility(View.VISIBLE);
                else
                    emptyMessageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deselects the previous tab first so that only one tab shows as selected.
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
            }

            // Repeats the selection. For a view id that no case matches, this re-selects the tab
            // that was active before the click.
            mSelectedTab.setSelected(true);
        }
    };
  /**
   * Saves the tab string, then recounts the pages. An existing adapter is notified, and because
   * getItemPosition returns POSITION_NONE the pager drops its pages and asks for them again; when
   * there is no adapter, one is created. The empty message shows when the new count is 0.
   */
  public   void setDataBasedOnTab(String string) {
        mPreference.saveleaveSummaryTabState(string);
        if (pagerAdapter!=null){
            pagerAdapter.notifyDataSetChanged();
        }else {
            pagerAdapter = new MyAdapter(getChildFragmentManager());
            pager.setAdapter(pagerAdapter);
        }
        if (pagerAdapter.getCount() == 0)
            emptyMessageView.setVisibility(View.VISIBLE);
        else
            emptyMessageView.setVisibility(View.GONE);

    }
   /**
    * Turns the saved tab and selectedLeaveType into a page count. Every position gets the same
    * kind of page, built from title.
    */
   public class MyAdapter extends FragmentPagerAdapter {

        /**
         * Tab state is read from the Preferences instance obtained when the adapter is created.
         */
        Preferences preferences = Preferences.getInstance(getViewContext());

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged discard the current pages
            // and request them again, so a tab change takes effect without a new adapter.
            return POSITION_NONE;
        }


        @Override
        public Fragment getItem(int position) {
            return SubordinateSummaryItemsFragment.newInstance(title);
        }

        @Override
        public int getCount() {
            int count = 0;
            try {
                // Both branches count the application tabs the same way, since
                // getLeaveAppItemCount does the type filtering; they differ only for the leave
                // balance tab.
                if (selectedLeaveType.equalsIgnoreCase("All Leaves")) {

                    if (preferences.getTabState().equalsIgnoreCase("applied")) {
                        count = getLeaveAppItemCount("PEN");
                    } else if (preferences.getTabState().equalsIgnoreCase("cancelled")) {
                        count = getLeaveAppItemCount("CAN");
                    } else if (preferences.getTabState().equalsIgnoreCase("availed")) {
                        count = getLeaveAppItemCount("APP");
                    } else {
                        // With "All Leaves", the balance tab gets one page per balance entry.
                        count = leaveBalanceItems.size();
                    }

                } else {

                    if (preferences.getTabState().equalsIgnoreCase("applied")) {
                        count = getLeaveAppItemCount("PEN");
                    } else if (preferences.getTabState().equalsIgnoreCase("cancelled")) {
                        count = getLeaveAppItemCount("CAN");
                    } else if (preferences.getTabState().equalsIgnoreCase("availed")) {
                        count = getLeaveAppItemCount("APP");
                    } else {

                        // For a single leave type, the balance tab shows one page if there are any
                        // balance entries, and none otherwise.
                        if (leaveBalanceItems.size() > 0) {
                            count = 1;
                        } else {
                            count = leaveBalanceItems.size();
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a null selectedLeaveType or a null tab state, is printed
                // and the count stays 0.
                e.printStackTrace();
            }

            return count;
        }
    }
   public void checkInternet(){

       // State is reset before the connectivity check, so an offline device is left with empty
       // lists and no spinner entries rather than data from the last load.
       selectedLeaveType = "";
       leaveApplications.clear();
       leaveBalanceItems.clear();
       leaveTypes.clear();

       if (!Utils.isInternetConnected(getActivity())) {
           Utils.showToast(getActivity(), "No working internet connection is found!");
           return;
       }
       getmanagerLeaveSummary();
   }
    public void getmanagerLeaveSummary() {

         // Checked again here so the method can also be called on its own.
         if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
            return;
        }
        showProgrss("Loading...");
        // Passes the endpoint to the application's sslMethod before the request for it is built
        // and queued.
        AndroidApplication.getInstance().sslMethod("https://api.hr-portal.example/leaves/lvAppAssociatesForMobile");

        // The request body holds identifiers from Preferences plus mobileFlag "Y". A JSONException
        // is only printed, and the request is sent with whatever fields were already put.
        JSONObject jsonArray = new JSONObject();
        try {
            jsonArray.put("employeeOid",mPreference.getEmpOId());
            jsonArray.put("corporationCode", mPreference.getCorporationCode());
            jsonArray.put("companyCode", mPreference.getCompanyCodeForAttendance());
            jsonArray.put("nameOfd_b", mPreference.getNameOfDB());
            jsonArray.put("mobileFlag", "Y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest checkUserRequest = new JsonObjectRequest(Request.Method.POST, "https://api.hr-portal.example/leaves/lvAppAssociatesForMobile", jsonArray, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                 try {
                     // The leaveApplications object maps each leave type name to an object whose
                     // values are arrays of applications. The inner key names are walked but not
                     // stored.
                     JSONObject nestedObject = response.getJSONObject("leaveApplications");
                     Iterator<String> it =  nestedObject.keys();
                     while (it.hasNext()){
                         String leaveTypeKey = it.next();
                         JSONObject nestedObject2 = nestedObject.getJSONObject(leaveTypeKey);
                         Iterator<String> it2 =  nestedObject2.keys();
                         HashMap<String, String> leaveType = new HashMap<>();
                         leaveType.put("leaveType", leaveTypeKey);

                         while (it2.hasNext())
                         {
                             String leaveApplnTypeKey = it2.next();
                             JSONArray leaveApplnTypeArray = nestedObject2.getJSONArray(leaveApplnTypeKey);

                             for (int i=0;i<leaveApplnTypeArray.length();i++){
                                 JSONObject objLeaveApplication =  leaveApplnTypeArray.getJSONObject(i);
                                 // The type is added once per application, so it repeats, and
                                 // duplicates are removed after the loop. A type whose arrays are
                                 // all empty never reaches the spinner.
                                 leaveTypes.add(leaveTypeKey);
                                 HashMap<String, String> table = new HashMap<>();
                                 table.put("leaveType", leaveTypeKey.equalsIgnoreCase("Casual Leave 011") ? "Casual Leave" : leaveTypeKey);
                                 // getString throws when a required key is missing. The catch
                                 // below then stops parsing, keeping the applications added so far
                                 // but leaving the spinner unfilled.
                                 table.put("empLeaveApplicationOid", objLeaveApplication.getString("empLeaveApplicationOid"));
                                 table.put("empOid", objLeaveApplication.getString("empOid"));
                                 table.put("leaveTypeOid", objLeaveApplication.getString("leaveTypeOid"));
                                 table.put("appliedDate", objLeaveApplication.getString("appliedDate"));
                                 table.put("periodFromDate", objLeaveApplication.getString("periodFromDate"));
                                 table.put("periodToDate", objLeaveApplication.getString("periodToDate"));
                                 table.put("leaveStatusType", objLeaveApplication.getString("leaveStatusType"));
                                 table.put("duration", objLeaveApplication.getString("duration"));
                                 table.put("appliedChannelType", objLeaveApplication.getString("appliedChannelType"));
                                 table.put("amount",objLeaveApplication.getString("amount"));
                                 table.put("medicalCertification",objLeaveApplication.getString("medicalCertification"));
                                 table.put("leaveGroup",objLeaveApplication.getString("leaveGroup"));
                                 table.put("empName", objLeaveApplication.getString("empName"));
                                 // Optional fields default to an empty string so that every map
                                 // carries the same keys.
                                 if (objLeaveApplication.has("approvingOfficer1Oid")){
                                     table.put("approvingOfficer1Oid",objLeaveApplication.getString("approvingOfficer1Oid"));
                                 }else {
                                     table.put("approvingOfficer1Oid","");
                                 }
                                 if (objLeaveApplication.has("approvingOfficer2Oid")){
                                     table.put("approvingOfficer2Oid",objLeaveApplication.getString("approvingOfficer2Oid"));
                                 }else {
                                     table.put("approvingOfficer2Oid","");
                                 }
                                 if (objLeaveApplication.has("approvingOfficer3Oid")){
                                     table.put("approvingOfficer3Oid",objLeaveApplication.getString("approvingOfficer3Oid"));
                                 }else {
                                     table.put("approvingOfficer3Oid","");
                                 }

                                 // A "remarks" value takes priority over "approverRemarks"; either
                                 // one is stored under approverRemarks.
                                 if (objLeaveApplication.has("remarks")){
                                     table.put("approverRemarks",objLeaveApplication.getString("remarks"));
                                 }
                                 else if (objLeaveApplication.has("approverRemarks")){
                                     table.put("approverRemarks",objLeaveApplication.getString("approverRemarks"));
                                 }
                                 else {
                                     table.put("approverRemarks","");
                                 }

                                 if (objLeaveApplication.has("contactPhone1")){
                                     table.put("contactPhone1",objLeaveApplication.getString("contactPhone1"));
                                 }
                                 else {
                                     table.put("contactPhone1","");
                                 }

                                 if (objLeaveApplication.has("contactAddress1")){
                                     table.put("contactAddress1",objLeaveApplication.getString("contactAddress1"));
                                 }
                                 else {
                                     table.put("contactAddress1","");
                                 }

                                 if (objLeaveApplication.has("addNotifyOfficerName")){
                                     table.put("addNotifyOfficerName", objLeaveApplication.getString("addNotifyOfficerName"));
                                 }
                                 else {
                                     table.put("addNotifyOfficerName", "");
                                 }
                                 leaveApplications.add(table);

                             }

                         }
                 }
                     // remove duplicate leave types before filling the spinner
                     HashSet<String> hs = new HashSet<String>();
                     // The HashSet removes repeats but does not keep response order. For example,
                     // types Annual, Annual, Sick become Annual and Sick in hash order, and then
                     // "All Leaves" is put in front at index 0.
                     hs.addAll(leaveTypes);
                     leaveTypes.clear();
                     leaveTypes.addAll(hs);
                     leaveTypes.add(0,"All Leaves");

                    if (leaveTypes.size()>0) {
                        // The adapter wraps leaveTypes itself. Setting it lets the spinner report
                        // its first position, so the pager is first built for "All Leaves".
                        ArrayAdapter<String> leaveTypesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, leaveTypes);
                        leaveSelector.setAdapter(leaveTypesAdapter);

                    }else {
                        Utils.showToast(getActivity(),"No data available");
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog closes even when parsing fails.
                hideProgrss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error whose message matches this fixed handshake text gets a generic toast.
                // Any other error reports the server as not responding, and the dialog is closed
                // in both cases.
                if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                    Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                } else {
                    Utils.showToast(getActivity(), "Server not responding.Please try again.");
                }


                hideProgrss();
            }
        });
        AndroidApplication.getInstance().addToRequestQueue(checkUserRequest);

    }
    /**
     * Builds the untitled, transparent-background progress dialog from R.layout.progress_dialog.
     * It must run before showProgrss or hideProgrss is called.
     */
    public void initDialog() {
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void showProgrss(String message) {
        // The dialog is made non-cancelable, so back presses and outside touches do not close it;
        // only hideProgrss does.
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    public void hideProgrss() {
        progressDialog.dismiss();

    }
    /**
     * Counts applications whose leaveStatusType matches the requested status and, unless
     * selectedLeaveType is "All Leaves", whose leaveType equals it ignoring case. A request for
     * "CAN" also counts "REJ": statuses PEN, APP, REJ and CAN give 1 for "PEN", 1 for "APP" and 2
     * for "CAN". Any other status argument counts 0.
     */
    public int getLeaveAppItemCount(String leaveAppStatus){
        int leaveCount =0;
        if (selectedLeaveType.equalsIgnoreCase("All Leaves")){

            for (int j = 0; j < leaveApplications.size(); j++) {
                if (leaveAppStatus.equalsIgnoreCase("APP")){
                    if (leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("APP")){
                        leaveCount++;
                    }

                }else if (leaveAppStatus.equalsIgnoreCase("CAN")){
                    if (leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("CAN") || leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("REJ")) {
                        leaveCount++;
                    }
                }else if (leaveAppStatus.equalsIgnoreCase("PEN")){
                    if (leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("PEN")) {
                        leaveCount++;
                    }

                }
            }
        }
        else {
            for (int j = 0; j < leaveApplications.size(); j++) {
                if (leaveAppStatus.equalsIgnoreCase("APP")){
                    if (selectedLeaveType.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) && leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("APP")){
                        leaveCount++;
                    }
                }else if (leaveAppStatus.equalsIgnoreCase("CAN")){
                    if ((selectedLeaveType.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) && leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("CAN")) || (selectedLeaveType.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) && leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("REJ"))) {
                        leaveCount++;
                    }
                }else if (leaveAppStatus.equalsIgnoreCase("PEN")){
                    if (selectedLeaveType.equalsIgnoreCase(leaveApplications.get(j).get("leaveType")) && leaveApplications.get(j).get("leaveStatusType").equalsIgnoreCase("PEN")) {
                        leaveCount++;
                    }

                }

            }
        }

        return leaveCount;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the type list and notifies the spinner's adapter, which wraps that list, so the
        // spinner empties. The fresh pager adapter then counts with an empty selected type.
        selectedLeaveType = "";
        leaveTypes.clear();
        if (leaveSelector.getAdapter() != null) {
            ((ArrayAdapter<?>) leaveSelector.getAdapter()).notifyDataSetChanged();
        }
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same reset as onPause before deciding whether to reload.
        selectedLeaveType = "";
        leaveTypes.clear();
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A screen that already showed data loads it again.
        if (leaveSelector.getAdapter() != null) {
            // A spinner adapter exists only after a successful response. On first display,
            // onCreateView has just started the load, so this usually sends no second request.
            checkInternet();
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }


}
