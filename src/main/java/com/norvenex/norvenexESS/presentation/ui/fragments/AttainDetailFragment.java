/*
 * Displays one attendance regularisation record whose values are read from the fragment's
 * arguments bundle when the view is created; the string passed to the constructor is stored but
 * not used for display.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;

public class AttainDetailFragment extends BaseFragment {
    private View view;
    //Atten Details
    private TextView approval_tv, start_date_leave_tv, end_date_leave_tv,modified_on, type_title_tv,remarks_tv;
    private LayoutInflater inflater;
    /**
     * Set once by a constructor; the no-argument constructor passes null.
     */
    private final String regularisation;

    public static Fragment newInstance(String regularisation) {
        return new AttainDetailFragment(regularisation);
    }

    public AttainDetailFragment() {
        this(null);
    }

    public AttainDetailFragment(String regularisation) {
        this.regularisation = regularisation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_atten_detail, null);
        initView();
        return view;
    }

    public void initView() {
        type_title_tv = (TextView) view.findViewById(R.id.type_title_tv);
        approval_tv = (TextView) view.findViewById(R.id.approval_textview);
        start_date_leave_tv = (TextView) view.findViewById(R.id.from_date_text_view);
        end_date_leave_tv = (TextView)view.findViewById(R.id.till_date_textview);
        modified_on = (TextView)view.findViewById(R.id.modified_on);
        remarks_tv = (TextView)view.findViewById(R.id.comments_textview);
        // getArguments must not be null here, since each key is read from it directly; a missing
        // key gives null, which String.valueOf turns into the text "null".
        Bundle bundle = getArguments();
        type_title_tv.setText(String.valueOf(bundle.getString("type")));
        // The start-date view shows "regularizationDates" and the end-date view shows "createdOn";
        // modified_on is bound but not filled by this method.
        start_date_leave_tv.setText(String.valueOf((bundle.getString("regularizationDates"))));
        // The status text goes into the approval view as received, with no mapping.
        approval_tv.setText(String.valueOf(bundle.getString("status")));
        remarks_tv.setText(String.valueOf(bundle.getString("remarks")));
        end_date_leave_tv.setText(String.valueOf(bundle.getString("createdOn")));
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        return "Attendance Details";
    }
}
