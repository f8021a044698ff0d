/*
 * Fetches this year's public holidays for the signed-in employee and shows them grouped by month
 * in a vertical list. onCreateView inflates the layout and seeds two parallel twelve-slot lists,
 * monthLabels and monthHolidays, where index 0 is January and index 11 is December. It then builds
 * the progress dialog, checks connectivity and posts a Volley request whose body comes from
 * Preferences. The response handler overwrites the slot for each month name the server returns and
 * hands both lists to CompanyLeaveAdapter. The progress dialog is shown before the request and
 * dismissed by both the success listener and the error listener, so initDialog has to run before
 * getHolidayList.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.ui.adapters.CompanyLeaveAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose title is the name given at creation; monthLabels and monthHolidays stay twelve
 * entries long and index-aligned for the fragment's lifetime.
 */
public class CompanyLeaveFragment extends BaseFragment {
    private View view;
    /**
     * Returned by onSetTitle; stays null when the fragment is made through the no-argument
     * constructor.
     */
    private String name;

    private Preferences mPreference;
    Dialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Display label per month slot, built from the first three letters of the server's month key,
     * a space and the current year; an empty string marks a month the server did not send.
     */
    ArrayList<String> monthLabels = new ArrayList<>();
    /**
     * One entry per month slot, each a map with the single key "year" whose value is the list of
     * holiday rows; each row is a map with the keys "date" and "desc", the shape both the
     * placeholders and the response handler build.
     */
    ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> monthHolidays = new ArrayList<>();
    private RecyclerView mRecyclerView;

    /**
     * No-argument constructor, which the Android framework needs to re-create a fragment; name is
     * left null here.
     */
    public CompanyLeaveFragment() {
    }

    public CompanyLeaveFragment(String name) {
        this.name = name;
    }

    /**
     * Factory used by callers; the name is held only in the field, not in an arguments Bundle.
     */
    public static BaseFragment getInstance(String name) {
        return new CompanyLeaveFragment(name);
    }

    @Override
    public String onSetTitle() {
        return name;
    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_company_leave, null);
        // Preferences supplies the employee, corporation, company and database values posted in
        // the request body.
        mPreference = Preferences.getInstance(getViewContext());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.leave_recyclerview);
        // Tells the RecyclerView its size does not depend on the adapter contents, which lets it
        // skip relayout when items change.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Twelve empty labels, one per month, so remove(i) and add(i, ...) in the response handler
        // always find a slot. A month absent from the response keeps its empty label. Both lists
        // start empty, so a view made again on this fragment still has twelve slots.
        monthLabels.clear();
        monthHolidays.clear();
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");
        monthLabels.add("");

        // placeholder entry for every month until the server data replaces it
        for(int k=0;k<12;k++){
            ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
            HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
            HashMap<String,String> te = new HashMap<>();
            te.put("date","yyyy-MM-dd 00:00:00 CHD");
            te.put("desc","");
            arrayList.add(te);
            addmoth.put("year",arrayList);
            monthHolidays.add(addmoth);

        }
        // Must come before checkInternet, because getHolidayList calls showProgrss, which uses
        // progressDialog and would fail while it is still null.
        initDialog();
        checkInternet();

        return view;
    }

    /**
     * When offline, only a toast is shown and no request is sent, so the list stays at whatever
     * adapter it had. Online, it calls getHolidayList, which repeats the same check so that it can
     * also be called directly.
     */
    public void checkInternet() {

        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
        } else {
            getHolidayList();
        }

    }

    public void getHolidayList() {
        // The year is read once here for the request body; the month labels read Calendar again as
        // each month is handled, so both normally give the same year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
        } else {
            // The dialog is shown before the request is queued and dismissed in either listener.
            showProgrss("Loading...");
            String reqUrl = "https://api.example/leaveCalendar/publicHolidayList";
            AndroidApplication.getInstance().sslMethod(reqUrl);

            JSONObject reqObj = new JSONObject();
            // If a put throws, the exception is only printed and the request still goes out with
            // whatever fields were added before the failure.
            try {
                reqObj.put("employeeOid", mPreference.getEmpOId());
                reqObj.put("corporationCode", mPreference.getCorporationCode());
                reqObj.put("companyCode", mPreference.getCompanyCodeForAttendance());
                reqObj.put("nameOfd_b", mPreference.getNameOfDB());
                // Prefixing with an empty string sends the year as a JSON string rather than a
                // number.
                reqObj.put("txtYear", "" + currentYear);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // POST with the JSON body; Volley delivers both listener callbacks on the main thread,
            // so they may touch views and the two month lists directly.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, reqUrl, reqObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // Throws JSONException if "publicHolidays" is missing or is not an object;
                        // the catch below then skips the adapter, and the dialog is still
                        // dismissed.
                        JSONObject holiDayLists = response.getJSONObject("publicHolidays");
                        // An empty object gives a toast and sets no adapter, so the twelve
                        // placeholders are never shown.
                        if (holiDayLists.length() == 0) {
                            Utils.showToast(getActivity(), "No data available");
                        } else {

                            // The key order does not matter, because each month name writes to its
                            // own fixed index; keys matching none of the twelve names, compared
                            // ignoring case, are skipped.
                            Iterator<String> iter = holiDayLists.keys();
                            while (iter.hasNext()) {
                                String month = iter.next();
                                // Worked case: key "January" with two array entries gives the
                                // label "Jan" plus a space and the year at index 0, and a two-row
                                // list at monthHolidays index 0. A key written as "JANUARY" also
                                // matches and gives "JAN", since the label keeps the server's
                                // casing. If any entry lacks "date" or "desc", getString throws,
                                // the whole loop stops, later months keep their placeholders and
                                // no adapter is set.
                                if(month.equalsIgnoreCase("January")){
                                    // Removing and then inserting at the same index replaces the
                                    // element in place, keeping the list at twelve entries and the
                                    // indexes aligned with monthHolidays.
                                    monthLabels.remove(0);
                                    monthLabels.add(0,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    // Copies each array entry's date and description into a new
                                    // row map; an empty array gives an empty list, so that month
                                    // shows no rows instead of the placeholder.
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    // Swaps the placeholder map at index 0 for the parsed one,
                                    // using the same remove-then-insert replacement as the label.
                                    monthHolidays.remove(0);
                                    monthHolidays.add(0,addmoth);

                                }
                                else if(month.equalsIgnoreCase("February")){
                                    // This and each later branch repeat the January steps, with
                                    // the slot index one less than the month's number, for example
                                    // February uses 1, June uses 5 and December uses 11.
                                    monthLabels.remove(1);
                                    monthLabels.add(1,month.substring(0,3)+ " "+ Calendar.getInstance().get(Calendar.YEAR));
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(1);
                                    monthHolidays.add(1,addmoth);
                                }else  if(month.equalsIgnoreCase("March")){
                                    monthLabels.remove(2);
                                    monthLabels.add(2,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(2);
                                    monthHolidays.add(2,addmoth);

                                }
                                else if(month.equalsIgnoreCase("April")){
                                    monthLabels.remove(3);
                                    monthLabels.add(3,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(3);
                                    monthHolidays.add(3,addmoth);
                                }
                                else if(month.equalsIgnoreCase("May")){
                                    // "May" is exactly three letters, so substring(0, 3) keeps the
                                    // whole word and the label becomes the name plus the year.
                                    monthLabels.remove(4);
                                    monthLabels.add(4,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(4);
                                    monthHolidays.add(4,addmoth);
                                }
                                else if(month.equalsIgnoreCase("June")){
                                    monthLabels.remove(5);
                                    monthLabels.add(5,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(5);
                                    monthHolidays.add(5,addmoth);
                                }
                                else if(month.equalsIgnoreCase("July")){
                                    monthLabels.remove(6);
                                    monthLabels.add(6,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(6);
                                    monthHolidays.add(6,addmoth);
                                }
                                else if(month.equalsIgnoreCase("August")){
                                    monthLabels.remove(7);
                                    monthLabels.add(7,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(7);
                                    monthHolidays.add(7,addmoth);
                                }
                                else if(month.equalsIgnoreCase("September")){
                                    monthLabels.remove(8);
                                    monthLabels.add(8,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(8);
                                    monthHolidays.add(8,addmoth);

                                }
                                else if(month.equalsIgnoreCase("October")){
                                    monthLabels.remove(9);
                                    monthLabels.add(9,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(9);
                                    monthHolidays.add(9,addmoth);

                                }
                                else if(month.equalsIgnoreCase("November")){
                                    monthLabels.remove(10);
                                    monthLabels.add(10,month.substring(0,3)+ " "+Calendar.getInstance().get(Calendar.YEAR) );
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(10);
                                    monthHolidays.add(10,addmoth);

                                }
                                else if(month.equalsIgnoreCase("December")){
                                    // Last slot; a JSONObject cannot hold the same key twice, so
                                    // in one response each slot is replaced at most once, apart
                                    // from keys that differ only in case.
                                    monthLabels.remove(11);
                                    monthLabels.add(11,month.substring(0,3) + " "+Calendar.getInstance().get(Calendar.YEAR));
                                    JSONArray ja = holiDayLists.getJSONArray(month);
                                    ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();
                                    for (int k = 0; k < ja.length(); k++) {
                                        JSONObject jo = ja.getJSONObject(k);
                                        HashMap<String,String> te = new HashMap<>();
                                        te.put("date",jo.getString("date"));
                                        te.put("desc",jo.getString("desc"));
                                        arrayList.add(te);
                                    }

                                    HashMap<String, ArrayList<HashMap<String,String>>> addmoth = new HashMap<>();
                                    addmoth.put("year",arrayList);
                                    monthHolidays.remove(11);
                                    monthHolidays.add(11,addmoth);
                                }
                            }

                            // A new adapter is made on each successful non-empty response and
                            // replaces any earlier one; it receives the two list fields
                            // themselves, already filled for every month the server sent.
                            CompanyLeaveAdapter companyLeaveAdapter = new CompanyLeaveAdapter(getViewContext(), monthHolidays,monthLabels);
                            mRecyclerView.setAdapter(companyLeaveAdapter);

                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed; the user gets no toast on this path and
                        // the list keeps its previous adapter.
                        e.printStackTrace();
                    }
                    // Runs after the try and its catch, so a JSON error still dismisses the
                    // dialog.
                    hideProgrss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only an error whose message equals this text, ignoring case, gets the
                    // generic toast; every other error, including one whose message is null, since
                    // equalsIgnoreCase(null) is false, gets the server-not-responding toast.
                    if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found.".equalsIgnoreCase(error.getMessage())) {
                        Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                    } else
                        Utils.showToast(getActivity(), "Server not responding.Please try again.");
                    // Dismisses the dialog shown in getHolidayList so the screen is not left
                    // blocked after a failed request.
                    hideProgrss();
                }
            });
            // Queuing returns at once; the listeners above run later, when the response or the
            // error arrives.
            AndroidApplication.getInstance().addToRequestQueue(req);
        }
    }

    /**
     * Builds the dialog once per onCreateView with no title bar and a transparent window
     * background, so only the progress_dialog layout is visible.
     */
    public void initDialog() {
        progressDialog = new Dialog(getViewContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Made non-cancelable right after showing, so neither the back key nor a touch outside closes
     * it; only hideProgrss does.
     */
    public void showProgrss(String msg) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Closes the dialog built by initDialog; it is called from both request listeners.
     */
    public void hideProgrss() {
        progressDialog.dismiss();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }
}
