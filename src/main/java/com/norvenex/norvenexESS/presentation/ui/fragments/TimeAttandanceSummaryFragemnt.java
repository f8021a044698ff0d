/*
 * Loads the signed-in employee's COA and OT requests from a remote attendance service and shows
 * them as pages filtered by a spinner. onCreateView builds the progress dialog and then calls
 * checkInternet, which clears the lists and starts a Volley POST in getattandanceSummary. The
 * response turns each request into a string map, adds it to the static lists, and fills the
 * spinner with three filter labels. Picking a label sets the static selectedFilter and installs a
 * new MyAdapter, whose page count follows the matching list. The lists and selectedFilter are
 * static, so TimeAttandanceSummaryItemFragment reads them directly.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeAttandanceSummaryFragemnt extends BaseFragment{
    Spinner filterSpinner;
    TextView messageView;
    ViewPager viewPager;
    MyAdapter pagerAdapter;
    private Preferences mPreference;
    /**
     * These static lists are shared by every instance and read by
     * TimeAttandanceSummaryItemFragment; checkInternet empties all three before each load.
     */
    static ArrayList<HashMap<String, String>> coaRequests = new ArrayList<>();
    static ArrayList<HashMap<String, String>> otRequests = new ArrayList<>();
    /**
     * Holds the same map objects as coaRequests and otRequests, with all COA entries first and
     * then all OT entries, in response order.
     */
    static ArrayList<HashMap<String, String>> allRequests = new ArrayList<HashMap<String, String>>();
    private View view;
    /**
     * Spinner position indexes this list directly, so position 0 is "All", 1 is "COA Requests" and
     * 2 is "OT Requests" once filled.
     */
    ArrayList<String> filterOptions = new ArrayList<String>();
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * Starts as null and is set to "" by checkInternet, onPause and onResume. A value matching
     * none of the three labels gives every page count 0.
     */
    static String selectedFilter;
    private final String name;


    public static BaseFragment getInstance(String name) {
        return new TimeAttandanceSummaryFragemnt(name);
    }

    /**
     * Leaves name null and sets no arguments bundle.
     */
    public TimeAttandanceSummaryFragemnt(){
        this.name = null;
    }

    /**
     * Keeps name both in the field and in the arguments bundle under "name".
     */
    public TimeAttandanceSummaryFragemnt(String name){
        this.name = name;
        Bundle args = new Bundle();
        args.putString("name", name);
        setArguments(args);
    }

    @Override
    public String onSetTitle() {
        return argument(name, "name");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_time_attandance_summary, null);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        messageView = (TextView) view.findViewById(R.id.text_message);
        filterSpinner = (Spinner) view.findViewById(R.id.spnLeaveSelector);
        mPreference = Preferences.getInstance(getViewContext());
        String name = argument(this.name, "name");
        mPreference.setScreenName(name);

        messageView.setVisibility(View.GONE);
        filterSpinner.setSelection(0);

        filterSpinner.setOnItemSelectedListener(spinnerItemSelectedListener);

        // Must run before checkInternet, because getattandanceSummary calls showProgrss, which
        // uses dialog.
        initDialog();

        checkInternet();
        return view;
    }

    /**
     * Clearing first stops a reload from adding entries a second time. Without a connection the
     * lists stay empty, no request is sent and the spinner keeps its current adapter.
     */
    public void checkInternet(){
        selectedFilter = "";
        coaRequests.clear();
        otRequests.clear();
        allRequests.clear();

        if(Utils.isInternetConnected(getActivity())){
            getattandanceSummary();
        } else {
            Utils.showToast(getActivity(),"No working internet connection is found!");
        }
    }

    /**
     * The method returns as soon as the request is queued. The lists and the spinner are filled
     * later on the Volley response callback, and the progress dialog stays up until one of the two
     * listeners hides it.
     */
    public void getattandanceSummary(){
        if(!Utils.isInternetConnected(getActivity())){
            Utils.showToast(getActivity(),"No working internet connection is found!");
            return;
        }

        showProgrss();
        String url = "https://api.example/rest/attendanceservice/myselfattendance";
        AndroidApplication.getInstance().sslMethod(url);

        JSONObject dataobject = new JSONObject();
        // If put throws, the trace is printed and the request is still sent with the fields added
        // before the failure.
        try {
            dataobject.put("employeeOid", mPreference.getEmpOId());
            dataobject.put("coaStatus", "PE");
            dataobject.put("csStatus", "PE");
            dataobject.put("otStatus", "PE");
            dataobject.put("corpCode", mPreference.getCorporationCode());
            dataobject.put("companyOid", mPreference.getCompanyOId());
            dataobject.put("loginId", mPreference.getHRISId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, dataobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing or non-array key throws here and jumps to the catch below, which
                    // shows "No data available". If an item fails partway, earlier items stay in
                    // the lists.
                    JSONArray coaList = response.getJSONArray("coaList");
                    JSONArray otList = response.getJSONArray("otList");
                    // The value is not used, but a response without csList still fails into the
                    // catch.
                    response.getJSONArray("csList");

                    for (int o = 0; o < coaList.length(); o++) {
                        JSONObject objRequest = coaList.getJSONObject(o);
                        HashMap<String, String> data = new HashMap<String, String>();
                        // Fields that only OT requests have are set to "" so that every map has
                        // the same key set.
                        data.put("coaId",objRequest.getString("coaId"));
                        data.put("requestType", "COA Request");
                        data.put("dateFiled",objRequest.getString("dateFiled"));
                        data.put("empName",objRequest.getString("empName"));
                        data.put("empOid",objRequest.getString("empOid"));
                        data.put("startDate",objRequest.getString("startDate"));
                        data.put("startTime",objRequest.getString("startTime"));
                        data.put("endDate",objRequest.getString("endDate"));
                        data.put("endTime",objRequest.getString("endTime"));
                        data.put("status",objRequest.getString("status"));
                        data.put("beforeAfterShift","");
                        data.put("statusDescription",objRequest.getString("statusDescription"));
                        data.put("currentPendingAO",objRequest.getString("currentPendingAO"));
                        data.put("refNo",objRequest.getString("refNo"));
                        data.put("newRefNo","");
                        data.put("startEndDateOk","");
                        data.put("approvedOTHours","");

                        // The three approving-officer keys are optional in the response and
                        // default to "" when absent.
                        if(objRequest.has("approvingOfficer1Oid"))
                            data.put("approvingOfficer1Oid",objRequest.getString("approvingOfficer1Oid"));
                        else
                            data.put("approvingOfficer1Oid","");

                        if(objRequest.has("approvingOfficer2Oid"))
                            data.put("approvingOfficer2Oid",objRequest.getString("approvingOfficer2Oid"));
                        else
                            data.put("approvingOfficer2Oid","");

                        if(objRequest.has("approvingOfficer3Oid"))
                            data.put("approvingOfficer3Oid",objRequest.getString("approvingOfficer3Oid"));
                        else
                            data.put("approvingOfficer3Oid","");

                        coaRequests.add(data);
                        allRequests.add(data);
                    }

                    for (int o = 0; o < otList.length(); o++) {
                        JSONObject objRequest = otList.getJSONObject(o);
                        HashMap<String, String> data = new HashMap<String, String>();
                        // The OT id goes under the "coaId" key and the employee id is read from
                        // "empoid", so readers use the same keys for both request types.
                        data.put("coaId",objRequest.getString("otId"));
                        data.put("requestType", "OT Request");
                        data.put("dateFiled",objRequest.getString("dateFiled"));
                        data.put("empName",objRequest.getString("empName"));
                        data.put("empOid",objRequest.getString("empoid"));
                        data.put("startDate",objRequest.getString("startDate"));
                        data.put("startTime",objRequest.getString("startTime"));
                        data.put("endDate",objRequest.getString("endDate"));
                        data.put("endTime",objRequest.getString("endTime"));
                        data.put("beforeAfterShift",objRequest.getString("beforeAfterShift"));
                        data.put("status",objRequest.getString("status"));
                        data.put("statusDescription",objRequest.getString("statusDescription"));
                        data.put("currentPendingAO",objRequest.getString("currentPendingAO"));
                        data.put("refNo",objRequest.getString("refNo"));
                        data.put("newRefNo",objRequest.getString("newRefNo"));
                        data.put("startEndDateOk",objRequest.getString("startEndDateOk"));
                        data.put("approvedOTHours",objRequest.getString("approvedOTHours"));

                        if(objRequest.has("approvingOfficer1Oid"))
                            data.put("approvingOfficer1Oid",objRequest.getString("approvingOfficer1Oid"));
                        else
                            data.put("approvingOfficer1Oid","");

                        if(objRequest.has("approvingOfficer2Oid"))
                            data.put("approvingOfficer2Oid",objRequest.getString("approvingOfficer2Oid"));
                        else
                            data.put("approvingOfficer2Oid","");

                        if(objRequest.has("approvingOfficer3Oid"))
                            data.put("approvingOfficer3Oid",objRequest.getString("approvingOfficer3Oid"));
                        else
                            data.put("approvingOfficer3Oid","");

                        otRequests.add(data);
                        allRequests.add(data);
                    }

                    // The spinner gets an adapter only when at least one request exists; with
                    // none, onResume will not reload. For example, 2 COA and 1 OT give allRequests
                    // size 3 and the three labels, and setting the adapter reaches
                    // spinnerItemSelectedListener for position 0, "All". The labels are appended,
                    // so earlier labels stay unless onPause or onResume cleared the list first.
                    if(allRequests.size() > 0) {
                        filterOptions.add("All");
                        filterOptions.add("COA Requests");
                        filterOptions.add("OT Requests");

                        ArrayAdapter spnLeaveTypeAdapter = new ArrayAdapter(getViewContext(), R.layout.leave_spinner_item, filterOptions);
                        filterSpinner.setAdapter(spnLeaveTypeAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "No data available");
                }
                // Runs after both a successful parse and a caught parse failure.
                hideProgrss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    // A null message gets the "Server not responding" toast. hideProgrss below
                    // still runs.
                    if(("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for " +
                            "certification path not found.").equalsIgnoreCase(error.getMessage())) {
                        Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                    } else {
                        Utils.showToast(getActivity(), "Server not responding.Please try again.");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                hideProgrss();
            }
        });
        AndroidApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Builds the progress dialog once per view, with no title bar and a transparent background.
     */
    public void initDialog(){
        dialog = new Dialog(getViewContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Back presses and outside touches cannot close the dialog, so only hideProgrss dismisses it.
     */
    public void showProgrss(){
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgrss(){
        dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With selectedFilter reset to "", the new adapter reports 0 pages, so the pager is
        // emptied while the fragment is paused.
        selectedFilter = "";
        filterOptions.clear();
        if (filterSpinner.getAdapter() != null) {
            ((ArrayAdapter<?>) filterSpinner.getAdapter()).notifyDataSetChanged();
        }
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * On first creation the spinner has no adapter yet, so the load started in onCreateView is the
     * only one. A reload happens only after an earlier load filled the spinner.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectedFilter = "";
        filterOptions.clear();
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A screen that already showed requests loads them again.
        if (filterSpinner.getAdapter() != null) {
            checkInternet();
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    private AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try{
                // An out-of-range position, such as one arriving after filterOptions was cleared,
                // throws here. The empty catch then leaves the pager and message unchanged.
                selectedFilter = filterOptions.get(position);

                if(!filterOptions.isEmpty()){
                    // A new adapter instance makes the pager drop its old pages and rebuild them
                    // for the new filter.
                    pagerAdapter = new MyAdapter(getChildFragmentManager());
                    viewPager.setAdapter(pagerAdapter);

                    // For example, choosing "OT Requests" when the response had no OT items gives
                    // 0 pages and shows the message view.
                    if(pagerAdapter.getCount() == 0){
                        messageView.setVisibility(View.VISIBLE);
                    } else
                        messageView.setVisibility(View.GONE);
                }
            } catch (Exception e){

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Every page is a new item fragment with no arguments. That fragment reads the static lists
     * itself, so this adapter only decides how many pages there are.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        Preferences preferences = Preferences.getInstance(getViewContext());

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        // number of pages
        @Override
        public int getCount() {
            int size = 0;
            try{
                // The count comes from the list that matches the label, ignoring case. For
                // example, "All" with 2 COA and 1 OT entries gives 3. If selectedFilter is still
                // null, the call throws, the trace is printed and 0 is returned.
                if(selectedFilter.equalsIgnoreCase("All"))
                    size = allRequests.size();
                else if(selectedFilter.equalsIgnoreCase("COA Requests"))
                    size = coaRequests.size();
                else if(selectedFilter.equalsIgnoreCase("OT Requests"))
                    size = otRequests.size();
            }catch(Exception e){
                e.printStackTrace();
            }

            return size;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is ignored, so every page is built the same way.
            return TimeAttandanceSummaryItemFragment.newInstance();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager recreate its pages when the adapter data
            // changes, instead of keeping the old fragments.
            return POSITION_NONE;
        }
    }
}
