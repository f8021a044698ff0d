/*
 * Builds a platform date picker dialog whose callback and allowed range depend on the
 * inputDateType argument. setArguments copies the year, month, day, date type, bill range and
 * leave type into fields, and onCreateDialog later reads those fields to choose one of five
 * configurations. The picked date goes to whichever of the two listeners set through
 * setDobCallBack and setDojCallBack that configuration uses, so the listeners and arguments must
 * be set before the dialog is shown.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.norvenex.norvenexESS.DateUtils;

public class DatePickerFragment extends DialogFragment {

    /**
     * dobCallBack serves the dob and FromDate types; dojCallBack serves doj, medicalClaim and
     * TillDate.
     */
    DatePickerDialog.OnDateSetListener dobCallBack;
    DatePickerDialog.OnDateSetListener dojCallBack;

    private int mYear;
    private int mMonth;
    private int mDay;
    private String mInputDatetype;
    private String mBillStartDate;
    private String mBillEndDate;
    private String isSickLeave;

    public void setDobCallBack(DatePickerDialog.OnDateSetListener onDate) {
        dobCallBack = onDate;

    }

    public void setDojCallBack(DatePickerDialog.OnDateSetListener onDate) {
        dojCallBack = onDate;

    }

    /**
     * Overridden so the fields are filled the moment the bundle is supplied; a missing int key
     * reads as 0 and a missing string key as null.
     */
    @Override
    @SuppressLint("NewApi")
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mYear = args.getInt("year");
        mMonth = args.getInt("month");
        mDay = args.getInt("day");
        mInputDatetype = args.getString("inputDateType");
        mBillStartDate = args.getString("billStartDate");
        mBillEndDate = args.getString("billEndDate");
        isSickLeave = args.getString("isSickLeave");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        try {
            // If inputDateType was absent, mInputDatetype is null and this call throws, which the
            // catch below turns into a null return.
            if (mInputDatetype.equalsIgnoreCase("dob")) {
                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), dobCallBack, mYear, mMonth, mDay);
                // The max date is in epoch milliseconds, so passing the current time blocks any
                // future day.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                return dialog;
            } else if (mInputDatetype.equalsIgnoreCase("doj")) {
                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), dojCallBack, mYear, mMonth, mDay);
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                return dialog;
            } else if (mInputDatetype.equalsIgnoreCase("medicalClaim")) {
                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), dojCallBack, mYear, mMonth, mDay);
                // Both bill dates are needed to set a window; with either one missing the picker
                // only stops at today.
                if (mBillStartDate != null && mBillEndDate != null) {
                    dialog.getDatePicker().setMinDate(DateUtils.stringToDateConversion(mBillStartDate));
                    dialog.getDatePicker().setMaxDate(DateUtils.stringToDateConversion(mBillEndDate));
                } else {
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                return dialog;
            } else if (mInputDatetype.equalsIgnoreCase("FromDate")) {
                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), dobCallBack, mYear, mMonth, mDay);
                // Only the Sick Leave type, compared case-insensitively, is capped at today; other
                // leave types allow future days.
                if (isSickLeave.equalsIgnoreCase("Sick Leave")) {
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                return dialog;
            } else if (mInputDatetype.equalsIgnoreCase("TillDate")) {
                android.app.DatePickerDialog dialog = new DatePickerDialog(getActivity(), dojCallBack, mYear, mMonth, mDay);
                if (isSickLeave.equalsIgnoreCase("Sick Leave")) {
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
                return dialog;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached for any input type not matched above or after an exception.
        return null;
    }
}
