package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

/**
 * This TimePickerFragment is used as a Reusable Fragment.
 * The host sets the time-in or time-out OnTimeSetListener and passes "hour", "minute"
 * and "inputDateType" as arguments; the matching listener receives the chosen time.
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * Initial hour and minute for the dialog, read from the arguments.
     */
    private int mHour, mMinute;

    private String mInputTimeType;

    TimePickerDialog.OnTimeSetListener timeInCallBack;
    TimePickerDialog.OnTimeSetListener timeOutCallBack;

    public TimePickerFragment(){
        super();
    }
    /**
     * Method to set the OnTimeSetListener callback used for the "timeIn" input type.
     *
     * @param callback OnTimeSetListener
     */
    public void setTimeInCallBack(TimePickerDialog.OnTimeSetListener callback) {
        timeInCallBack = callback;
    }

    /**
     * Method to set the OnTimeSetListener callback used for the "timeOut" input type.
     *
     * @param callback OnTimeSetListener
     */
    public void setTimeOutCallBack(TimePickerDialog.OnTimeSetListener callback) {
        timeOutCallBack = callback;
    }

    /**
     * Method to assign mHour, mMinute and mInputTimeType from the passed Bundle object
     *
     * @param args host class passes filed values
     */
    @SuppressLint("NewApi")
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // A missing "hour" or "minute" key reads as 0. args must not be null, and a missing
        // "inputDateType" leaves mInputTimeType null.
        mHour = args.getInt("hour");
        mMinute = args.getInt("minute");
        mInputTimeType = args.getString("inputDateType");
    }

    /**
     * Method to create the TimePickerDialog for the requested input type
     *
     * @param savedInstanceState Bundle
     * @return Dialog, or null for an unknown input type
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Matching is case-insensitive. setArguments must have run before the dialog is built,
        // otherwise mInputTimeType is null here.
        if (mInputTimeType.equalsIgnoreCase("timeIn")) {
            // The picker follows the device's 12/24-hour setting. The callback for the matching
            // type must be set first, or the chosen time reaches no listener.
            return new TimePickerDialog(
                    getActivity(), timeInCallBack,
                    mHour, mMinute, DateFormat.is24HourFormat(getActivity()));
        } else if (mInputTimeType.equalsIgnoreCase("timeOut")) {
            return new TimePickerDialog(
                    getActivity(), timeOutCallBack,
                    mHour, mMinute, DateFormat.is24HourFormat(getActivity()));

        }else
            return null;

    }

}
