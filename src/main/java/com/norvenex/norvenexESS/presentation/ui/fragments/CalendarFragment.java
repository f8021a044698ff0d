/*
 * Shows a month calendar with public holidays and the employee's leave days marked on it, and
 * lists the same entries in a RecyclerView below it. Creating the view, and each tap on the
 * previous or next arrow, runs checkInternet. That posts the employee and company values from
 * Preferences, plus the shown year and month, to the calendar endpoint through the application's
 * Volley queue. The response handler clears leaveEntries, the calendar events and the list
 * adapter, then refills leaveEntries from the JSON. addEvents then turns the entries into calendar
 * events and a new adapter. A non-cancelable progress dialog stays up from sending until the
 * response or error handler dismisses it.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.ui.adapters.CalendarLeaveAdapter;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends BaseFragment {

    private static final String TAG = "MainActivity";

    private CompactCalendarView compactCalendarView;

    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());

    /**
     * Formats the header as a short month name and a four-digit year. It is used at start, on day
     * taps and on month scrolls.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

    TextView titleTextView;

    private RecyclerView mRecyclerView;

    private Preferences mPreference;

    ProgressDialog progressDialog;

    /**
     * Filled only by the response handler, which clears it first, so each response replaces what
     * earlier responses left. The same list backs both the calendar events and the
     * RecyclerView adapter.
     */
    ArrayList<HashMap<String, String>> leaveEntries = new ArrayList<>();

    public static CalendarFragment getInstance() {


        return new CalendarFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, null);
        mPreference = Preferences.getInstance(getViewContext());
        initViews(view);
        // Loads the entries for whatever month the calendar shows when it is created.
        checkInternet();

        return view;
    }


    private void initViews(View view) {

        progressDialog = new ProgressDialog(getActivity());
        ImageView prev = view.findViewById(R.id.left_arrow_btn);
        ImageView next = view.findViewById(R.id.right_arrow_btn);

        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        // Swiping between months is turned off, so the month changes only through the arrow
        // buttons, which also reload that month's entries.
        compactCalendarView.shouldScrollMonth(false);

        titleTextView = view.findViewById(R.id.calendar_title_textview);
        titleTextView.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                // A tapped day sets the header to that day's month and year.
                titleTextView.setText(dateFormatForMonth.format(date));
            }

            @Override
            public void onMonthScroll(Date date) {
                titleTextView.setText(dateFormatForMonth.format(date));
                Log.d(TAG, "Month was scrolled to: " + date);
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The month must move before checkInternet, because the request reads its year and
                // month from the calendar's shown month. Reversed, it would fetch the month being
                // left.
                compactCalendarView.showPreviousMonth();
                checkInternet();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                compactCalendarView.showNextMonth();
                checkInternet();
            }
        });

        mRecyclerView = view.findViewById(R.id.leave_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

    }

    /**
     * Guard used at creation and by both arrows. With no connection it only shows a toast and
     * leaves the old entries on screen; otherwise it starts the request.
     */
    public void checkInternet() {
        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");
            return;
        }

        getEmployeeLevaeNotification();
    }

    /**
     * Builds one calendar event per entry and a fresh adapter over the whole leaveEntries list. It
     * is called from the response handler only when at least one entry was parsed. Entries typed
     * holiday get the company-leave colour. All others carry no type key and get the medical-leave
     * colour. The event time comes from parsing the full date string.
     */
    private void addEvents() {
        currentCalender.setTime(new Date());

        List<Event> events = new ArrayList<>();
        for (int i = 0; i < leaveEntries.size(); i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each date must contain a space and match the pattern, date then time. Otherwise the
            // exception is caught and that entry gets no calendar event, yet it still appears in
            // the list, since the adapter receives every entry.
            try {
                String date = leaveEntries.get(i).get("date");
                date = date.substring(0, date.lastIndexOf(" "));
                Date dDate = sdf.parse(leaveEntries.get(i).get("date"));

                if ("holiday".equals(leaveEntries.get(i).get("type"))) {
                    Event ev1 = new Event(getResources().getColor(R.color.calendar_company_leave_color), dDate.getTime(), leaveEntries.get(i).get("desc"));
                    events.add(ev1);
                } else {
                    Event ev = new Event(getResources().getColor(R.color.calendar_medical_leave_color), dDate.getTime(), leaveEntries.get(i).get("desc"));
                    events.add(ev);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Events are handed to the calendar in one call after the loop.
        compactCalendarView.addEvents(events);

        CalendarLeaveAdapter mAdapter = new CalendarLeaveAdapter(getViewContext(), leaveEntries);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Needs the calendar view to exist already, since year and month are read from its shown
     * month.
     */
    public void getEmployeeLevaeNotification() {
        // Year and month come from the month shown in the calendar.
        Calendar shownMonth = Calendar.getInstance();
        shownMonth.setTime(compactCalendarView.getFirstDayOfCurrentMonth());
        final int year = shownMonth.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, which is why the body sends month+1: a shown March
        // gives 2 here and "3" in selMonth.
        final int month = shownMonth.get(Calendar.MONTH);

        final String baseUrl = "https://hcm.example/leaveCalendar/myCalendarDetails";

        if (!Utils.isInternetConnected(getActivity())) {
            Utils.showToast(getActivity(), "No working internet connection is found!");

            return;
        }
        // The dialog opens only after the connection check passes, so a failed check leaves no
        // dialog to dismiss.
        showProgrss("Loading...");
        JSONObject jsonBody = new JSONObject();
        // A JSONException while filling the body is only printed, and the request is still sent
        // with the fields put so far.
        try {
            jsonBody.put("employeeOid", mPreference.getEmpOId());
            jsonBody.put("companyOid", mPreference.getCompanyOId());
            jsonBody.put("corporationCode", mPreference.getCorporationCode());
            jsonBody.put("companyCode", mPreference.getCompanyCodeForAttendance());
            jsonBody.put("nameOfd_b", mPreference.getNameOfDB());

            // Year and month go to the server as strings, not numbers.
            jsonBody.put("txtYear", year+"");
            jsonBody.put("selMonth", (month+1)+"");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, baseUrl, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("msg", response.toString());
                // Clearing runs before parsing, so the previous month's markers and list disappear
                // even if this response yields no entries or fails to parse.
                leaveEntries.clear();
                compactCalendarView.removeAllEvents();
                mRecyclerView.setAdapter(null);
                try {
                    // publicHolidays must be an object whose every value is an array of items with
                    // date and desc. If it is missing, the JSONException skips all parsing and the
                    // calendar stays empty.
                    JSONObject leaveObjects = response.getJSONObject("publicHolidays");
                    Log.i("leaveJson", leaveObjects + "");
                    Iterator<String> iterator = leaveObjects.keys();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONArray leave = leaveObjects.getJSONArray(key);
                        for (int j = 0; j < leave.length(); j++) {

                            JSONObject jsOb = leave.getJSONObject(j);
                            HashMap<String, String> leaveEntry = new HashMap<>();
                            leaveEntry.put("date", jsOb.getString("date"));
                            leaveEntry.put("desc", jsOb.getString("desc"));
                            leaveEntry.put("type", "holiday");
                            leaveEntries.add(leaveEntry);
                        }

                    }

                    // Every other top-level key must hold an array of items with a date. Items
                    // under approvedLeaves take their text from leaveTypeDesc; items under any
                    // other key are labelled Leave. A value that is not an array throws, which
                    // abandons the rest and skips addEvents, so entries already collected are not
                    // shown.
                    iterator = response.keys();

                    while (iterator.hasNext()) {

                        String key = iterator.next();
                        if (key.equalsIgnoreCase("publicHolidays")) {
                            Log.i("msg", key + "");
                        } else {
                            JSONArray leave = response.getJSONArray(key);
                            for (int j = 0; j < leave.length(); j++) {

                                JSONObject jsOb = leave.getJSONObject(j);
                                HashMap<String, String> leaveEntry = new HashMap<>();
                                leaveEntry.put("date", jsOb.getString("date"));
                                if (key.equalsIgnoreCase("approvedLeaves")) {
                                    leaveEntry.put("desc", jsOb.getString("leaveTypeDesc"));
                                } else {
                                    leaveEntry.put("desc", "Leave");
                                }

                                leaveEntries.add(leaveEntry);
                            }
                        }


                    }


                    // With zero entries the cleared calendar and empty list stay as they are.
                    if (leaveEntries.size() > 0) {
                        addEvents();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs whether or not parsing threw, because the catch ends inside the listener.
                hideProgrss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    VolleyLog.d("msg", "Error: " + error.getMessage());

                }
                // The fragment may be detached by the time the error arrives, so the toast is
                // shown only while an activity is present.
                if (getActivity() != null) {
                    Utils.showToast(getActivity(), "Unable to load calendar details.");
                }

                hideProgrss();
            }
        });

        // Adding request to request queue
        AndroidApplication.getInstance().addToRequestQueue(jsonOblect);
    }

    /**
     * Does nothing while the dialog is already showing. Overlapping requests therefore share one
     * dialog, and the first one to finish dismisses it.
     */
    public void showProgrss(String message) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
        }
    }

    public void hideProgrss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
