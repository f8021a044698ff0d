/*
 * Holds the form for one time-regularization request: an in time, an out time, the shift and
 * free-text remarks. The presenter reads these fields through the view getters when the menu item
 * is tapped. Creation values live in fields and in the arguments Bundle, and onCreateView reads
 * them back before it builds the presenter and views. Each time a date is known, the fragment
 * posts a shift-details request through the application's Volley queue and fills the shift field
 * and shiftTypeOid from the reply. A progress dialog held by the fragment covers each request.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvenex.norvenexESS.AndroidApplication;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.Utils;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.presentation.presenters.TimeRegularizationRemarksPresenter;
import com.norvenex.norvenexESS.presentation.ui.TimeRegularizationRemarksView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creation state comes through constructors, which also keep it in the arguments Bundle; the
 * ValidFragment lint check is suppressed. There are two modes: navigation, where the user picks
 * the date, and remarks, where the date comes from the caller.
 */
@SuppressLint("ValidFragment")
public class TimeRegularizationRemarksFragment extends BaseFragment implements TimeRegularizationRemarksView {

    private View view;
    private EditText coaDateEt, remarksEt, timeInEt, timeOutEt, shiftEt;
    private RelativeLayout forDate;
    private LinearLayout editCoaDate;
    private TextView markedRegularizationListTv;
    private TimeRegularizationRemarksPresenter presenter;
    private Preferences mPreference;

    /**
     * shiftTypeOid stays null until a shift-details response carries that key; getShiftTypeOid
     * passes it to the presenter as it is.
     */
    private String timIn = "", timeOut = "", shiftTypeOid;
    private MenuItem item;
    private Boolean mNavigation = false;
    ProgressDialog progressDialog;
    String nullText = null;
    private String shiftValue;

    /**
     * Navigation mode: only the flag goes into the Bundle, and the listener is kept in the field
     * alone.
     */
    public TimeRegularizationRemarksFragment(Boolean mNavigation, TimeRegularizationRemarksPresenter.RemarksListener listener) {
        this.mNavigation = mNavigation;
        remarksListener = listener;
        Bundle args = new Bundle();
        args.putBoolean("mNavigation", mNavigation);
        setArguments(args);
    }

    public TimeRegularizationRemarksFragment() {
    }

    public static TimeRegularizationRemarksFragment newInstance(Boolean mNavigation, TimeRegularizationRemarksPresenter.RemarksListener listener) {
        return new TimeRegularizationRemarksFragment(mNavigation, listener);
    }

    private TimeRegularizationRemarksPresenter.RemarksListener remarksListener;
    private String remarks;
    private String coaDate;
    private String markedRegularizationList;

    /**
     * Remarks mode: dateValue becomes coaDate, which getShiftDetails sends as the shift start
     * date, and textView is the marked date that updateData reformats; all three are also put in
     * the Bundle.
     */
    public TimeRegularizationRemarksFragment(String remarks, String textView, String shift, String dateValue, TimeRegularizationRemarksPresenter.RemarksListener listener) {
        this.remarks = remarks;
        remarksListener = listener;
        coaDate = dateValue;
        markedRegularizationList = textView;
        Bundle args = new Bundle();
        args.putString("remarks", remarks);
        args.putString("coaDate", dateValue);
        args.putString("markedRegularizationList", textView);
        setArguments(args);
    }

    public static BaseFragment getInstance(String remarks, String textView, String shift, String dateValue, TimeRegularizationRemarksPresenter.RemarksListener listener) {
        return new TimeRegularizationRemarksFragment(remarks, textView, shift, dateValue, listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the submit menu from onCreateOptionsMenu would not be created.
        setHasOptionsMenu(true);
    }

    @Override
    public String onSetTitle() {
        return getString(R.string.coa_request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coa_remarks, null);
        if (getArguments() != null) {
            // The field serves as the default, so a constructor-set flag survives a Bundle without
            // the key.
            mNavigation = getArguments().getBoolean("mNavigation", mNavigation);
        }
        remarks = argument(remarks, "remarks");
        coaDate = argument(coaDate, "coaDate");
        markedRegularizationList = argument(markedRegularizationList, "markedRegularizationList");
        // The presenter and preferences must exist before initViews, because in remarks mode
        // initViews calls getShiftDetails at once, and that call reads mPreference.
        presenter = new TimeRegularizationRemarksPresenter(this, remarksListener);
        this.mPreference = Preferences.getInstance(getViewContext());
        initViews(view);
        // Runs after initViews because it writes into remarksEt and markedRegularizationListTv.
        updateData();
        return view;
    }

    private void initViews(View view) {
        setHasOptionsMenu(true);
        // The dialog is built before any getShiftDetails call; showProgrss and hideProgrss do
        // nothing while it is null.
        progressDialog = new ProgressDialog(getActivity());
        forDate = (RelativeLayout) view.findViewById(R.id.for_date);
        editCoaDate = (LinearLayout) view.findViewById(R.id.edit_coa_date);
        coaDateEt = (EditText) view.findViewById(R.id.dateValue);
        coaDateEt.setOnClickListener(clickListener);
        remarksEt = (EditText) view.findViewById(R.id.remarks_et);
        timeInEt = (EditText) view.findViewById(R.id.timeInValue);
        timeInEt.setOnClickListener(clickListener);
        timeOutEt = (EditText) view.findViewById(R.id.timeOutValue);
        timeOutEt.setOnClickListener(clickListener);
        markedRegularizationListTv = (TextView) view.findViewById(R.id.marked_dates_tv);
        shiftEt = (EditText) view.findViewById(R.id.shiftValue);
        // In navigation mode the editable date row is shown and the shift waits for a picked date;
        // in remarks mode the fixed-date row is shown and the shift is fetched now for coaDate.
        if (mNavigation) {
            editCoaDate.setVisibility(View.VISIBLE);
            forDate.setVisibility(View.GONE);
        } else {
            editCoaDate.setVisibility(View.GONE);
            forDate.setVisibility(View.VISIBLE);
            getShiftDetails();
        }
    }

    /**
     * Shared by the date, time-in and time-out fields, and dispatched on view id so that each
     * field opens its own picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dateValue:
                    setDateOfCoa();
                    break;
                case R.id.timeInValue:
                    setTimeInPicker();
                    break;
                case R.id.timeOutValue:
                    setTimeOutPicker();
                    break;
            }
        }
    };

    private void setDateOfCoa() {
        // The picker opens on today's date; the year, month and day are passed as Calendar values,
        // so the month counts from 0.
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        args.putString("inputDateType", "FromDate");
        args.putString("isSickLeave", "NO");
        datePicker.setArguments(args);
        datePicker.setDobCallBack(dateSetListener);
        datePicker.show(getActivity().getFragmentManager(), "start Date Picker");
    }

    private void setTimeInPicker() {
        TimePickerFragment timePicker = new TimePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        // The picker starts at the current hour on the 24-hour clock, not the 12-hour one.
        args.putInt("hour", calender.get(Calendar.HOUR_OF_DAY));
        args.putInt("minute", calender.get(Calendar.MINUTE));
        args.putString("inputDateType", "timeIn");
        timePicker.setArguments(args);
        timePicker.setTimeInCallBack(timeInSetListener);
        timePicker.show(getActivity().getFragmentManager(), "In Time");
    }

    private void setTimeOutPicker() {
        TimePickerFragment timePicker = new TimePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("hour", calender.get(Calendar.HOUR_OF_DAY));
        args.putInt("minute", calender.get(Calendar.MINUTE));
        args.putString("inputDateType", "timeIn");
        timePicker.setArguments(args);
        timePicker.setTimeInCallBack(timeOutSetListener);
        timePicker.show(getActivity().getFragmentManager(), "Time Out");
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // cal keeps the current time of day, but only the dd/MM/yyyy text is used; the shift
            // is then refetched for the new date.
            cal.set(year, monthOfYear, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            coaDateEt.setText(sdf.format(cal.getTime()));
            getShiftDetails();
        }
    };

    TimePickerDialog.OnTimeSetListener timeInSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            try {
                // For 9 and 5 this builds "9:5:00"; HH:mm:ss parses it and HH:mm formats it as
                // "09:05", which pads both parts to two digits.
                String _24HourTime = (hourOfDay + ":" + minutes + ":" + "00");
                SimpleDateFormat _24HourSDFIn = new SimpleDateFormat("HH:mm:ss");
                Date _24HourDtIn = _24HourSDFIn.parse(_24HourTime);
                SimpleDateFormat hourMinuteSDFIn = new SimpleDateFormat("HH:mm");
                String hourMinuteTime = hourMinuteSDFIn.format(_24HourDtIn);
                String finalTime = hourMinuteTime.toLowerCase();
                timeInEt.setText(finalTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeOutSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            try {
                String _24HourTime = hourOfDay + ":" + minutes + ":" + "00";
                SimpleDateFormat _24HourSDFOut = new SimpleDateFormat("HH:mm:ss");
                Date _24HourDtOut = _24HourSDFOut.parse(_24HourTime);
                SimpleDateFormat hourMinuteSDFOut = new SimpleDateFormat("HH:mm");
                String hourMinuteTime = hourMinuteSDFOut.format(_24HourDtOut);
                String finalTime = hourMinuteTime.toLowerCase();
                timeOutEt.setText(finalTime);
                // Both fields are reread as HH:mm. Equal times pass the check. If the in time is
                // still empty, parsing it throws and the catch only logs, so the out time stays as
                // set.
                String timeInText = timeInEt.getText().toString();
                String timeOutText = timeOutEt.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // Reject an out time that lies before the in time
                if (sdf.parse(timeInText).after(sdf.parse(timeOutText))) {
                    Utils.showToast(getViewContext(), "Out time should be greater than In time ");
                    timeOutEt.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateData() {
        if (remarks != null) {
            // The remarks are treated as HTML, so any markup in them is rendered into the edit
            // text instead of shown raw.
            remarksEt.setText(Html.fromHtml(remarks));
            // A marked date in day/month/year form followed by a short weekday name is turned into
            // day, short month name and four-digit year.
            SimpleDateFormat readFormat = new SimpleDateFormat("dd/MM/yyyy EEE");
            Date date;
            try {
                date = readFormat.parse(markedRegularizationList);
                readFormat.applyPattern("dd MMM yyyy");
                String formattedDate = readFormat.format(date);
                markedRegularizationListTv.setText(formattedDate);

            } catch (ParseException e) {
                System.out.println(e);
                // Text that does not match the pattern, including a null value, falls back to the
                // raw string as given.
                markedRegularizationListTv.setText(markedRegularizationList);
            }
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Sets back the global flag that onCreateOptionsMenu cleared when this screen's menu was
        // shown.
        AndroidApplication.clickable = true;
        return super.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared so that items left by other fragments do not stay beside the submit
        // item.
        menu.clear();
        AndroidApplication.clickable = false;
        inflater.inflate(R.menu.menu_lta_signature, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is treated as submit. The date field's text is passed in both modes, and
        // in remarks mode that field sits in the hidden row.
        presenter.submitClicked(coaDateEt.getText().toString());
        return true;
    }

    /**
     * This getter and those for the in time, out time and shift hand the presenter the current
     * field text, which is an empty string when nothing has been entered.
     */
    @Override
    public String getRemarks() {
        return remarksEt.getText().toString();
    }

    @Override
    public String getInTime() {
        return timeInEt.getText().toString();
    }

    @Override
    public String getOutTime() {
        return timeOutEt.getText().toString();
    }

    @Override
    public void clearRemarks() {
        remarksEt.setText("");
    }

    @Override
    public String getShift() {
        return shiftEt.getText().toString();
    }

    @Override
    public String getShiftTypeOid() {
        return shiftTypeOid;
    }

    public void getShiftDetails() {
        // When offline the method returns before the progress dialog shows, so nothing needs
        // hiding afterwards.
        if (!Utils.isInternetConnected(getViewContext())) {
            Utils.showToast(getViewContext(), "No working internet connection is found!");
            return;
        }
        showProgrss("Loading...");
        AndroidApplication.getInstance().sslMethod("https://hcm.example/rest/coaservice/operations/shiftdetails");
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("employeeOid", mPreference.getEmpOId());
            mJsonObject.put("corpCode", mPreference.getCorporationCode());
            // In navigation mode the picked date text (dd/MM/yyyy, empty before any pick) is sent;
            // otherwise the caller's coaDate is sent.
            if (mNavigation) {
                mJsonObject.put("shiftStartDate", coaDateEt.getText().toString());
            } else {
                mJsonObject.put("shiftStartDate", coaDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://hcm.example/rest/coaservice/operations/shiftdetails", mJsonObject,
                response -> {
                    Log.d("msg", response.toString());
                    try {
                        // A reply without shiftTypeOid leaves the shift field and the stored oid
                        // unchanged. If the key is present but shiftType is missing, getString
                        // throws and the catch takes over.
                        if (response.has("shiftTypeOid")) {
                            shiftTypeOid = response.getString("shiftTypeOid");
                            shiftValue = response.getString("shiftType");
                            shiftEt.setText(shiftValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgrss();
                    }
                    // The dialog is hidden on every response path. Calling it again after the
                    // catch does no harm, because hideProgrss dismisses only a dialog that is
                    // showing.
                    hideProgrss();
                }, error -> {
            // Errors hide the dialog first, then toast a generic message when the error text
            // matches a certificate-path trust failure, and a server-not-responding message
            // otherwise.
            hideProgrss();
            if (error != null) {
                try {
                    if ("javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor for certification path not found."
                            .equalsIgnoreCase(error.getMessage())) {
                        Utils.showToast(getViewContext(), "Something went wrong. Please try again.");
                    } else {
                        Utils.showToast(getActivity(), "Server not responding.Please try again.");
                    }
                } catch (Exception e) {
                }
            }
        });
        // The request runs asynchronously, so the shift field and shiftTypeOid are set only after
        // the callback, not when this method returns.
        AndroidApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the dialog only if it is not already up, so overlapping requests share one dialog and
     * the first reply hides it. The user cannot cancel it.
     */
    public void showProgrss(String message) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
            }
        }
    }

    public void hideProgrss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
