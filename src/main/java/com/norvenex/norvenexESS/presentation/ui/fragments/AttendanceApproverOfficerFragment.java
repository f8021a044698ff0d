/*
 * Shows the names of three approving officers in three text views. onCreateView inflates the
 * layout and looks up the views before it creates the presenter with this fragment as its view, so
 * any setAproverInfo callback that arrives once the presenter exists finds the text views set.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.AttendanceApproverEntity;
import com.norvenex.norvenexESS.presentation.presenters.AttendanceAproverOfficerPresenter;
import com.norvenex.norvenexESS.presentation.ui.AttendanceApproverView;

public class AttendanceApproverOfficerFragment extends BaseFragment implements AttendanceApproverView {


    /**
     * Each field shows the officer whose number matches its level, from 1 to 3.
     */
    private TextView approverLevel1, approverLevel2, approverLevel3;

    private AttendanceAproverOfficerPresenter presenter;

    /**
     * Builds a fresh instance with no arguments; no state needs to be passed in.
     */
    public static AttendanceApproverOfficerFragment getInstance() {
        return new AttendanceApproverOfficerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_approver_officer, null);
        initViews(view);
        presenter = new AttendanceAproverOfficerPresenter(this);
        return view;
    }

    private void initViews(View view) {
        approverLevel1 = (TextView) view.findViewById(R.id.approver_level_1);
        approverLevel2 = (TextView) view.findViewById(R.id.approver_level_2);
        approverLevel3 = (TextView) view.findViewById(R.id.approver_level_3);
    }

    @Override
    public void setAproverInfo(AttendanceApproverEntity entity) {
        // Copies each officer name into its matching level view; it needs onCreateView to have run
        // first.
        approverLevel1.setText(entity.approvingOfficer1Name);
        approverLevel2.setText(entity.approvingOfficer2Name);
        approverLevel3.setText(entity.approvingOfficer3Name);
    }


}
