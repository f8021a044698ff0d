/*
 * Shows one time-attendance request taken from the host activity's held entity and lets the
 * manager approve or reject it. An integer flag fixed at construction picks the title ("OT
 * Details" for 1, otherwise "COA Details") and whether the OT rows are shown. The flag is kept
 * both in a field and in the arguments, so getOTCOAFlag still works after the framework rebuilds
 * the fragment through the no-argument constructor. The presenter receives this fragment as its
 * view; showAttenDetData fills the fields and the id and flag getters expose the selected entity.
 */
package com.norvenex.norvenexESS.presentation.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenex.norvenexESS.DateUtils;
import com.norvenex.norvenexESS.R;
import com.norvenex.norvenexESS.data.Preferences.Preferences;
import com.norvenex.norvenexESS.data.entities.AppRejDetEntity;
import com.norvenex.norvenexESS.data.entities.TimeApproveRejAttenListEntity;
import com.norvenex.norvenexESS.presentation.navigation.Navigator;
import com.norvenex.norvenexESS.presentation.presenters.TimeAppRejectAttenDetailPresenter;
import com.norvenex.norvenexESS.presentation.ui.TimeApproveRejectAttenDetailView;
import com.norvenex.norvenexESS.presentation.ui.activities.BaseActivity;

import java.text.ParseException;

public class TimeApproveRejectAttenDetailFragment extends BaseFragment implements TimeApproveRejectAttenDetailView {
    /**
     * Final and set in each constructor; 0 after a no-argument construction, so the arguments
     * value is what carries the real flag.
     */
    private final int oTCOAFlag;
    private TextView employee_name_textview;
    private TextView employee_id_value;
    private TextView department_value;
    private TextView remarks_value;
    private TextView applied_for_value;
    private TextView timeInValue;
    private TextView timeOutValue;
    private TextView no_of_hours_value;
    private TextView ot_specified_period_value;
    private EditText comments_et;
    private TextView approved_by_value;
    private ImageView manager_approve_icon;
    private ImageView manager_reject_icon;
    private TimeAppRejectAttenDetailPresenter presenter;
    TimeApproveRejAttenListEntity listEntity;
    private Preferences mPreferences;
    private LinearLayout oT_specified_period;
    private LinearLayout noOfHours;
    private String titleName;
    /**
     * Held only in this field and not written to the arguments, so a no-argument rebuild leaves it
     * null.
     */
    private String spinnerItem;

    /**
     * The flag, spinner item and title are kept in fields; the flag and title also in arguments.
     */
    public TimeApproveRejectAttenDetailFragment(int OTCOAFlag,String spinnerItem,String titleName){
        this.oTCOAFlag=OTCOAFlag;
        this.spinnerItem=spinnerItem;
        this.titleName=titleName;
        // Android restores fragments through the no-argument constructor, so only these bundled
        // values outlive recreation.
        Bundle args=new Bundle();
        args.putInt("oTCOAFlag",OTCOAFlag);
        args.putString("titleName",titleName);
        setArguments(args);
    }

    /**
     * Used when restoring; the flag falls back to 0 unless the arguments supply one.
     */
    public TimeApproveRejectAttenDetailFragment(){
        this.oTCOAFlag=0;
    }

    /**
     * moduleNo becomes the OT/COA flag.
     */
    public static Fragment getInstance(int moduleNo,String spinnerItem,String titleName){
       return new TimeApproveRejectAttenDetailFragment(moduleNo,spinnerItem,titleName);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public String onSetTitle() {
        int oTCOAFlag=getOTCOAFlag();
        // Only 1 selects the OT title; 0 or any other value gives the COA title.
        if(oTCOAFlag==1){
            return "OT Details";
        }else{
            return "COA Details";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_time_app_reject_atten_detail,null);
        titleName = argument(titleName, "titleName");
        initViews(view);
        // Created after the views are bound; the icons reach the presenter only through a
        // confirmed dialog, by which time it exists.
        presenter=new TimeAppRejectAttenDetailPresenter(this);
        return view;
    }

    private void initViews(View view){
        employee_name_textview=(TextView)view.findViewById(R.id.employee_name_textview);
        employee_id_value=(TextView)view.findViewById(R.id.employee_id_value);
        department_value=(TextView)view.findViewById(R.id.department_value);
        remarks_value=(TextView)view.findViewById(R.id.remarks_value);
        applied_for_value=(TextView)view.findViewById(R.id.applied_for_value);
        timeInValue=(TextView)view.findViewById(R.id.timeInValue);
        timeOutValue=(TextView)view.findViewById(R.id.timeOutValue);
        no_of_hours_value=(TextView)view.findViewById(R.id.no_of_hours_value);
        ot_specified_period_value=(TextView)view.findViewById(R.id.ot_specified_period_value);
        oT_specified_period=(LinearLayout)view.findViewById(R.id.oT_specified_period);
        noOfHours=(LinearLayout)view.findViewById(R.id.noOfHours);
        comments_et=(EditText)view.findViewById(R.id.comments_et);
        approved_by_value=(TextView)view.findViewById(R.id.approved_by_value);
        manager_approve_icon=(ImageView)view.findViewById(R.id.manager_approve_icon);
        manager_approve_icon.setOnClickListener(clickListener);
        manager_reject_icon=(ImageView)view.findViewById(R.id.manager_reject_icon);
        manager_reject_icon.setOnClickListener(clickListener);
        // Needs both icon fields bound above, because it sets their enabled state.
        getValuesPreFrag();
    }

    private void getValuesPreFrag() {
        // The host activity must be a BaseActivity currently holding a
        // TimeApproveRejAttenListEntity, or the casts throw.
        listEntity=(TimeApproveRejAttenListEntity)((BaseActivity)getContext()).getEntity();
        mPreferences=new Preferences(getActivity());

        // The first three letters of the status decide the actions: "APP…" leaves only reject
        // usable, "REJ…" leaves only approve usable, and anything else enables both. Example:
        // "Approved" gives "App", which matches APP. A status shorter than three characters throws
        // here.
        if(listEntity.status.substring(0,3).equalsIgnoreCase("APP")){
            manager_reject_icon.setEnabled(true);
            manager_reject_icon.setAlpha(Float.parseFloat("1.0"));
            manager_approve_icon.setEnabled(false);
            // Half alpha marks the disabled icon visually.
            manager_approve_icon.setAlpha(Float.parseFloat("0.5"));
        }else if(listEntity.status.substring(0,3).equalsIgnoreCase("REJ")){
            manager_reject_icon.setEnabled(false);
            manager_reject_icon.setAlpha(Float.parseFloat("0.5"));
            manager_approve_icon.setEnabled(true);
            manager_approve_icon.setAlpha(Float.parseFloat("1.0"));
        }else{
            manager_approve_icon.setEnabled(true);
            manager_approve_icon.setAlpha(Float.parseFloat("1.0"));
            manager_reject_icon.setEnabled(true);
            manager_reject_icon.setAlpha(Float.parseFloat("1.0"));
        }
    }

    /**
     * Both icons share this listener, which uses the view id to choose the dialog title.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.manager_approve_icon:
                    showDialog(getResources().getString(R.string.approve));
                    break;
                case R.id.manager_reject_icon:
                    showDialog(getResources().getString(R.string.reject));
                    break;
            }
        }
    };

    /**
     * The title string also names the action sent to the presenter, so one string resource drives
     * both the message and the request.
     */
    private void showDialog(final String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        if(title.equalsIgnoreCase(getResources().getString(R.string.approve)))
            builder.setMessage(getResources().getString(R.string.ask_approve));
        else if(title.equalsIgnoreCase(getResources().getString(R.string.reject)))
            builder.setMessage(R.string.ask_reject);
        // Not cancellable, so the user must choose yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the request, with the entity read in
                // getValuesPreFrag.
                presenter.processAppRejRequest(title,listEntity);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.no_string),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Module 1 goes to the "MBO5_1" summary and any other value to "MBO5_2", both with the stored
     * title.
     */
    @Override
    public void gobackPreviousScreen(int Module) {
        // For MBO
        if(Module==1) new Navigator(getContext()).navigateToLeaveSummary("MBO5_1",titleName);
        else new Navigator(getContext()).navigateToLeaveSummary("MBO5_2",titleName);
    }

    @Override
    public void showAttenDetData(AppRejDetEntity entity) {
        // The name comes from the list entity; the other fields come from the fetched detail
        // entity.
        employee_name_textview.setText(listEntity.empName);
        try{
            // A literal "null" string leaves the id blank; an actual null throws and is caught,
            // with the same result.
            if(!entity.empNumber.equalsIgnoreCase("null"))employee_id_value.setText(entity.empNumber);
        }catch (Exception e){e.printStackTrace();}

        remarks_value.setText(entity.remarks);
        comments_et.setText(entity.comment);
        approved_by_value.setText(mPreferences.getUserName());
        try{
            // Times arrive as digits with the hour in the first two characters, e.g. "0930"
            // becomes "09:30"; a string shorter than two characters throws an exception that this
            // catch does not handle.
            String startTime= listEntity.startTime.substring(0,2)+":"+ listEntity.startTime.substring(2, listEntity.startTime.length());
            String endTime= listEntity.endTime.substring(0,2)+":"+ listEntity.endTime.substring(2, listEntity.endTime.length());
            // Applied-for and time-in both show the start date and time.
            applied_for_value.setText(DateUtils.formatDDMMMYYYY(listEntity.startDate)+" "+startTime);
            timeInValue.setText(DateUtils.formatDDMMMYYYY(listEntity.startDate)+" "+startTime);
            timeOutValue.setText(DateUtils.formatDDMMMYYYY(listEntity.endDate)+" "+endTime);
        }catch (ParseException e){
            // A date that fails to parse leaves all three date fields unset.
            e.printStackTrace();
        }
        int oTCOAFlag=getOTCOAFlag();
        // OT rows appear only for flag 1; otherwise they keep the visibility set in the layout.
        if(oTCOAFlag==1) {
            oT_specified_period.setVisibility(View.VISIBLE);
            noOfHours.setVisibility(View.VISIBLE);
            no_of_hours_value.setText(entity.approvedOTHours);
            ot_specified_period_value.setText(entity.beforeAfterShift);
        }
    }

    @Override
    public String getcoaId() {
        return listEntity.coaId;
    }

    @Override
    public String getotId() {
        return listEntity.otId;
    }

    @Override
    public int getOTCOAFlag() {
        // The bundled flag wins, and the field is the default when the key is absent; with no
        // arguments the field alone is used.
        if(getArguments()!=null){
            return getArguments().getInt("oTCOAFlag",oTCOAFlag);
        }
        return oTCOAFlag;
    }
}
