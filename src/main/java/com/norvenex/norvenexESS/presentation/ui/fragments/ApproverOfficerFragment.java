/*
 * Shows the names of up to three approving officers taken from the entity held by the hosting
 * BaseActivity. The views are bound once when the layout is inflated, and their text is refreshed
 * from the entity each time the fragment resumes.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.entities.TimeAttendenceDailyEntity;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

public class ApproverOfficerFragment extends BaseFragment {


    public static ApproverOfficerFragment getInstance() {
        return new ApproverOfficerFragment();
    }

    private TextView approvingOfficer1TextView, approvingOfficer2TextView, approvingOfficer3TextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_approver_officer, null);
        initViews(rootView);

        return rootView;
    }


    private void initViews(View rootView) {
        approvingOfficer1TextView = (TextView) rootView.findViewById(R.id.approver_level_1);
        approvingOfficer2TextView = (TextView) rootView.findViewById(R.id.approver_level_2);
        approvingOfficer3TextView = (TextView) rootView.findViewById(R.id.approver_level_3);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Both casts can fail, and any such failure is caught below, leaving the three views
            // as they were.
            TimeAttendenceDailyEntity entity = (TimeAttendenceDailyEntity) ((BaseActivity) getViewContext()).getEntity();
            // With no entity held by the activity, the views keep their current text.
            if (entity != null) {
                // The literal string "null" is shown as blank. An actual Java null field throws
                // here, and the catch then skips the later levels, so a null officer1 leaves
                // officers 2 and 3 unset.
                if (entity.approvingOfficer1.equalsIgnoreCase("null")) {
                    approvingOfficer1TextView.setText("");
                } else
                    approvingOfficer1TextView.setText(entity.approvingOfficer1);

                if (entity.approvingOfficer2.equalsIgnoreCase("null")) {
                    approvingOfficer2TextView.setText("");
                } else
                    approvingOfficer2TextView.setText(entity.approvingOfficer2);

                if (entity.approvingOfficer3.equalsIgnoreCase("null")) {
                    approvingOfficer3TextView.setText("");
                } else
                    approvingOfficer3TextView.setText(entity.approvingOfficer3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
